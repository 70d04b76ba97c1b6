/*
 * Displays blog articles in a list backed by LearnViewModel, which is built through
 * LearnViewModelFactory with a BlogApiHelperImpl over BlogApiClient.apiService. onViewCreated
 * wires the toolbar, the list, the retry button and pull-to-refresh, starts a load and then
 * observes the view model's state. StateHandler turns each UiState into changes to the progress
 * bar, the refresh spinner and the screen status. It hands article payloads to showArticles, which
 * sorts the categories and feeds the adapter. The lateinit views must be assigned before
 * observing, because StateHandler reads them for every state.
 */
package ch.b3nz.lucidity.learn

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.ArticleCategory
import ch.b3nz.lucidity.learn.LearnViewModel.UiState
import ch.b3nz.lucidity.learn.LearnViewModel.UiState.Empty
import ch.b3nz.lucidity.learn.LearnViewModel.UiState.Error
import ch.b3nz.lucidity.learn.LearnViewModel.UiState.Loading
import ch.b3nz.lucidity.learn.LearnViewModel.UiState.Success
import ch.b3nz.lucidity.network.blog.BlogApiHelper
import ch.b3nz.lucidity.network.blog.BlogApiClient
import ch.b3nz.lucidity.network.blog.BlogApiHelperImpl
import ch.b3nz.lucidity.data.models.Article as BlogArticle
import com.google.android.material.progressindicator.LinearProgressIndicator
import unnamed.Analytics

class LearnFragment : BackAwareFragment(R.layout.fragment_learn) {

    // ── Fields ────────────────────────────────────────────────────────────────

    private val binding by viewBinding(FragmentLearnBinding::bind)

    /**
     * Created with the fragment rather than with its view, and exposed to the base class through
     * getAdapter.
     */
    private val blogArticleAdapter = BlogArticleAdapter()

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var loadingIndicator: LinearProgressIndicator

    /**
     * Lazy, so the helper is built only when the view model factory first needs it.
     */
    private val blogApiHelper: BlogApiHelper by lazy { BlogApiHelperImpl(BlogApiClient.apiService) }
    private val viewModel: LearnViewModel by viewModels {
        LearnViewModelFactory(blogApiHelper)
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefreshLayout = binding.swipeRefreshLayout
        loadingIndicator = binding.progressBarTop

        binding.toolbar.apply {
            setContentInsetStartWithNavigation(0)
            setSupportActionBar(this)
            title = ""
            subtitle = ""
        }

        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        binding.recyclerViewBlogArticles.apply {
            // The decoration is added only when this call returns a non-null value.
            triplet.forRecyclerViewCentered(context)?.let(::addItemDecoration)
            adapter = blogArticleAdapter
        }

        binding.button.setOnClickListener {
            setScreenStatus(ScreenStatus.CONTENT)
            // Switches back to the content status at once and starts the reload 500 ms later
            // through DelayedRefresh, posted on the view's message queue.
            view.postDelayed(DelayedRefresh(view, this), 500)
        }

        swipeRefreshLayout.setOnRefreshListener { refreshArticles() }

        setScreenStatus(ScreenStatus.CONTENT)
        // The load starts before observing, so LiveData hands the new observer only the latest
        // state set so far, followed by every later one.
        refreshArticles()
        viewModel.state.observe(viewLifecycleOwner, StateHandler(this))
    }

    // ── Article loading ───────────────────────────────────────────────────────

    private fun refreshArticles() {
        viewModel.loadArticles()
    }

    private fun showArticles(
        articles: List<BlogArticle>,
        references: List<ArticleCategory>,
    ) {
        binding.recyclerViewBlogArticles.post {
            // setData runs in a later pass of the list's message queue, with the categories
            // ordered ascending by sortOrder through ArticleCategoryComparator.
            blogArticleAdapter.setData(articles, references.sortedWith(ArticleCategoryComparator()))
        }
        if (shouldHideTop()) binding.recyclerViewBlogArticles.scrollToPosition(0)
    }

    /**
     * Hooks for BackAwareFragment: the adapter and the id of the list that shows it.
     */
    override fun getAdapter() = blogArticleAdapter
    override fun getRecyclerViewId() = R.id.recyclerViewBlogArticles

    // ── Inner helpers ─────────────────────────────────────────────────────────

    class StateHandler(private val fragment: LearnFragment) : (UiState) -> Unit {
        /**
         * Loading keeps the list on screen under the progress bar. A Success without a payload
         * means the stored articles are current, so only the indicators are cleared. Error leaves
         * the shown list in place and only logs and reports. Empty, which is reached only when
         * nothing was cached, switches to the error screen.
         */
        override fun invoke(state: UiState) = when (state) {

            is Loading -> {
                fragment.loadingIndicator.show()
                fragment.setScreenStatus(ScreenStatus.CONTENT)
            }

            is Success -> {
                state.articles?.let { payload ->
                    fragment.showArticles(
                        payload.articles,
                        payload.categories,
                    )
                }
                fragment.loadingIndicator.hide()
                fragment.swipeRefreshLayout.isRefreshing = false
            }

            is Error -> {
                logw(TAG) { "ERROR... Error loading articles: ${state.errorCode}" }
                fragment.loadingIndicator.hide()
                fragment.swipeRefreshLayout.isRefreshing = false
                Analytics.logEvent("error_getting_articles")
            }

            is Empty -> {
                fragment.loadingIndicator.hide()
                fragment.swipeRefreshLayout.isRefreshing = false
                fragment.setScreenStatus(ScreenStatus.ERROR)
            }
        }
    }

    class DelayedRefresh(
        private val view: View,
        private val fragment: LearnFragment,
    ) : Runnable {
        /**
         * Runs the same load as pull-to-refresh, without forcing a server check.
         */
        override fun run() { fragment.refreshArticles() }
    }

    private class ArticleCategoryComparator : Comparator<ArticleCategory> {
        /**
         * Sorts ascending by sortOrder: values 3, 1, 2 come out as 1, 2, 3.
         */
        override fun compare(o1: ArticleCategory, o2: ArticleCategory) =
            compareValues(o1.sortOrder, o2.sortOrder)
    }
}
