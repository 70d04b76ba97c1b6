/*
 * Shows dreams grouped by night in an expandable RecyclerView. The repository's dream flow is
 * turned into LiveData and merged with search parameters in a MediatorLiveData, which reruns
 * DreamFilter whenever either one changes. Each filtered list is grouped by night into DreamGroup
 * objects and passed to updateDataset on the main thread. updateDataset either replaces
 * dreamGroups wholesale or patches it with per-item remove, insert and change notifications
 * through the expandable item manager. Taps and long presses come back from DreamViewHolder
 * through DreamItemClickListener, are throttled, and are forwarded to the registered
 * DreamClickListener.
 */
package ch.b3nz.lucidity.dreamjournal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.data.models.Dream
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.debounce
import unnamed.Analytics
import unnamed.ColorPalette2
import androidx.core.content.ContextCompat
import unnamed.DateUtils
import unnamed.DensityUtils
import unnamed.DreamFilter
import unnamed.DreamGroup
import unnamed.DreamItemClickListener
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import androidx.lifecycle.MutableLiveData
import unnamed.RepoProvider
import unnamed.SearchParameters

/**
 * The adapter implements DreamItemClickListener itself and passes itself to every child holder.
 * lifecycleOwner scopes the LiveData observers, and lifecycleScope runs dataset updates and image
 * loads.
 */
class DreamJournalAdapter(
    private val context: Context,
    private val expandableManager: RecyclerViewExpandableItemManager,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val lifecycleOwner: LifecycleOwner
) :
    AbstractExpandableItemAdapter<DreamJournalAdapter.DateViewHolder, DreamJournalAdapter.DreamViewHolder>(),
    DreamItemClickListener {

    /**
     * Assigned only by setRecyclerView; being lateinit, it throws if read before that call.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * Stays null until setClickListener is called; until then taps and long presses are dropped
     * after the throttle check.
     */
    private var clickListener: DreamClickListener? = null

    companion object {
        /**
         * Returns a window of at most size entries that starts halfSize before index where
         * possible and is shifted left at the array's end. For 500 ids and index 480: start 380,
         * end 580 is past 500, so end becomes 500 and start 300, giving 300..499. For index 50:
         * start is coerced to 0 and end is 200.
         */
        fun Array<String>.sliceAround(index: Int, size: Int = 200): Array<String> {
            // An array no longer than the window is returned as the same instance, not copied.
            if (this.size <= size) return this
            val halfSize = size / 2

            // We want our window to start halfSize before the index.
            var start = (index - halfSize).coerceAtLeast(0)
            var end = start + size
            if (end > this.size) {
                end = this.size
                // Moving the start back keeps the window at full size when it would run past the
                // end.
                start = (end - size).coerceAtLeast(0)
            }

            return this.copyOfRange(start, end)
        }
    }
    /**
     * Implemented by the host screen. onDreamClick receives the sliced ids, the clicked dream's
     * index inside that slice, a screen y coordinate and the dream's raw color value.
     */
    interface DreamClickListener {
        fun onDreamClick(
            dreamIds: Array<String>,
            startIndex: Int,
            y: Int,
            color: Int
        )

        fun onDreamLongClick(documentId: String)
    }

    private var lastClickTime: Long = 0L
    /**
     * Refuses any call within 300 ms of the last allowed one. Taps and long presses share this
     * timestamp, so a long press right after a tap is dropped. Only allowed calls move the
     * timestamp.
     */
    private fun isClickAllowed(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime < 300L) return false
        lastClickTime = currentTime
        return true
    }

    /**
     * Returns false when throttled and true otherwise, even when no listener is set.
     */
    override fun onItemLongClick(documentId: String): Boolean {
        if (!isClickAllowed()) return false
        clickListener?.onDreamLongClick(documentId)
        return true
    }
    /**
     * The adapter's current data. Every count, id and bind method indexes into it, so it may only
     * change on the main thread, each change paired with its notify call.
     */
    private val dreamGroups = mutableListOf<DreamGroup>()

    /**
     * Posted by updateDataset: true when the filtered result holds no dreams.
     */
    private val emptyFlag = MutableLiveData<Boolean>()
    val emptyLiveData: LiveData<Boolean>
        get() = emptyFlag

    /**
     * The unfiltered repository stream. It feeds both the filter and the analytics observer.
     */
    private val dreamsLiveData = Repo.getDreamsFlow().asLiveData()
    private val searchParamsLiveData = MutableLiveData<SearchParameters>()
    private val filteredDreamsLiveData = MediatorLiveData<List<Dream>>()

    init {
        // When dreams change, they are refiltered with the latest search parameters. These are
        // null until setSearchParameters is first called.
        filteredDreamsLiveData.addSource(dreamsLiveData) {
            filteredDreamsLiveData.value =
                DreamFilter.filter(it, searchParamsLiveData.value)
        }

        // Search changes go through a flow with a 1 ms debounce, so parameter values set within
        // that window collapse to the last one before filtering.
        val debouncedSearch = searchParamsLiveData.asFlow()
            .debounce(1)
            .asLiveData()

        filteredDreamsLiveData.addSource(debouncedSearch) {
            filteredDreamsLiveData.value = DreamFilter.filter(dreamsLiveData.value, it)
        }
        // Groups start expanded. Stable ids are enabled because getGroupId and getChildId derive
        // ids from the data, not from positions.
        expandableManager.setDefaultGroupsExpandedState(true)
        setHasStableIds(true)
        // Runs last in init, after both mediator sources are attached, so the first filtered
        // emission already reaches the grouping observer.
        setupLiveQueryListener()
    }

    override fun getGroupId(groupPosition: Int): Long {
        // The group id is the night value, so groups stay distinct only while their nights differ.
        // groupBy in setupLiveQueryListener gives one group per night.
        return dreamGroups[groupPosition].night.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // The child id is the id string's hash with its top five bits cleared, so it is never
        // negative. Two dream ids whose hashes agree in the low 27 bits get the same id.
        return dreamGroups[groupPosition].dreams[childPosition].id.hashCode().lowFiveBits().toLong()
    }

    override fun getGroupItemViewType(groupPosition: Int): Int = 0
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int = 0
    override fun getGroupCount(): Int = dreamGroups.size
    override fun getChildCount(groupPosition: Int): Int {
        return dreamGroups[groupPosition].dreams.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): DreamViewHolder {
        // The view is inflated against parent for its layout params but not attached, as
        // RecyclerView attaches it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dream, parent, false)
        return DreamViewHolder(
            view,
            context,
            lifecycleScope,
            this
        )
    }

    /**
     * Maps the flat adapter position to a group and child, flattens all groups in display order
     * into one id list, and finds the clicked dream's flat index. It then passes the 200-id window
     * around that index to the listener. Example: groups of 3 and 4 dreams, tap on group 1 child
     * 2: index is 3 and clickedIndex is 5.
     */
    override fun onItemClick(view: View, position: Int) {
        val debugMessage = "onClick: $position"
        if (!isClickAllowed()) return
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val halfHeight = view.height / 2
        // Takes the view's top on screen and subtracts half its height.
        val y = location[1] - halfHeight
        // Clicks only come from child holders, so the packed position always carries a child
        // index.
        val packedPosition = expandableManager.getExpandablePosition(position)
        val groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(packedPosition)
        val childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(packedPosition)

        var index = 0
        var clickedIndex = 0

        val dreamIds = mutableListOf<String>()
        // Every group's ids are added. index only sums the sizes of groups before the clicked one.
        for (i in dreamGroups.indices) {

            val size = dreamGroups[i].dreams.size
            for (j in 0 until size) {
                dreamIds.add(dreamGroups[i].dreams[j].id)
            }

            if (i < groupPosition) {
                index += size
            }
        }
        clickedIndex = index + childPosition

        val color = dreamGroups[groupPosition].dreams[childPosition].color

        val sliceIds = dreamIds.toTypedArray()
            .sliceAround(clickedIndex)

        // Re-bases the clicked index onto the slice. With 500 dreams and clickedIndex 480, the
        // slice starts at flat index 300, so the listener gets 180. indexOf finds the slice start
        // only while ids are unique.
        val newClicked = clickedIndex - dreamIds.indexOf(sliceIds.first())
        clickListener?.onDreamClick(sliceIds, newClicked, y, color)
    }

    /**
     * True only when group count, nights, per-group dream counts and dream ids in order all match.
     * Dream content is not compared, so edited dreams still count as equal.
     */
    fun areDatasetsEqual(list1: List<DreamGroup>, list2: List<DreamGroup>): Boolean {
        if (list1.size != list2.size) return false
        for ((group1, group2) in list1.zip(list2)) {
            if (group1.night != group2.night) return false
            if (group1.dreams.size != group2.dreams.size) return false
            for ((dream1, dream2) in group1.dreams.zip(group2.dreams)) {
                if (dream1.id != dream2.id) {
                    return false
                }
            }
        }
        return true
    }

    override fun onBindGroupViewHolder(
        holder: DateViewHolder,
        groupPosition: Int,
        viewType: Int
    ) {
        bindGroupHeader(holder, groupPosition, viewType)
    }

    override fun onBindChildViewHolder(
        holder: DreamViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        bindDream(holder, groupPosition, childPosition, viewType)
    }

    /**
     * canDropDream always returns true, so every group can be toggled.
     */
    override fun onCheckCanExpandOrCollapseGroup(
        holder: DateViewHolder,
        groupPosition: Int,
        childPosition: Int,
        toGroupPosition: Int,
        isSwap: Boolean
    ): Boolean {
        return canDropDream(
            holder,
            groupPosition,
            childPosition,
            toGroupPosition,
            isSwap
        )
    }

    /**
     * shl 5 drops the top five bits, and ushr 5 shifts back with zero fill. Example: -1
     * (0xFFFFFFFF) becomes 0xFFFFFFE0, then 0x07FFFFFF, which is 134217727.
     */
    fun Int.lowFiveBits(): Int {
        return (this shl 5) ushr 5 // Clears the top 5 bits, keeping the lower 27
    }

    /**
     * Total number of dreams across all groups, used by updateDataset to compare sizes.
     */
    private fun countDreams(dreamGroups: List<DreamGroup>): Int {
        var count = 0
        for (element in dreamGroups) {
            count += element.dreams.size
        }
        return count
    }

    /**
     * Exposes the mediator itself, so callers can observe the filtered list that drives this
     * adapter.
     */
    val filteredDreams: MediatorLiveData<List<Dream>>
        get() = filteredDreamsLiveData

    /**
     * i is the group index and i1 the child index into dreamGroups.
     */
    open fun bindDream(
        dreamViewHolder: DreamViewHolder,
        i: Int,
        i1: Int,
        viewType: Int
    ) {
        dreamViewHolder.bind(dreamGroups[i].dreams[i1])
    }

    open fun bindGroupHeader(holder: DateViewHolder, groupPosition: Int, viewType: Int) {
        holder.bindDate(dreamGroups[groupPosition].night.toLong())
    }

    open fun canDropDream(
        holder: DateViewHolder,
        x: Int,
        y: Int,
        z: Int,
        expandState: Boolean
    ): Boolean {
        return true
    }


    /**
     * A nested class with no adapter reference. It gets a context for resources, a scope for image
     * loads and the listener that receives its clicks.
     */
    class DreamViewHolder(
        v: View,
        private val context: Context,
        private val scope: LifecycleCoroutineScope,
        private val listener: DreamItemClickListener
    ) : RecyclerView.ViewHolder(v) {
        /**
         * Set by bind. A long press before the first bind would throw. The image job also uses it
         * to detect that the holder was rebound.
         */
        private lateinit var documentId: String
        private val titleView: TextView = v.findViewById(R.id.dreamTitle)
        private val bodyView: TextView = v.findViewById(R.id.dreamBody)
        private val lucidBadge: View = v.findViewById(R.id.badgeLucid)
        private val recurringBadge: View = v.findViewById(R.id.badgeRecurring)
        private val tagsIndicator = v.findViewById<View>(R.id.tagsIndicator)
        private val clickTarget: View = v.findViewById(R.id.clickTarget)
        private val linksIndicator: View = v.findViewById(R.id.linksIndicator)
        private val imageView: AppCompatImageView = v.findViewById(R.id.dreamImage)
        private val imageCard: MaterialCardView = v.findViewById(R.id.dreamImageContainer)
        private val imageContainer: LinearLayout = v.findViewById(R.id.linkContainer)
        private val colorBar: View = v.findViewById(R.id.colorBar)
        /**
         * The image load for the current bind. It is cancelled on every rebind.
         */
        private var imageJob: Job? = null

        init {
            // adapterPosition is read at click time, so it reflects the holder's position after
            // any moves.
            clickTarget.setOnClickListener { listener.onItemClick(clickTarget, adapterPosition) }
            // The long press is always consumed, even when the adapter throttles it.
            clickTarget.setOnLongClickListener { listener.onItemLongClick(documentId); true }
        }

        fun bind(dream: Dream) {
            documentId = dream.id
            // A color of 0 means no color and hides the bar. Other values go through
            // ColorPalette2.
            val colorSet = dream.color != 0
            if (colorSet) {
                val color = ColorPalette2.INSTANCE.toColor(dream.color)
                val unwrappedDrawable = colorBar.background as GradientDrawable
                // mutate gives this view its own drawable state, so setting the color does not
                // recolor other bars that share the same background resource.
                val wrappedDrawable = unwrappedDrawable.mutate()
                (wrappedDrawable as GradientDrawable).setColor(color)
                colorBar.visibility = View.VISIBLE
            } else {
                colorBar.visibility = View.GONE
            }
            val textColor = ContextCompat.getColor(context, R.color.text_primary)
            titleView.setTextColor(textColor)
            bodyView.setTextColor(textColor)
            // The title counts as empty when it holds only spaces or control characters. The
            // body's top margin is then widened from 3 dp to 12 dp to take its place.
            val nonEmpty = dream.title.trim { it <= ' ' }.isNotEmpty()
            if (nonEmpty) {
                titleView.visibility = View.VISIBLE
                titleView.text = dream.title
                setBodyTopMargin(3f)
            } else {
                titleView.visibility = View.GONE
                setBodyTopMargin(12f)
            }
            lucidBadge.visibility = if (dream.isLucid) View.VISIBLE else View.GONE
            recurringBadge.visibility = if (dream.isRecurring) View.VISIBLE else View.GONE
            linksIndicator.visibility = if (dream.audioIds.isEmpty()) View.GONE else View.VISIBLE
            tagsIndicator.visibility = if (dream.symbols.isNotEmpty()) View.VISIBLE else View.GONE
            titleView.text = dream.title
            bodyView.text = dream.body.trim()
            // Cancelling the previous load keeps a recycled holder from showing an earlier dream's
            // drawing.
            imageJob?.cancel()
            if (dream.attachments.isNotEmpty()) {
                imageCard.visibility = View.VISIBLE
                // lifecycleScope runs on the main dispatcher, so the views can be touched after
                // getDrawing resumes. The card is shown at once and hidden later if loading fails.
                imageJob = scope.launch {
                    val result = RepoProvider.repo.getDrawing(dream.id, dream.attachments[0])
                    // If the holder was rebound to another dream while the drawing loaded, the
                    // result is dropped.
                    if (documentId != dream.id) return@launch
                    // Only a BlobSuccess yields a bitmap. Any other result hides the image card.
                    val bitmap: Bitmap? = when (result) {
                        is Repo.BlobResult.BlobSuccess -> result.bitmap
                        else -> null
                    }
                    if (bitmap != null) {
                        imageCard.visibility = View.VISIBLE
                        imageView.setImageBitmap(bitmap)
                    } else {
                        imageCard.visibility = View.GONE
                    }
                }
            } else {
                imageCard.visibility = View.GONE
            }
        }

        /**
         * Converts dp to pixels, keeps the other three margins, and reassigns the params so the
         * body is laid out again.
         */
        fun setBodyTopMargin(dp: Float) {
            val params = bodyView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(params.leftMargin, DensityUtils.toPixels(context, dp).toInt(), params.rightMargin, params.bottomMargin)
            bodyView.layoutParams = params
        }
    }

    /**
     * An inner class so it can read the adapter's context for the Today string.
     */
    inner class DateViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val textView: TextView = v.findViewById(R.id.dateHeader)
        fun bindDate(date: Long) {
            // The night is stored as an Int. Today's night shows the Today string; other nights
            // show a short date.
            val dateInt = date.toInt()
            textView.text = if (DateUtils.INSTANCE.isToday(dateInt)) context.getString(R.string.Today) else DateUtils.INSTANCE.formatDateShort(dateInt)
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        return DateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dream_date, parent, false))
    }

    /**
     * Each mutation helper changes dreamGroups first and then notifies, so the manager sees the
     * new counts when it reacts.
     */
    fun removeDream(gi: Int, di: Int) {
        dreamGroups[gi].dreams.removeAt(di)
        expandableManager.notifyChildItemRemoved(gi, di)
    }

    fun removeGroup(gi: Int) {
        dreamGroups.removeAt(gi)
        expandableManager.notifyGroupItemRemoved(gi)
    }

    fun insertDream(gi: Int, at: Int, dream: Dream) {
        dreamGroups[gi].dreams.add(at, dream)
        expandableManager.notifyChildItemInserted(gi, at)
    }

    fun insertGroup(at: Int, night: Int) {
        dreamGroups.add(at, DreamGroup(night, mutableListOf()))
        // true makes the inserted group expanded.
        expandableManager.notifyGroupItemInserted(at, true)
    }

    fun updateDream(i: Int, atIndex: Int, dream: Dream) {
        dreamGroups[i].dreams[atIndex] = dream
        expandableManager.notifyChildItemChanged(i, atIndex)
    }

    fun setClickListener(listener: DreamClickListener?) {
        clickListener = listener
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Sets the value directly, so it must be called on the main thread. Filtering follows after
     * the 1 ms debounce.
     */
    fun setSearchParameters(searchParameters: SearchParameters) {
        searchParamsLiveData.value = searchParameters
    }

    /**
     * Analytics gets the unfiltered count on every repository emission. Filtered dreams are
     * grouped by night: groupBy keeps nights in the order they first appear and keeps dreams in
     * their filtered order inside each group.
     */
    private fun setupLiveQueryListener() {
        dreamsLiveData.observe(lifecycleOwner) {
            Analytics.setUserDreamCount(it.size)
            Analytics.logEvent(
                "showed_dream_journal",
                mapOf("dream_count" to it.size)
            )
        }
        filteredDreamsLiveData.observe(lifecycleOwner) {
            for (d in it) {
                val debugMessage = "Dream: ${d.night}   ${d.body}"
            }

            val groups = it
                .groupBy { it.night }
                .map { DreamGroup(it.key, it.value.toMutableList()) }

            // Launched on lifecycleScope so the update stops with the lifecycle. updateDataset
            // switches to the main dispatcher itself.
            lifecycleScope.launch {
                updateDataset(groups)
            }
        }
    }

    /**
     * Runs on the main thread, which alone may notify the recycler view; the empty flag is set
     * with postValue.
     */
    suspend fun updateDataset(newDataset: List<DreamGroup>) = withContext(Dispatchers.Main) {
        // The whole dataset is replaced and notifyDataSetChanged is called in three cases: the
        // result is empty, the dream count changed by more than one, or areDatasetsEqual finds any
        // difference in nights or ids. Only otherwise are the two passes below run.
        val oldSize = countDreams(dreamGroups)
        val newSize = countDreams(newDataset)
        // postValue delivers the flag later on the main thread, so observers see it after this
        // update has started.
        emptyFlag.postValue(newSize == 0)

        // diff is the net change in dream count. Each removal decrements counter, each insertion
        // increments it, and both passes stop once counter equals diff. For 10 old and 11 new
        // dreams, diff is 1 and patching stops after the first insertion.
        val diff = newSize - oldSize
        if (newSize == 0) {
            dreamGroups.clear()
            dreamGroups.addAll(newDataset)
            notifyDataSetChanged()
            expandableManager.setDefaultGroupsExpandedState(true)
            return@withContext
        }

        // Example: 10 old and 12 new dreams fails this test and takes the full reset below.
        val diffToOne = (newSize == oldSize + 1 || newSize == oldSize - 1 || newSize == oldSize)
        if (!diffToOne) {
            dreamGroups.clear()
            dreamGroups.addAll(newDataset)
            notifyDataSetChanged()
            expandableManager.setDefaultGroupsExpandedState(true)
            return@withContext
        }

        // Only datasets with the same dream ids in the same order are patched in place
        if (!areDatasetsEqual(dreamGroups, newDataset)) {
            dreamGroups.clear()
            dreamGroups.addAll(newDataset)
            notifyDataSetChanged()
            expandableManager.setDefaultGroupsExpandedState(true)
            return@withContext
        }

        var stop = false
        var counter = 0
        var x = 0
        // gl is the same list as dreamGroups, so removals made through removeDream and removeGroup
        // show up in gl during the loop.
        val gl = dreamGroups
        // First pass: remove groups and dreams that are no longer present
        while (!stop && x < gl.size) {
            val group = gl[x]
            // The old group is looked up in the new data by DreamGroup equality. -1 means the
            // group has no match.
            val matchingNewGroupPosition = newDataset.indexOf(group)
            when (matchingNewGroupPosition) {
                // Group removed: remove every dream of it, then the group itself
                -1 -> {
                    for (y in 0 until group.dreams.size) {
                        removeDream(x, y)
                        counter--
                        stop = counter == diff
                    }
                    removeGroup(x)
                }

                else -> {
                    var y = 0
                    while (!stop && y < group.dreams.size) {
                        val oldDream = group.dreams[y]
                        // The old dream is looked up in the matched new group by Dream equality. A
                        // dream with no match is removed.
                        val matchingNewPosition = newDataset[matchingNewGroupPosition].dreams.indexOf(oldDream)
                        // Dream is missing in the new dataset
                        if (matchingNewPosition == -1) {
                            removeDream(x, y)
                            counter--
                            stop = counter == diff
                        }
                        y++
                    }
                }
            }
            x++
        }

        x = 0
        // Second pass: insert new groups and dreams, update changed dreams
        while (!stop && x < newDataset.size) {
            val group = newDataset[x]
            // The new group is matched back to its position in the patched old list. -1 means it
            // is inserted as a new group with all its dreams.
            val matchingOldGroupPosition = gl.indexOf(group)
            val size = newDataset[x].dreams.size
            when (matchingOldGroupPosition) {
                // Group not in the old set (was added)
                -1 -> {
                    insertGroup(x, group.night)
                    for (y in 0 until size) {
                        insertDream(x, y, newDataset[x].dreams[y])
                        counter++
                        stop = counter == diff
                    }
                }

                else -> {
                    var y = 0
                    while (!stop && y < size) {
                        val newDream = newDataset[x].dreams[y]
                        val matchingIndexOfOldDream = gl[matchingOldGroupPosition].dreams.indexOf(newDream)
                        // Dream is missing in the old dataset
                        if (matchingIndexOfOldDream == -1) {
                            // A dream with no match is inserted into the matched old group at its
                            // index in the new group.
                            insertDream(matchingOldGroupPosition, y, newDream)
                            counter++
                            stop = counter == diff
                        } else if (!gl[matchingOldGroupPosition].dreams[matchingIndexOfOldDream].isSameContent(newDream)) {
                            updateDream(matchingOldGroupPosition, matchingIndexOfOldDream, newDream)
                        }
                        y++
                    }
                }
            }
            x++
        }
    }

}
