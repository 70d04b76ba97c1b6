/*
 * Shows one dream's analysis: a Markdown interpretation, a grid of themes, symbols by category, an
 * editable emotion wheel, a core insight, a feedback form and a personal notes field. Lifecycle
 * methods attach listeners and observers to a DreamOverviewViewModel that is keyed by the dream id
 * and shared through the activity. Analysis, task, event and cycling observers drive showState,
 * which shows exactly one of the content, loading and error layouts. Heavy data for the analysis
 * is prepared on a background dispatcher and bound on the main thread. Feedback ratings and notes
 * flow back to the view model, and notes are saved on pause.
 */
package ch.b3nz.lucidity.displaydreams

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.MenuRes
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.AnalysisFeedback
import ch.b3nz.lucidity.data.models.DreamAnalysis
import ch.b3nz.lucidity.data.models.DreamTheme
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.network.TaskAssociationManager
import ch.b3nz.lucidity.network.api.ApiClient
import ch.b3nz.lucidity.network.api.ApiHelperImpl
import ch.b3nz.lucidity.network.api.ErrorCode
import ch.b3nz.lucidity.network.api.dao.ErrorResponse
import ch.b3nz.lucidity.network.api.dao.TaskStatus
import ch.b3nz.lucidity.network.api.getErrorMessage
import ch.b3nz.lucidity.ui.AnalysisFeedbackFormView
import ch.b3nz.lucidity.ui.EditableEmotionView
import ch.b3nz.lucidity.ui.ExpandableFontTextView
import ch.b3nz.lucidity.ui.GeneralErrorView
import ch.b3nz.lucidity.ui.LittleActionButton
import ch.b3nz.lucidity.ui.TextInputView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.noties.markwon.Markwon
import kotlin.math.min
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AnalysisThemeSheet
import androidx.core.content.ContextCompat
import unnamed.DreamOverviewViewModelFactory
import unnamed.Analytics
import unnamed.RepoProvider
import androidx.core.content.res.ResourcesCompat
import unnamed.ShareHelper
import unnamed.SimpleTheme

class DreamAnalysisFragment : BaseFragment() {

    /**
     * Loading may carry the task's creation date, and Error carries the code that showError turns
     * into a message.
     */
    sealed class UiState {
        data object Success : UiState()
        data class Loading(val taskCreationDate: Long? = null) : UiState()
        data class Error(val errorCode: ErrorCode) : UiState()
    }

    private lateinit var viewModel: DreamOverviewViewModel
    private lateinit var contentLayout: View
    private lateinit var loadingLayout: View
    private lateinit var loadingTextView: TextView
    private lateinit var errorView: GeneralErrorView

    private lateinit var dreamInterpretationTextView: ExpandableFontTextView
    private lateinit var analysisNotesInput: TextInputView
    private lateinit var editableEmotionWheel: EditableEmotionView
    private lateinit var themesAdapter: SimpleThemeAdapter
    private lateinit var themeRecyclerView: RecyclerView
    private lateinit var symbolList: LinearLayoutCompat
    private lateinit var symbolsContainer: View
    private lateinit var coreInsightTextView: TextView
    private lateinit var feedbackForm: AnalysisFeedbackFormView
    private lateinit var exploreMoreStatsBtn: TextView
    private lateinit var shareDreamInsightBtn: View
    private lateinit var moreBtn: LittleActionButton

    private lateinit var dreamInsightContainer: LinearLayout
    private lateinit var createdOnTextView: TextView

    /**
     * Time of the last accepted theme tap, in milliseconds, for showThemeBottomSheet's debounce.
     * Starting at 0 lets the first tap through.
     */
    private var lastClickTime: Long = 0
    /**
     * The running loading-message coroutine. It is kept so that a new cycle or resetLoadingText
     * can cancel it first, leaving at most one cycle running.
     */
    private var loadingJob: Job? = null
    /**
     * Becomes true once the notes field has been filled from an analysis. It gates both the
     * one-time fill and the save in onPause.
     */
    private var notesLoaded = false

    /**
     * Only inflates the layout and looks up views. Listeners and observers are attached in
     * onViewCreated, which needs these lateinit views to be set first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_analysis, container, false)

        contentLayout = view.findViewById(R.id.analysisContentLayout)
        loadingLayout = view.findViewById(R.id.analysisLoadingLayout)
        loadingTextView = view.findViewById(R.id.loadingTextView)
        errorView = view.findViewById(R.id.analysisErrorView)

        dreamInterpretationTextView = view.findViewById(R.id.dreamInterpretationTextView)
        analysisNotesInput = view.findViewById(R.id.analysisNotesInput)
        themeRecyclerView = view.findViewById(R.id.themeRecyclerView)
        symbolList = view.findViewById(R.id.symbolList)
        symbolsContainer = view.findViewById(R.id.symbolsContainer)
        editableEmotionWheel = view.findViewById(R.id.emotionalWheel)
        coreInsightTextView = view.findViewById(R.id.coreInsightTextView)
        shareDreamInsightBtn = view.findViewById(R.id.shareDreamInsightBtn)
        moreBtn = view.findViewById(R.id.moreButton)

        dreamInsightContainer = view.findViewById(R.id.dreamInsightContainer)
        createdOnTextView = view.findViewById(R.id.createdOnTextView)

        feedbackForm = view.findViewById(R.id.feedbackForm)
        exploreMoreStatsBtn = view.findViewById(R.id.exploreMoreStatsBtn)
        return view
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and are
     * attached again each time the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewModel is set in onCreate, which runs before this. The notes are filled in once, here
        // or from the first loaded analysis, so later analysis updates never overwrite what the
        // user is typing.
        val initialAnalysis = viewModel.analysis.value
        notesLoaded = initialAnalysis != null
        val initialNotes = initialAnalysis?.interpretationUserNotes ?: ""
        analysisNotesInput.setText(initialNotes)

        dreamInterpretationTextView.setOnExpandListener {
            Analytics.logEvent("clicked_expand_dream_interpretation")
        }

        moreBtn.setOnClickListener {
            showMoreMenu(it, R.menu.dream_analysis_more_menu)
        }

        exploreMoreStatsBtn.setOnClickListener {
            Analytics.logEvent("clicked_explore_more_stats_in_analysis")
            displayDreamsFragment.navigateToStatistics()
        }

        shareDreamInsightBtn.setOnClickListener {
            Analytics.logEvent("clicked_share_dream_insight")
            val text = getString(R.string.share_dream_interpretation, "https://play.google.com/store/apps/details?id=com.example.app")

            // Hides the share button and shows the created-on label, so the shared image carries
            // the date but not the button.
            shareDreamInsightBtn.visibility = View.GONE
            createdOnTextView.visibility = View.VISIBLE

            // post defers the capture until after the pending layout pass, so the visibility
            // changes above appear in the bitmap. Both views are switched back once the file has
            // been handed to the share step.
            dreamInsightContainer.post {
                val bitmap = ShareHelper.captureView(dreamInsightContainer)
                val file = ShareHelper.saveBitmap(requireContext(), bitmap)
                ShareHelper.shareFile(requireContext(), file, text)

                shareDreamInsightBtn.visibility = View.VISIBLE
                createdOnTextView.visibility = View.GONE
            }
        }

        // Only Loading and Error events change the screen here. Any other event is ignored by this
        // observer.
        viewModel.events.observe(viewLifecycleOwner) {
            when (it) {
                is DreamOverviewViewModel.Event.Loading -> showState(UiState.Loading())
                is DreamOverviewViewModel.Event.Error -> showState(UiState.Error(it.errorCode))
                else -> Unit
            }
        }

        // A null analysis leaves the screen unchanged. Each non-null value switches to the content
        // layout and rebinds every section of the analysis.
        viewModel.analysis.observe(viewLifecycleOwner) { analysis ->
            if (analysis != null) {
                if (!notesLoaded) {
                    analysisNotesInput.setText(analysis.interpretationUserNotes ?: "")
                    notesLoaded = true
                }
                showState(UiState.Success)
                displayFullAnalysis(analysis, viewModel.isPremium)
            }
        }

        // PROCESSING shows the loading layout. FAILED takes the error code from the task result
        // when that result is an ErrorResponse; otherwise ErrorCode.fromCode receives null. Other
        // statuses are left to the analysis observer.
        viewModel.task.observe(viewLifecycleOwner) { task ->
            task ?: return@observe
            when (task.status) {
                TaskStatus.PROCESSING -> showState(UiState.Loading(task.creationDate))
                TaskStatus.FAILED -> {
                    val errorCode = ErrorCode.fromCode((task.result as? ErrorResponse)?.errorCode)
                    showState(UiState.Error(errorCode))
                }

                else -> Unit
            }
        }

        // True starts the message cycle, using the current task's creation date to pick up where
        // the wait should be. False cancels the cycle and restores the default text.
        viewModel.isCycling.observe(viewLifecycleOwner) { it ->
            if (it) {
                val task = viewModel.task.value
                cycleLoadingMessages(task?.creationDate)
            } else {
                resetLoadingText()
            }
        }

        // Null feedback resets the form to default FeedbackRatingValues. Feedback that has every
        // rating but has not been fully sent is passed to cacheFeedback on each emission.
        viewModel.feedback.observe(viewLifecycleOwner) {
            feedbackForm.setFeedbackValues(it?.toFeedbackValues() ?: AnalysisFeedbackFormView.FeedbackRatingValues())

            if (it != null && !it.isFullFeedbackSent && it.hasAllRatings()) {
                viewModel.cacheFeedback(it)
            }
        }

        // Each rating change made in the form is passed to saveFeedbackValues.
        feedbackForm.feedbackRatingValues.observe(viewLifecycleOwner) {
            viewModel.saveFeedbackValues(it)
        }

        // The lookup is a suspend call, so it runs in a coroutine. If an association is stored for
        // this dream, its taskCreationDate is passed to restoreTask; otherwise the parent overview
        // fragment starts a new analysis.
        errorView.setOnTryAgainClickListener {
            Analytics.logEvent("clicked_try_again_dream_analysis")
            lifecycleScope.launch {
                val pair = TaskAssociationManager.findAssociation(dreamId)
                if (pair != null) {
                    val taskId = pair.taskCreationDate
                    viewModel.restoreTask(dreamId, taskId)
                } else {
                    parentOverviewFragment.analyzeDream()
                }
            }
        }

        // The wheel reports edited scores to the view model, and a toast confirms the save.
        editableEmotionWheel.setOnNewEmotionScoresListener { newScores ->
            viewModel.updateEmotionScores(newScores)
            Toast.makeText(requireContext(), R.string.emotion_update_saved_message, Toast.LENGTH_SHORT).show()
        }

        // Large cards are laid out in a 4-column vertical grid. The same 4dp divider drawable
        // spaces both rows and columns, and the !! throws if that drawable cannot be loaded.
        themesAdapter = SimpleThemeAdapter(itemCardSize = SimpleThemeAdapter.ItemCardSize.LARGE).apply {
            setStyle(SimpleThemeAdapter.Style.Grid)
        }
        val verticalDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val horizontalDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        val verticalDivider = ResourcesCompat.getDrawable(resources, R.drawable.divider_vertical_4dp, null)

        verticalDecoration.setDrawable(verticalDivider!!)
        horizontalDecoration.setDrawable(verticalDivider)

        themeRecyclerView.layoutManager = GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false)
        themeRecyclerView.addItemDecoration(verticalDecoration)
        themeRecyclerView.addItemDecoration(horizontalDecoration)
        themeRecyclerView.adapter = themesAdapter
    }

    /**
     * The notesLoaded guard keeps the empty text, set before any analysis arrived, from being
     * saved over stored notes.
     */
    override fun onPause() {
        super.onPause()
        // Notes are saved on every pause once loaded, so edits are kept when the user leaves the screen.
        if (notesLoaded) viewModel.saveNotes(analysisNotesInput.getText())
    }

    /**
     * The view model comes from the activity's ViewModelProvider under the key dreamId. Each dream
     * therefore gets its own instance, and it outlives this fragment's view and any recreation of
     * the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val apiHelper = ApiHelperImpl(ApiClient.apiService)
        viewModel = ViewModelProvider(requireActivity(), DreamOverviewViewModelFactory(apiHelper))[dreamId, DreamOverviewViewModel::class.java]
    }

    // UI
    private fun bindEmotionWheel(analysis: DreamAnalysis) {
        // Runs on every analysis update, so the wheel always reflects the latest emotions.
        val wheelEmotions = analysis.emotions
        editableEmotionWheel.setEmotions(wheelEmotions)
        editableEmotionWheel.bindToLifecycle(viewLifecycleOwner)
    }

    /**
     * Loading matches by type and Success by equality with the data object. Each branch hides the
     * other two layouts before showing its own.
     */
    private fun showState(state: UiState) = when  {
        state is UiState.Loading -> {
            contentLayout.visibility = View.GONE
            errorView.visibility = View.GONE
            loadingLayout.visibility = View.VISIBLE
        }

        state == UiState.Success -> {
            loadingLayout.visibility = View.GONE
            errorView.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
        }

        state is UiState.Error -> {
            contentLayout.visibility = View.GONE
            loadingLayout.visibility = View.GONE
            errorView.visibility = View.VISIBLE
            showError(state.errorCode)
        }

        else -> {}
    }

    /**
     * Returning true for the delete and report items marks the click as handled; any other item
     * returns false. Icons are shown only when the menu is a MenuBuilder, since
     * setOptionalIconsVisible exists only there.
     */
    private fun showMoreMenu(anchor: View, @MenuRes menuRes: Int) {
        val popupMenu = PopupMenu(requireContext(), anchor)
        popupMenu.menuInflater.inflate(menuRes, popupMenu.menu)

        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.deleteAnalysis -> showDeleteDialog()
                R.id.reportAnalysis -> reportAnalysis()
                else -> return@setOnMenuItemClickListener false
            }
            true
        }

        if (popupMenu.menu is MenuBuilder) {
            val menuBuilder = popupMenu.menu as MenuBuilder
            menuBuilder.setOptionalIconsVisible(true)
        }

        popupMenu.show()
    }

    private fun showThemeBottomSheet(themes: List<DreamTheme>, initialPosition: Int) {
        val now = System.currentTimeMillis()
        // Only an accepted tap updates lastClickTime. Taps at 1000 and 1300 ms open one sheet, and
        // a further tap at 1600 ms opens another, since 600 ms have passed.
        if (now - lastClickTime < 500) return // Debounce: 500ms threshold
        lastClickTime = now

        // The sheet receives the dream date. Choosing a theme in it navigates to that theme's
        // details through DisplayDreamsFragment and closes the sheet.
        val detailsBottomSheet = AnalysisThemeSheet.newInstance(dreamDate)
        detailsBottomSheet.setOnOpenDetailsClickListener { theme ->
            // Navigate to complete theme details
            displayDreamsFragment.navigateToThemeDetails(theme.themeKey)
            detailsBottomSheet.dismiss()
        }
        detailsBottomSheet.show(childFragmentManager, "DreamThemeBottomSheet")

        // withStarted waits until the sheet has started, so its views exist before showThemes
        // runs. The themes are sorted by themeKey, as the grid is, so a tap opens its own theme.
        lifecycleScope.launch {
            detailsBottomSheet.lifecycle.withStarted {
                val sortedThemes = themes.sortedBy { it.themeKey }
                detailsBottomSheet.showThemes(sortedThemes, initialPosition)
            }
        }
    }

    /**
     * The animated path writes plain text chunk by chunk, while the other renders Markdown at once
     * with Markwon. listener runs after the text is in place on either path.
     */
    private fun displayInterpretation(interpretation: String, isAnimated: Boolean, listener: () -> Unit) {
        if (isAnimated) {
            updateTextWithDelay(interpretation, listener)
        } else {
            val markwon = Markwon.create(requireContext())
            markwon.setMarkdown(dreamInterpretationTextView.getTextView(), interpretation)
            listener()
        }
    }

    /**
     * Appends 5 characters per step and yields for 1 ms between steps. For a 12-character text, i
     * takes 0, 5 and 10, and the slices end at 5, 10 and 12. Runs in the fragment's
     * lifecycleScope.
     */
    private fun updateTextWithDelay(interpretation: String, onCompleted: () -> Unit) {
        lifecycleScope.launch {
            val chunkSize = 5
            var building = ""
            val chunkedData = 0 until interpretation.length step chunkSize
            for (i in chunkedData) {
                val end = (i + chunkSize).coerceAtMost(interpretation.length)
                building += interpretation.substring(i, end)
                dreamInterpretationTextView.text = building
                delay(1)
            }

            onCompleted()
        }
    }

    private fun displayFullAnalysis(analysis: DreamAnalysis, animate: Boolean) {
        // The data work runs on Dispatchers.Default inside the view's lifecycle scope, so it is
        // cancelled together with the view. Binding switches to Main because views may only be
        // touched there.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            val dreamThemesCountMap = getThemesCountMap()
            val favoriteThemes = getFavoriteThemes()
            val themes = analysis.themes.map { theme ->
                val count = dreamThemesCountMap[theme.themeKey]
                // A theme key that appears in no dream gets a count of 0f. The list is sorted by
                // themeKey, the same order the bottom sheet uses.
                SimpleTheme(theme.themeKey, theme.localizedName, count?.toFloat() ?: 0f, isFavorite = favoriteThemes.contains(theme.themeKey))
            }.sortedBy { simpleTheme -> simpleTheme.themeKey }
            val symbols = RepoProvider.repo.getSymbols()
            // Grouping every symbol first and filtering second keeps each category as a key, some
            // with empty lists. displaySymbols skips those empty lists.
            val groupedSymbols = symbols.groupBy { it.category }
                .map { (category, symbolList) ->
                    category to symbolList.filter { s -> analysis.symbolIds.contains(s.documentId) }
                }
                .toMap()

            withContext(Dispatchers.Main) {
                displaySymbols(groupedSymbols)

                themesAdapter.submitThemes(themes)
                // clickedPos indexes the sorted list, while analysis.themes is unsorted.
                // showThemeBottomSheet sorts that list the same way, so the position still points
                // at the tapped theme.
                themesAdapter.setOnThemeClickListener { _, clickedPos ->
                    Analytics.logEvent("clicked_analysis_theme_item")
                    showThemeBottomSheet(analysis.themes, clickedPos)
                }

                bindEmotionWheel(analysis)
                editableEmotionWheel.setOnIconClickListener { clickedEmotion ->
                    Analytics.logEventWithParams("clicked_emotion_wheel_icon", mapOf("emotion" to clickedEmotion.type.name))

                    // The emotion is read from the view model at click time, so an edit made after
                    // binding is shown.
                    val emotion = viewModel.analysis.value?.emotions?.get(clickedEmotion.type)
                    val scoreText = "${emotion?.userEditedScore} / 100"
                    // If the detected score is 40 and the user set 60, the dialog shows "60 / 100"
                    // followed by the detected-score message. When the two scores are equal, it
                    // shows the explanation instead.
                    val tooltipText = if (emotion?.userEditedScore != emotion?.detectedScore) {
                        getString(R.string.detected_ai_score_message, "${emotion?.detectedScore}", "${emotion?.userEditedScore}")
                    } else {
                        emotion?.explanation ?: ""
                    }

                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(clickedEmotion.title)
                        .setMessage("$scoreText\n\n$tooltipText")
                        .setPositiveButton(ContextCompat.getString(requireContext(), R.string.ok), null)
                        .show()
                }

                // This call is never animated. The core insight is filled in once the
                // interpretation is set.
                displayInterpretation(analysis.interpretation, false) {
                    coreInsightTextView.text = analysis.dreamInsight
                }
            }
        }
    }

    private fun displaySymbols(symbolsMap: Map<String, List<Symbol>>) {
        // Categories always appear in this fixed order, whatever order the map has. The map is
        // looked up by each enum's name.
        val symbolsList = listOf(
            Symbol.Category.CHARACTER,
            Symbol.Category.PLACE,
            Symbol.Category.OBJECT,
            Symbol.Category.EMOTION,
            Symbol.Category.OTHER
        )
        // Clearing the list first keeps repeated analysis updates from stacking duplicate rows.
        symbolList.removeAllViews()

        symbolsList.forEach { category ->
            val symbols = symbolsMap[category.name] ?: emptyList()

            if (symbols.isNotEmpty()) {
                val view = SymbolListView(requireContext())
                view.setup(category, symbols)

                view.setOnSymbolClickListener { symbol ->
                    Analytics.logEventWithParams("clicked_symbol_in_dream_analysis")
                    displayDreamsFragment.navigateToSymbolInsight(symbol)
                }

                symbolList.addView(view)
            }
        }

        // The container is hidden only when no category has any matching symbol.
        val hasSymbols = symbolsMap.values.flatten().isNotEmpty()
        symbolsContainer.visibility = if (hasSymbols) View.VISIBLE else View.GONE
    }

    /**
     * The fragment must sit two levels below a DisplayDreamsFragment; the cast throws if it is
     * nested any other way.
     */
    private val displayDreamsFragment: DisplayDreamsFragment
        get() = parentFragment?.parentFragment as DisplayDreamsFragment

    // Helpers
    private val dreamDate : Int
        get() = requireArguments().getInt("dreamDate")

    /**
     * Read from the arguments on every access and throws if the key is absent. It serves as the
     * view model key and as the key for task lookup.
     */
    private val dreamId : String
        get() = requireArguments().getString("dreamId")!!

    /**
     * The direct parent must be a DreamOverviewFragment, or the cast throws.
     */
    private val parentOverviewFragment: DreamOverviewFragment
        get() = parentFragment as DreamOverviewFragment

    private suspend fun getFavoriteThemes(): Set<String> {
        return RepoProvider.repo.retrieveFavoriteThemesSet().themes
    }

    /**
     * Counts how many dreams carry each theme key. Dreams with themes [a, b] and [a] give a=2 and
     * b=1.
     */
    private suspend fun getThemesCountMap(): Map<String, Int> {
        return RepoProvider.repo.getThemesByDate()
            .flatMap { it.themes }
            .groupingBy { it.themeKey }
            .eachCount()
    }

    /**
     * Passes the six ratings in the order the form's constructor expects.
     */
    private fun AnalysisFeedback.toFeedbackValues() = AnalysisFeedbackFormView.FeedbackRatingValues(
        overallRating, interpretationRating, emotionsRating, themesRating, symbolsRating, dreamInsightRating
    )

    /**
     * Only the positive button logs the event and deletes the analysis. Cancel closes the dialog
     * without doing anything.
     */
    private fun showDeleteDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(requireContext().getString(R.string.delete_analysis_title))
            .setMessage(ContextCompat.getString(requireContext(), R.string.delete_analysis_message))
            .setPositiveButton(ContextCompat.getString(requireContext(), R.string.ok)) { dialog, _ ->
                Analytics.logEvent("clicked_delete_dream_analysis")
                viewModel.deleteAnalysis()
            }
            .setNegativeButton(ContextCompat.getString(requireContext(), R.string.cancel), null)
            .show()
    }

    /**
     * Builds a mailto URI with an encoded subject and a body that names the analysis version and
     * dream hash. A missing analysis prints both values as null.
     */
    private fun reportAnalysis() {
        Analytics.logEvent("clicked_report_dream_analysis")

        val analysisVersion = viewModel.analysis.value?.analysisVersion
        val dreamHash = viewModel.analysis.value?.dreamHash
        val content = "Analysis Version: $analysisVersion\nDream hash: $dreamHash\n\n"
        val intent = Intent(Intent.ACTION_VIEW)

        val uri = "mailto:support@mail.example" +
                "?subject=" + Uri.encode(getString(R.string.report_analysis_email_subject)) +
                "&body=" + Uri.encode(content)

        intent.data = Uri.parse(uri)
        // If no app can handle the mailto intent, the support address is shown in a long toast
        // instead.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Fallback
            Toast.makeText(requireContext(), "support@mail.example", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Cancels any running cycle first. Starts at the message that matches the time already spent
     * waiting, then steps through the rest.
     */
    private fun cycleLoadingMessages(taskCreationDateMs: Long?) {
        loadingJob?.cancel()

        val messages = listOf(
            getString(R.string.please_wait_message),
            getString(R.string.feature_feature_list_item_understanding_symbols),
            getString(R.string.feature_feature_list_item_charting_emotions),
            getString(R.string.feature_feature_list_item_tracing_archetypes),
            getString(R.string.feature_feature_list_item_reading_narrative),
            getString(R.string.feature_feature_list_item_identifying_motifs),
            getString(R.string.feature_feature_list_item_profiling_themes),
            getString(R.string.feature_feature_list_item_mapping_imagery),
            getString(R.string.feature_feature_list_item_charting_inner_journey),
        )

        val totalMessages = messages.size
        val intervalSeconds = 4
        val secondsSinceDreamCreation = if (taskCreationDateMs != null) {
            (System.currentTimeMillis() - taskCreationDateMs) / 1000
        } else {
            0L
        }
        // Four seconds per message, capped at the last index. A task started 10 s ago gives 10 / 4
        // = 2, so the third message. One started 60 s ago gives 15, capped to 8, the last of the 9
        // messages. Without a date the cycle starts at 0.
        var currentMessageIndex = min(secondsSinceDreamCreation.toInt() / intervalSeconds, totalMessages - 1)

        val fadeDuration = 200L // ms
        val textSwitchDelay = 1000L

        // Starts from the default text, so a cycle that begins later in the list fades from it
        // into the chosen message.
        loadingTextView.text = getString(R.string.please_wait_message)

        loadingJob = lifecycleScope.launch {
            while (isActive && currentMessageIndex < messages.size) {
                // The first message switches with no fade and stays 1 s. Later ones fade over 200
                // ms and stay 3000 to 4999 ms, as nextLong's upper bound is exclusive. After the
                // last message the loop ends and that message stays on screen.
                val duration = if (currentMessageIndex == 0) 0L else fadeDuration
                val displayTime = if (currentMessageIndex == 0) textSwitchDelay else Random.nextLong(3000, 5000)

                // Fade over to the next message
                fadeText(messages[currentMessageIndex], duration)

                // Wait for the fade plus the time the message stays visible
                delay(duration + displayTime)
                currentMessageIndex++
            }
        }
    }

    /**
     * Fades the text out over duration, swaps the text in the end listener, waits duration, then
     * fades back in. A duration of 0 swaps the text at once.
     */
    private suspend fun fadeText(newText: String, duration: Long) {
        val fadeOut = ObjectAnimator.ofFloat(loadingTextView, "alpha", 1f, 0f).apply {
            setDuration(duration)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    loadingTextView.text = newText
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        fadeOut.start()
        delay(duration) // Ensure that the text change happens mid-fade
        ObjectAnimator.ofFloat(loadingTextView, "alpha", 0f, 1f).apply {
            setDuration(duration)
        }.start()
    }

    /**
     * Cancels the running cycle so it cannot overwrite the default text set here.
     */
    private fun resetLoadingText() {
        loadingJob?.cancel()
        loadingTextView.text = getString(R.string.please_wait_message)
    }

    /**
     * TASK_NOT_FOUND gets its own message; every other code goes through getErrorMessage. The code
     * is also stored on the error view.
     */
    private fun showError(code: ErrorCode) {
        val msg = if (code == ErrorCode.TASK_NOT_FOUND) {
            getString(R.string.sync_re_analyze_missing_task_message)
        } else {
            getErrorMessage(code, requireContext())
        }

        errorView.setErrorSubtitle(msg)
        errorView.errorCode = code

        // Only CONTENT_FILTERED hides the try-again button, since retrying the same content would
        // be filtered again.
        if (code == ErrorCode.CONTENT_FILTERED) {
            errorView.setTryAgainVisible(false)
        } else {
            errorView.setTryAgainVisible(true)
        }
    }

    companion object {
        /**
         * All values go into the arguments bundle, so they survive the fragment's recreation.
         * dreamId and dreamDate are read back through the getters above.
         */
        fun newInstance(dreamId: String?, position: Int, searchQuery: String?, nItemsInPager: Int, dreamDate: Int): DreamAnalysisFragment {
            val fragment = DreamAnalysisFragment()
            val args = Bundle()
            args.putString("dreamId", dreamId)
            args.putInt("position", position)
            args.putString("searchQuery", searchQuery)
            args.putInt("nItemsInPager", nItemsInPager)
            args.putInt("dreamDate", dreamDate)
            fragment.arguments = args
            return fragment
        }
    }
}
