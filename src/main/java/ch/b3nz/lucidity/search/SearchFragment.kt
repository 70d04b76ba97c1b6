/*
 * Shows a search box over either the search history or the dreams that match, all driven by the
 * activity-scoped SearchViewModel. Typing sends the term to the view model and shows or hides the
 * history list. The keyboard's search action applies the term and submits it, and picking a
 * history entry restores its parameters and text. The view model's history and filtered-dreams
 * LiveData feed the history view and ResultsAdapter while the view exists. Tapping a result opens
 * the dream viewer on the list as it was bound.
 */
package ch.b3nz.lucidity.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.dreamjournal.DreamJournalDirections
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import unnamed.DateUtils
import unnamed.SearchParameters

/**
 * Search results: a search field, the past searches while the field is empty, and the dreams
 * matching the current search parameters; a dream opens in the viewer. The filter item opens the
 * filter screen, which shares the view model and comes back here.
 */
class SearchFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the filter screen and this screen read and write the same search
     * parameters and results.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    lateinit var toolbar: Toolbar
    lateinit var searchField: EditText
    lateinit var historyView: SearchHistoryView
    lateinit var resultsList: RecyclerView

    private val resultsAdapter = ResultsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_search, container, false).apply {
            toolbar = findViewById(R.id.toolbar)
            searchField = findViewById(R.id.searchField)
            historyView = findViewById(R.id.searchHistoryView)
            resultsList = findViewById(R.id.searchResultsList)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(toolbar, getString(R.string.search_title))
        setupMenu()

        resultsList.layoutManager = LinearLayoutManager(requireContext())
        resultsList.adapter = resultsAdapter

        // Only the search term is free: without an entitlement the filter screen's filters don't narrow the results.
        if (!PremiumManager.hasAnyEntitlement()) viewModel.resetSearchParameters(excludeSearchTerm = true)
        // Restores the term before the text watcher is attached, so putting it back does not call
        // setSearchTerm again; a null term leaves the field empty.
        searchField.setText(viewModel.searchParametersLiveData.value?.searchTerm)
        // The history is only shown while the field is empty, e.g. after restoring a term of
        // "flying" it is hidden.
        historyView.isVisible(searchField.text.isEmpty())
        searchField.doAfterTextChanged {
            viewModel.setSearchTerm(it.toString())
            historyView.isVisible(it.isNullOrEmpty())
        }
        // Only the keyboard's search action is handled: it applies the typed term, submits the
        // search and returns true to consume the event; any other action returns false and keeps
        // its default handling.
        searchField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                viewModel.applySearchTerm(searchField.text.toString())
                viewModel.submitSearch()
                true
            } else false
        }

        historyView.setOnItemClickListener(object : SearchHistoryView.SearchHistoryListener {
            override fun onClearHistory() {
                viewModel.clearHistory()
            }

            override fun onHistoryItemRemoved(parameters: SearchParameters) {
                viewModel.deleteHistoryItem(parameters)
            }

            // The parameters are set first; setting the text then fires the text watcher, which
            // passes the same term to setSearchTerm and hides the history unless the term is
            // empty.
            override fun onHistoryItemSelected(parameters: SearchParameters) {
                viewModel.setSearchParameters(parameters)
                searchField.setText(parameters.searchTerm)
            }
        })
        viewModel.historyLiveData.observe(viewLifecycleOwner) { historyView.updateItems(it) }
        // History is observed before it is fetched, so the fetched entries reach the view through
        // the observer.
        viewModel.fetchStoredHistory()

        viewModel.filteredDreamsLiveData.observe(viewLifecycleOwner) { resultsAdapter.submit(it) }
    }

    private fun View.isVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Registered with the view's lifecycle and RESUMED, so the filter item only appears while this
     * screen is resumed and is removed together with its view.
     */
    private fun setupMenu() {
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_search, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId != R.id.filterMenuItem) return false
                findNavControllerForFragment(this@SearchFragment, R.id.nav_host_fragment)?.navigate(R.id.searchFilterFragment)
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * The viewer gets every result's id in list order and starts at the tapped one, e.g. a tap on
     * the third row passes initialPos 2.
     */
    private fun openDream(dreams: List<Dream>, position: Int) {
        findNavControllerForFragment(this, R.id.nav_host_fragment)?.navigate(
            DreamJournalDirections.displayDreamsAction().apply {
                dreamIds = dreams.map { it.documentId }.toTypedArray()
                initialPos = position
            }
        )
    }

    override fun getScreenName(): String {
        return "Search"
    }

    /** One row per matching dream: its title and night. */
    inner class ResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var dreams: List<Dream> = emptyList()

        /**
         * Replaces the whole list and redraws every row; no diffing is done.
         */
        fun submit(newDreams: List<Dream>) {
            dreams = newDreams
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = dreams.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val dream = dreams[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = dream.title
            holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                DateUtils.INSTANCE.formatSlashDate(DateUtils.INSTANCE.millisFromIntDate(dream.date))
            // The click keeps the list bound here and reads the row's position only at click time,
            // so the ids passed to the viewer come from the list this row was bound with.
            val shown = dreams
            holder.itemView.setOnClickListener { openDream(shown, holder.bindingAdapterPosition) }
        }
    }
}
