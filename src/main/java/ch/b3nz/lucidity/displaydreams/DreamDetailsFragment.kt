/*
 * Shows one dream's details: its title and description with search matches highlighted, lucidity
 * level, notes, drawings, audio, and its symbols grouped by category. onCreate fetches a view
 * model keyed by the dream id from the activity's store, and onCreateView binds the views and
 * their click handlers. onViewCreated then renders every emitted dream and merges it with the
 * activity-wide symbol map through a MediatorLiveData. Drawings load in a lifecycleScope
 * coroutine, and image and symbol taps navigate to the gallery or to the grandparent
 * DisplayDreamsFragment.
 */
package ch.b3nz.lucidity.displaydreams

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.dreamjournal.SharedViewModel
import ch.b3nz.lucidity.network.api.ApiClient
import ch.b3nz.lucidity.network.api.ApiHelperImpl
import ch.b3nz.lucidity.ui.AudioListView
import ch.b3nz.lucidity.ui.ExpandableHeightGridView
import ch.b3nz.lucidity.ui.LucidityLevelDisplayView
import ch.b3nz.lucidity.utils.MiscUtils
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.DrawingsGridAdapter
import unnamed.DreamOverviewViewModelFactory
import unnamed.RepoProvider

class DreamDetailsFragment : BaseFragment() {

    /**
     * These views are assigned in onCreateView, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleTextView: TextView
    private lateinit var description: TextView
    private lateinit var symbolList: LinearLayoutCompat
    private lateinit var mDrawingsGridView: ExpandableHeightGridView
    private lateinit var seeAllDrawingsTextView: TextView
    private lateinit var coverImageContainer: ViewGroup
    private lateinit var coverImage: SquashedSquareDrawingImageView
    private lateinit var mAudioList: AudioListView
    private lateinit var generateImageBtn: Button
    private lateinit var notesContainer: View
    private lateinit var notesTextView: TextView
    private lateinit var lucidityLevel: LucidityLevelDisplayView
    private lateinit var lucidityLevelContainer: View

    // provides the symbols that are shown for the dream
    private val sharedViewModel: SharedViewModel by activityViewModels()

    /**
     * Assigned in onCreate, so it is ready before onViewCreated and the click handlers read it.
     */
    private lateinit var viewModel: DreamOverviewViewModel

    /**
     * Categories are drawn in this fixed order and looked up by enum name, so map keys must match
     * Symbol.Category names. Categories that are missing or have no symbols produce no row.
     */
    private fun showSymbols(symbolsForDream: Map<String, List<Symbol>>) {
        //displays the symbol categories and symbols
        val categories = listOf(
            Symbol.Category.CHARACTER,
            Symbol.Category.PLACE,
            Symbol.Category.OBJECT,
            Symbol.Category.EMOTION,
            Symbol.Category.OTHER

        )
        // This method runs again whenever the dream or the symbol map changes, so old rows are
        // cleared to avoid duplicating them.
        symbolList.removeAllViews()

        categories.forEach { category ->
            val symbols = symbolsForDream[category.name] ?: emptyList()
            if (symbols.isNotEmpty()) {
                val symbolView = SymbolListView(requireContext())
                symbolView.setup(category, symbols)
                symbolView.setOnSymbolClickListener {
                    Analytics.logEvent("clicked_symbol_in_dream_details")
                    openSymbol(it)
                }

                symbolList.addView(symbolView)
            }
        }
    }

    /**
     * Expects this fragment to sit two levels below a DisplayDreamsFragment. Any other nesting
     * makes the cast throw.
     */
    private fun getDisplayDreamsFragment(): DisplayDreamsFragment = parentFragment?.parentFragment as DisplayDreamsFragment

    private fun getDreamId(): String {
        // newInstance always stores this key, and the non-null assertion throws if the fragment
        // was built without it.
        return requireArguments().getString("dreamId")!!
    }

    private fun getSearchQuery(): String {
        // A missing query becomes empty, which bindDream treats as "no search".
        return requireArguments().getString("searchQuery") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dream_details, container, false)

        titleTextView = view.findViewById(R.id.titleTextView)
        description = view.findViewById(R.id.content)
        symbolList = view.findViewById(R.id.symbolList)
        mDrawingsGridView = view.findViewById(R.id.drawingsGridView)
        seeAllDrawingsTextView = view.findViewById(R.id.dreamOverviewSeeAll)
        coverImageContainer = view.findViewById(R.id.dreamOverviewCoverImageContainer)
        coverImage = view.findViewById(R.id.dreamOverviewCoverImage)
        mAudioList = view.findViewById(R.id.dreamOverviewAudio)
        generateImageBtn = view.findViewById(R.id.generateDrawing)
        notesContainer = view.findViewById(R.id.notesContainer)
        notesTextView = view.findViewById(R.id.notes)
        lucidityLevel = view.findViewById(R.id.lucidity_level)
        lucidityLevelContainer = view.findViewById(R.id.lucidity_level_container)

        coverImageContainer.setOnClickListener {
            Analytics.logEvent("clicked_dream_details_cover_image")
            // The cover image is gallery index 0.
            openImageGallery(0)
        }

        mDrawingsGridView.setOnItemClickListener { _, _, position, _ ->
            Analytics.logEvent("clicked_dream_details_image")
            // The grid starts with the second drawing, so grid position 0 opens gallery index 1.
            openImageGallery(position + 1)
        }

        seeAllDrawingsTextView.setOnClickListener {
            Analytics.logEvent("clicked_see_all_drawings")
            openImageGallery(0)
        }

        return view
    }

    private fun bindDream(dream: Dream) {
        val highlightColor = MiscUtils.run { requireContext().resolveThemeInt(R.attr.rich_text_search_result_highlight_tint) }
        // Trimming with it <= ' ' drops spaces and control characters, so a whitespace-only query
        // shows plain text. Otherwise the untrimmed query is passed for highlighting.
        if (getSearchQuery().trim { it <= ' ' }.isEmpty()) {
            titleTextView.text = dream.title
            description.text = dream.description
        } else {
            titleTextView.text = MiscUtils.highlightMatches(
                dream.title, getSearchQuery(), highlightColor
            )
            description.text = MiscUtils.highlightMatches(
                dream.description, getSearchQuery(), highlightColor
            )
        }

        titleTextView.visibility = if (dream.title.trim().isNotEmpty()) View.VISIBLE else View.GONE
        // A lucidity of 0 hides the indicator entirely instead of showing an empty level.
        if (dream.lucidity == 0) {
            lucidityLevelContainer.visibility = View.GONE
        } else {
            lucidityLevelContainer.visibility = View.VISIBLE
            lucidityLevel.setLevel(dream.lucidity)
        }

        if (dream.notes.trim().isNotEmpty()) {
            notesContainer.visibility = View.VISIBLE
            notesTextView.text = dream.notes
        } else {
            notesContainer.visibility = View.GONE
        }

        // Both steps rerun on every dream emission, so drawings are fetched again each time the
        // dream changes.
        loadDrawings(dream)
        setupAudioList(dream)
    }

    private fun setupAudioList(dream: Dream) {

        // The audio list is tied to the fragment's lifecycleScope, so its work is cancelled when
        // the fragment is destroyed.
        mAudioList.setup(dream,requireContext().cacheDir, false, lifecycleScope, null)

    }

    /**
     * The container is shown up front whenever ids exist. Each drawing is then fetched one after
     * another through the repository. Not-found and error results are dropped by mapNotNull, so
     * fewer bitmaps than ids may be shown. If none load, the container is hidden again.
     */
    private fun loadDrawings(dream: Dream) {
        lifecycleScope.launch {
            if (dream.drawingIds.isNotEmpty()) {
                coverImageContainer.visibility = View.VISIBLE
            } else {
                coverImageContainer.visibility = View.GONE
            }

            val drawings: List<Bitmap> = dream.drawingIds.mapNotNull { drawingId ->
                when (val result = RepoProvider.repo.getDrawing(dream.documentId, drawingId)) {
                    is Repo.BlobResult.BlobSuccess -> result.bitmap
                    is Repo.BlobResult.BlobNotFound -> null
                    is Repo.BlobResult.BlobError -> null
                }
            }

            if (drawings.isNotEmpty()) {
                coverImageContainer.visibility = View.VISIBLE
                generateImageBtn.visibility = View.GONE
                // The first loaded bitmap becomes the cover, and the rest feed the grid.
                coverImage.setImageBitmap(drawings[0])
                val remainingDrawings = drawings.subList(1, drawings.size)

                // Update the "See all" button visibility
                if (remainingDrawings.size <= 3) {
                    seeAllDrawingsTextView.visibility = View.GONE
                } else {
                    seeAllDrawingsTextView.visibility = View.VISIBLE
                }

                // Display up to 3 remaining drawings in the grid view
                val remainingDrawingsLimited = remainingDrawings.take(3)
                val adapter = DrawingsGridAdapter(remainingDrawingsLimited, requireContext())
                mDrawingsGridView.adapter = adapter
                mDrawingsGridView.setExpanded(true)
            } else {
                coverImageContainer.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val apiService = ApiClient.apiService
        // The owner is the activity and the key is the dream id, so each dream gets its own
        // instance. That instance outlives this fragment and is reused when it is recreated. The
        // factory supplies the network helper the view model is built with.
        viewModel = ViewModelProvider(
            requireActivity(),
            DreamOverviewViewModelFactory(ApiHelperImpl(apiService))
        )[getDreamId(), DreamOverviewViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every emission rebinds text, visibility, drawings and audio.
        viewModel.dream.observe(viewLifecycleOwner) { dream ->
            bindDream(dream)
        }

        // The two sources can emit in either order. These locals keep the latest value of each,
        // and every emission publishes the current pair, even if one side is still null.
        val dreamAndSymbols = MediatorLiveData<Pair<Dream?, Map<String, List<Symbol>>?>>()
        var dream: Dream? = null
        var symbolsMap: Map<String, List<Symbol>>? = null

        dreamAndSymbols.addSource(viewModel.dream) { newDream ->
            dream = newDream
            dreamAndSymbols.value = dream to symbolsMap
        }

        dreamAndSymbols.addSource(sharedViewModel.symbols) { newSymbolsMap ->
            symbolsMap = newSymbolsMap
            dreamAndSymbols.value = dream to symbolsMap
        }

        // Symbols are rendered only once both the dream and the symbol map have arrived.
        dreamAndSymbols.observe(viewLifecycleOwner) { (dream, symbolsMap) ->
            if (dream != null && symbolsMap != null) {
                // Filter symbols for the specific dream
                val symbolsForDream = symbolsMap.map { (category, symbols) ->
                    val filteredSymbols = symbols.filter { symbol ->
                        dream.symbols.contains(symbol.documentId)
                    }
                    category to filteredSymbols
                }.toMap()

                showSymbols(symbolsForDream)
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->

        }
    }

    private fun openImageGallery(imageToDisplay: Int) {

        val dreamId = getDreamId()
        // Requires the dream to have been emitted, since the non-null assertion throws if an image
        // is tapped before the first value arrives.
        val dream = viewModel.dream.value!!
        val attachmentIds = dream.drawingIds.toTypedArray()
        // get a reference to the current navcontroller
        val action = DisplayDreamsDirections.toImageGalleryFragment(dreamId, attachmentIds, imageToDisplay)
        // The safe call skips navigation when no controller is found for displayDreamsFragment.
        findNavControllerForFragment(R.id.displayDreamsFragment)?.navigate(action)

    }

    private fun openSymbol(symbol: Symbol) {
        getDisplayDreamsFragment().navigateToSymbolInsight(symbol)
    }

    companion object {
        /**
         * Arguments are stored in a Bundle so they survive fragment recreation. dreamId and
         * searchQuery are read back by getDreamId and getSearchQuery.
         */
        fun newInstance(dreamId: String, position: Int, searchQuery: String, nItemsInPager: Int): DreamDetailsFragment {
            val fragment = DreamDetailsFragment()
            val args = Bundle()
            args.putString("dreamId", dreamId)
            args.putInt("position", position)
            args.putString("searchQuery", searchQuery)
            args.putInt("nItemsInPager", nItemsInPager)
            fragment.arguments = args
            return fragment
        }
    }

}
