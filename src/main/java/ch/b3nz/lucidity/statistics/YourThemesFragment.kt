/*
 * Lists every theme found in the analysed dreams with how often it occurs, narrowed by a search
 * box, and opens a theme's details on tap. When the view is created, the themes are read from the
 * repository, grouped and counted, then handed to the fragment-scoped view model, whose state the
 * list observes. When there are no themes, the empty view is shown, together with an action for
 * the latest dream if one exists.
 */
package ch.b3nz.lucidity.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.ui.GeneralEmptyView
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.RepoProvider
import unnamed.ThemeCountItem

/** All themes of the analysed dreams with their counts, searchable; a theme opens its details. */
class YourThemesFragment : BaseFragment() {

    lateinit var emptyThemesLayout: GeneralEmptyView
    private lateinit var toolbar: Toolbar
    private lateinit var searchView: EditText
    private lateinit var listView: RecyclerView
    /**
     * Scoped to this fragment, so the themes and the search term live as long as it does.
     */
    private val viewModel: YourThemesViewModel by viewModels()
    private val adapter = ThemesAdapter()
    private var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_your_themes, container, false)
        toolbar = view.findViewById(R.id.toolbar)
        searchView = view.findViewById(R.id.your_themes_search)
        listView = view.findViewById(R.id.your_themes_list)
        emptyThemesLayout = view.findViewById(R.id.your_themes_empty)
        listView.layoutManager = LinearLayoutManager(requireContext())
        listView.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(toolbar, getString(R.string.stats_your_themes_title))
        searchView.doAfterTextChanged { text ->
            // Only the latest input is applied once the debounce has passed.
            searchJob?.cancel()
            searchJob = viewLifecycleOwner.lifecycleScope.launch { viewModel.applySearchTerm(text.toString()) }
        }
        // shownThemes is recomputed from the whole state on each update, so new themes and a new
        // term both re-filter and re-sort the list.
        viewModel.scoresLiveData.observe(viewLifecycleOwner) { adapter.setItems(it.shownThemes) }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each occurrence in the flattened lists counts once: if two dates hold flying, water
            // and flying, the result is flying 2 and water 1. The name shown comes from the first
            // occurrence of each key.
            val themes = RepoProvider.getRepo().getThemesByDate().flatMap { it.themes }
                .groupBy { it.themeKey }
                .map { (key, list) -> ThemeCountItem(key, list.first().localizedName, list.size) }
            viewModel.setThemes(themes)
            emptyThemesLayout.visibility = if (themes.isEmpty()) View.VISIBLE else View.GONE
            if (themes.isEmpty()) {
                // The latest dream is the one with the greatest date; with no dreams at all, no
                // action is shown.
                RepoProvider.getRepo().retrieveAllDreams().maxByOrNull { it.date }?.let { showEmptyActionButton(this@YourThemesFragment, it) }
            }
        }
    }

    override fun getScreenName(): String = "Your Themes"

    private inner class ThemesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<ThemeCountItem> = emptyList()

        fun setItems(items: List<ThemeCountItem>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_top_symbol, parent, false)) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val theme = items[position]
            (holder.itemView as TextView).text = getString(R.string.stats_theme_count, theme.name, theme.count)
            // The theme's key, not its localized name, is passed to the details screen.
            holder.itemView.setOnClickListener {
                findNavControllerForFragment(this@YourThemesFragment, R.id.nav_host_fragment)
                    ?.navigate(YourThemesFragmentDirections.actionToThemeDetails(theme.key))
            }
        }
    }
}
