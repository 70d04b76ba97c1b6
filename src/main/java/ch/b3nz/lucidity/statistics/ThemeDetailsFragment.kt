/*
 * Shows one dream theme, chosen by the key in the navigation arguments: its icon, name, meaning,
 * how many dreams contain it, where it was detected, which themes co-occur with it, its average
 * emotions and a history chart. onCreateView caches the views, then onViewCreated wires adapters
 * and click handlers and starts an IO coroutine. That coroutine reads every dream's themes and
 * emotions once, derives each section from that single list and posts each result to the views on
 * the main thread. A second coroutine reads the stored favorite-theme set to pick the star icon,
 * and toggleBookmark writes that set back and rebuilds the menu provider.
 */
package ch.b3nz.lucidity.statistics

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumListener
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.data.models.DreamTheme
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.displaydreams.SimpleThemeAdapter
import ch.b3nz.lucidity.statistics.views.CoolLineChartView
import ch.b3nz.lucidity.ui.EmotionWheelView
import ch.b3nz.lucidity.ui.GetProAdView
import ch.b3nz.lucidity.utils.MiscUtils
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.SimpleTheme as ConnectedTheme
import unnamed.DetectionExplanation
import unnamed.RepoProvider
import unnamed.ThemeContext
import unnamed.ThemeDetailsFragmentArgs

class ThemeDetailsFragment : BaseFragment(), PremiumListener {

    override val analyticsScreenName = "Theme Details"

    /**
     * Every lateinit view below is assigned in onCreateView, and the two adapters in
     * onViewCreated, so none of them may be read before those methods run.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var iconImageView: AppCompatImageView
    private lateinit var titleTextView: TextView
    private lateinit var meaningTextView: TextView
    private lateinit var countTextView: TextView
    private lateinit var averageEmotionView: EmotionWheelView
    private lateinit var historyChart: CoolLineChartView
    private lateinit var detectionRecyclerView: RecyclerView
    private lateinit var detectionExpandBtn: AppCompatImageView
    private lateinit var connectedThemesRecyclerView: RecyclerView
    private lateinit var detectionAdapter: DetectionExplanationAdapter
    private lateinit var connectedThemesAdapter: SimpleThemeAdapter
    /**
     * Keeps the registered favorite provider so updateMenuProvider can remove it before adding a
     * new one; it stays null until the favorite set has been read once.
     */
    private var menuProvider: MenuProvider? = null
    private lateinit var getProAdView: GetProAdView

    /**
     * Inflates without attaching to the container and caches every view field, so all later
     * methods depend on this having run first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_theme_details, container, false)
        toolbar = rootView.findViewById(R.id.theme_details_toolbar)
        titleTextView = rootView.findViewById(R.id.tx_theme_title)
        meaningTextView = rootView.findViewById(R.id.tx_theme_meaning)
        historyChart = rootView.findViewById(R.id.theme_history_chart)
        countTextView = rootView.findViewById(R.id.tx_theme_count)
        averageEmotionView = rootView.findViewById(R.id.theme_average_emotions)
        connectedThemesRecyclerView = rootView.findViewById(R.id.theme_connected_themes)
        detectionExpandBtn = rootView.findViewById(R.id.detection_expand_btn)
        iconImageView = rootView.findViewById(R.id.theme_image)
        detectionRecyclerView = rootView.findViewById(R.id.apparent_in_dreams_list)
        getProAdView = rootView.findViewById(R.id.get_pro_ad_view)
        return rootView
    }

    /**
     * Parses the arguments again on each call; requireArguments throws when the fragment has no
     * bundle, so every caller relies on the navigation action supplying themeKey.
     */
    private fun readThemeKeyFromArgs(): String {
        val args = ThemeDetailsFragmentArgs.fromBundle(requireArguments())
        return args.themeKey
    }

    /**
     * Builds the image address from the slug of the key and loads it with Glide at 256 by 256; the
     * placeholder drawable shows while loading, on a failed request and when the model is null.
     */
    private fun loadThemeIcon(themeKey: String) {
        val imageName = MiscUtils.toThemeSlug(themeKey)
        val imageUrl = "https://theme-images.example/storage/v1/object/public/theme-images/v1/$imageName.png"
        Glide.with(requireContext())
            .load(imageUrl)
            .placeholder(R.drawable.ic_theme_placeholder)
            .error(R.drawable.ic_theme_placeholder)
            .fallback(R.drawable.ic_theme_placeholder)
            .override(256, 256)
            .into(iconImageView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The icon depends only on the key, so it loads at once, independent of the database read
        // below.
        loadThemeIcon(readThemeKeyFromArgs())

        // The adapter starts with an empty list; the coroutine below replaces its items once the
        // data has loaded.
        detectionAdapter = DetectionExplanationAdapter(mutableListOf<DetectionExplanation>(), false, null)
        // Setup Apparent In Dreams
        val detectionDividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.settings_section_divider)!!)
        }
        detectionRecyclerView.layoutManager =
            LinearLayoutManager(detectionRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        detectionRecyclerView.addItemDecoration(detectionDividerItemDecoration)
        detectionRecyclerView.adapter = detectionAdapter
        // After toggling, updateDetectionExpandVisibility reads the adapter's isExpanded and hides
        // this button while the list is expanded.
        detectionExpandBtn.setOnClickListener {
            Analytics.logEvent("clicked_theme_expand_dream_context_list")
            detectionAdapter.toggleExpanded()
            updateDetectionExpandVisibility()
        }

        getProAdView.setOnGetProBtnClickListener {
            Analytics.logEvent("clicked_get_pro", mapOf("for_feature" to "theme_details_ad"))
            // Navigation only happens when a controller is found for the main host; when it is
            // missing, the tap is logged and nothing else happens.
            val nav = (this as BaseFragment).findNavControllerForFragment(R.id.mainNavHostFragment)
            nav?.navigate(ThemeDetailsFragmentDirections.actionToSubscription())
        }

        // Setup Connected Themes
        connectedThemesAdapter = SimpleThemeAdapter().apply {
            // Tapping a connected theme opens this same screen again with that theme's key,
            // placing a new instance on the back stack.
            setOnThemeClickListener { it, index ->
                Analytics.logEvent("clicked_connected_theme")
                findNavControllerForFragment(R.id.mainNavHostFragment)?.navigate(
                    ThemeDetailsFragmentDirections.actionSelf(it.themeKey)
                )
            }
        }
        val connectedThemesDivider =
            DividerItemDecoration(
                context,
                DividerItemDecoration.HORIZONTAL
            ).apply {
                setDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.divider_theme_chip)!!,
                )
            }
        connectedThemesRecyclerView.layoutManager =
            LinearLayoutManager(connectedThemesRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        connectedThemesRecyclerView.adapter = connectedThemesAdapter
        connectedThemesRecyclerView.addItemDecoration(connectedThemesDivider)

        // All sections come from one getThemesAndEmotions call on the IO dispatcher, and each view
        // update switches to Main because views may only be touched there. The coroutine belongs
        // to lifecycleScope, so it is cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val themesAndEmotions = RepoProvider.getRepo().getThemesAndEmotions()

            // load theme title and meaning
            val themes = themesAndEmotions.map {
                it.themes
            }.flatten().filter {
                it.themeKey == readThemeKeyFromArgs()
            }
            // Several dreams can carry an entry for the same key; the entry with the longest
            // meaning wins, e.g. meanings of 20 and 80 characters pick the 80-character one. With
            // no match currentTheme is null and all three texts become empty.
            val currentTheme = themes.maxByOrNull { it.meaning.length }
            withContext(Dispatchers.Main) {
                toolbar.setToolbarTitle(currentTheme?.localizedName ?: "")
                titleTextView.text = currentTheme?.localizedName ?: ""
                meaningTextView.text = currentTheme?.meaning ?: ""
            }

            // load context count
            val contextCount = themesAndEmotions.filter {
                it.themes.any { theme -> theme.themeKey == readThemeKeyFromArgs() }
            }.size
            val dreamContexts = getThemeContexts(readThemeKeyFromArgs(), themesAndEmotions)
            withContext(Dispatchers.Main) {
                // getQuantityString uses the first count to choose the plural form and formats the
                // second into the text.
                countTextView.text = resources.getQuantityString(
                    R.plurals.count_dreams_with_theme,
                    contextCount,
                    contextCount,
                )
                detectionAdapter.setItems(dreamContexts.map { DetectionExplanation(it.explanation, it.explanation, it.date, 0) })
                detectionAdapter.setOnItemClickListener { item, pos ->
                    Analytics.logEvent("clicked_dream_context_in_theme_details")
                    val action = ThemeDetailsFragmentDirections.actionToDisplayDreams()
                    // dreamIds is built from the same dreamContexts list as the adapter items, so
                    // pos is the index of the tapped dream in it; initialPos depends on that
                    // alignment.
                    action.dreamIds = dreamContexts.map { it.dreamDocId }.toTypedArray()
                    action.initialPos = pos
                    action.startingYPos = 0
                    action.searchQuery = ""

                    val nav = findNavControllerForFragment(R.id.mainNavHostFragment)
                    nav?.navigate(action)
                }

                // The expand button appears only with more than three contexts, e.g. 4 contexts
                // show it and 3 hide it.
                if (dreamContexts.size > 3) {
                    detectionExpandBtn.visibility = View.VISIBLE
                } else {
                    detectionExpandBtn.visibility = View.GONE
                }
            }

            // load connected themes
            val connectedThemes = getConnectedThemes(readThemeKeyFromArgs(), themesAndEmotions)
            withContext(Dispatchers.Main) {
                connectedThemesAdapter.submitThemes(connectedThemes)
            }

            // load average emotions
            val averageEmotions = getAverageEmotions(readThemeKeyFromArgs(), themesAndEmotions)
            withContext(Dispatchers.Main) {
                averageEmotionView.setEmotionScores(averageEmotions)
            }

            // load chart
            val chartData = themesAndEmotions.map {
                val date = it.date
                return@map CoolLineChartView.DataPoint(date, it.themes.map { it.themeKey })
            }
            withContext(Dispatchers.Main) {
                historyChart.setData(chartData, readThemeKeyFromArgs())
            }
        }

        // Runs in its own coroutine, so it proceeds alongside the data load above.
        setFavoriteMenuIcon()
    }

    /**
     * Yields one ThemeContext per dream that contains the key, using the first matching entry's
     * explanation; dreams without the key map to null and are dropped, and repository order is
     * kept. E.g. three dreams where only the first and third contain the key give two contexts.
     */
    private fun getThemeContexts(themeKey: String, result: List<Repo.ThemesAndEmotions>): List<ThemeContext> {
        return result.map {
            val date = it.date
            val docId = it.dreamDocId
            val themeContext = it.themes.find { theme ->
                theme.themeKey == themeKey
            }?.let { it1 -> ThemeContext(docId, it1.detectionExplanation, date) }
            return@map themeContext
        }.filterNotNull()
    }

    /**
     * Takes the emotions of every dream whose themeList contains the key. It groups the entries by
     * emotion type and averages userEditedScore per type, then divides by 100. For example, scores 40
     * and 60 give (40 + 60) / 2 / 100 = 0.5. An emotion type that no matching dream has gets no key,
     * and no matching dreams give an empty map.
     */
    private fun getAverageEmotions(
        themeKey: String,
        result: List<Repo.ThemesAndEmotions>
    ): MutableMap<EmotionType, Float> {
        val onlyEmotionsForCurrentTheme = result.filter {
            it.themes.any { theme -> theme.themeKey == themeKey }
        }.map { it.emotions }

        // calculate average emotions
        val groupedEmotionsOfTheme = onlyEmotionsForCurrentTheme.asSequence()
            .flatMap { emotionMap -> emotionMap.entries.asSequence() }
            .groupBy { it.key }
        val averageEmotions = mutableMapOf<EmotionType, Float>()
        groupedEmotionsOfTheme.forEach { (emotionType, scores) ->
            val averageScore = scores.map { it.value.userEditedScore }.average().toFloat() / 100.toFloat()
            averageEmotions[emotionType] = averageScore
        }
        return averageEmotions
    }

    /**
     * Counts, for every other key, the theme entries that appear beside this key in the dreams
     * containing it. Entries are counted, not dreams, so a dream with keys A, B, B adds 2 to B
     * when A is shown. Each count becomes the float count of a ConnectedTheme named from the first
     * entry with that key in the whole list.
     */
    private fun getConnectedThemes(
        themeKey: String,
        result: List<Repo.ThemesAndEmotions>
    ): List<ConnectedTheme> {

        val currentThemeContexts = result.filter {
            it.themes.any { themewithEmotion-> themewithEmotion.themeKey == themeKey }
        }

        val otherThemesInContext = mutableListOf<DreamTheme>()

        currentThemeContexts.forEach {
            otherThemesInContext.addAll(it.themes)
        }

        // Dropping the current key keeps the theme from listing itself as connected.
        val groupedInContextThemes = otherThemesInContext
            .filter { it.themeKey != themeKey }
            .groupingBy {
                it.themeKey
            }
            .eachCount()
        val connectedThemes = mutableListOf<ConnectedTheme>()
        groupedInContextThemes.forEach {
            // allThemes is rebuilt from every dream for each key; first cannot throw, because each
            // key was taken from one of those same dreams.
            val allThemes = mutableListOf<DreamTheme>()
            result.forEach {
                allThemes.addAll(it.themes)
            }
            val theme = allThemes.first { theme -> theme.themeKey == it.key }
            connectedThemes.add(
                ConnectedTheme(
                    it.key,
                    theme.localizedName,
                    it.value.toFloat()
                )
            )
        }
        // The comparator orders by count, highest first; sortedWith is stable, so equal counts
        // keep the grouping order.
        return connectedThemes.sortedWith(ThemeNameComparator())
    }

    /**
     * Compares only the counts, p1 against p0, which reverses the order so larger counts come
     * first; names play no part.
     */
    private class ThemeNameComparator: Comparator<ConnectedTheme> {
        override fun compare(p0: ConnectedTheme?, p1: ConnectedTheme?): Int {
            return p1!!.count.compareTo(p0!!.count)
        }
    }

    /**
     * The button stays hidden while the list is expanded and is shown while it is collapsed.
     */
    private fun updateDetectionExpandVisibility() {
        if (detectionAdapter.isExpanded) {
            detectionExpandBtn.visibility = View.GONE
        } else {
            detectionExpandBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Whether the key is in the stored favorite set decides which star the menu shows; the set is
     * read on IO and the menu is rebuilt on Main.
     */
    private fun setFavoriteMenuIcon(): Job {
        return lifecycleScope.launch(Dispatchers.IO) {
            val favoriteThemesSet = RepoProvider.getRepo().retrieveFavoriteThemesSet()
            val themes = favoriteThemesSet.themes
            val isFavorite = themes.contains(readThemeKeyFromArgs())
            withContext(Dispatchers.Main) {
                updateMenuProvider(isFavorite)
            }
        }
    }

    /**
     * Removing the old provider first prevents the menu from being inflated twice. The new one is
     * bound to viewLifecycleOwner at RESUMED, so the activity shows it only while the view is
     * resumed and drops it when the view is destroyed.
     */
    private fun updateMenuProvider(isFavorite: Boolean) {
        val currentActivity = requireActivity()
        menuProvider?.let {
            currentActivity.removeMenuProvider(it)
        }

        menuProvider = FavoriteMenuProvider(isFavorite, this)
        currentActivity.addMenuProvider(menuProvider!!, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * The favorite flag is fixed for each instance, so changing the star means building a new
     * provider through updateMenuProvider.
     */
    private inner class FavoriteMenuProvider(private val isFavorite: Boolean, private val fragment: ThemeDetailsFragment) :
        MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.theme_details_menu, menu)
            // Favorites get a filled star tinted with colorSecondaryContainer and others an
            // outline tinted with colorOnSurface; SRC_ATOP colors only the icon's opaque pixels.
            if (isFavorite) {
                val drawable = AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_twotone_star_24)
                drawable?.setColorFilter(ContextCompat.getColor(fragment.requireContext(), R.color.colorSecondaryContainer), PorterDuff.Mode.SRC_ATOP)
                menu.findItem(R.id.action_favorite).icon = drawable
            } else {
                val drawable = AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_twotone_star_outline_24)
                drawable?.setColorFilter(ContextCompat.getColor(fragment.requireContext(), R.color.colorOnSurface), PorterDuff.Mode.SRC_ATOP)
                menu.findItem(R.id.action_favorite).icon = drawable
            }
        }

        /**
         * Consumes only the favorite item, returning true after starting the toggle; any other
         * item returns false and is left to other handlers.
         */
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                else -> {
                    return when (menuItem.itemId) {
                        R.id.action_favorite -> {
                            toggleBookmark()
                            true
                        }

                        else -> false
                    }
                }
            }
        }

    }

    /**
     * Reads the stored set again instead of relying on the menu's flag, flips whether the key is
     * in it and writes the result back, then rebuilds the menu on Main. Only adding a favorite
     * shows a toast.
     */
    private fun toggleBookmark() {
        lifecycleScope.launch(Dispatchers.IO) {
            val favoriteThemesSet = RepoProvider.getRepo().retrieveFavoriteThemesSet()
            val themes = favoriteThemesSet.themes.toMutableSet()
            val isFavorite = themes.contains(readThemeKeyFromArgs())
            if (isFavorite) {
                Analytics.logEvent("clicked_unfavorite_theme")
                themes.remove(readThemeKeyFromArgs())
            } else {
                Analytics.logEvent("clicked_favorite_theme")
                themes.add(readThemeKeyFromArgs())
            }
            // copy replaces only the themes and keeps the other fields of the stored set as they
            // were.
            val newFavoriteThemesSet = favoriteThemesSet.copy(themes = themes)
            RepoProvider.getRepo().updateModel(newFavoriteThemesSet)

            withContext(Dispatchers.Main) {
                // !isFavorite is the new state, because the key was just toggled.
                updateMenuProvider(!isFavorite)
                if (!isFavorite)
                    Toast.makeText(requireContext(), getString(R.string.theme_saved_as_favorite), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the upgrade ad to users without pro and hides it otherwise; it must not run before
     * onCreateView, since getProAdView is lateinit.
     */
    override fun onPremiumChanged(entitlements: PremiumManager.Entitlements) {
        if (!entitlements.isPro) {
            getProAdView.visibility = View.VISIBLE
        } else {
            getProAdView.visibility = View.GONE
        }
    }
}
