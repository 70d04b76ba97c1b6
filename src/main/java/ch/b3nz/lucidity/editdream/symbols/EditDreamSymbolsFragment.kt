/*
 * Shows one SymbolsCardView per symbol category inside a scroll view and keeps the cards in step
 * with an EditDreamViewModel that belongs to the parent fragment. Typing in a card's search field
 * opens a Balloon popup listing that card's matching unselected symbols, and picking or creating a
 * symbol there updates the card and closes the popup. Each time the fragment starts, the cards are
 * refilled from the repository. Selection changes flow back to the view model through a listener
 * that is attached in updateCard and removed in onStop. The extract button checks login and pro
 * status, then submits the current symbol titles. The view model's extraction state then drives
 * the button label, the spinner, and a confirm step.
 */
package ch.b3nz.lucidity.editdream.symbols

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import ch.b3nz.lucidity.BaseEditDreamFragment
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.DreamSymbols
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.data.models.Symbol.Category.CHARACTER
import ch.b3nz.lucidity.data.models.Symbol.Category.EMOTION
import ch.b3nz.lucidity.data.models.Symbol.Category.OBJECT
import ch.b3nz.lucidity.data.models.Symbol.Category.OTHER
import ch.b3nz.lucidity.data.models.Symbol.Category.PLACE
import ch.b3nz.lucidity.editdream.EditDreamFragmentDirections
import ch.b3nz.lucidity.editdream.EditDreamViewModel
import ch.b3nz.lucidity.network.api.ErrorCode
import ch.b3nz.lucidity.network.api.getErrorMessage
import ch.b3nz.lucidity.search.SymbolSearchPopupView
import ch.b3nz.lucidity.ui.ProWallDialog
import ch.b3nz.lucidity.utils.KeyboardTriggerBehavior
import ch.b3nz.lucidity.utils.findNavControllerForFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import timber.log.Timber

import unnamed.Analytics
import unnamed.AppConfig
import unnamed.AuthManager
import unnamed.CountFormatter
import unnamed.RepoProvider

class EditDreamSymbolsFragment : BaseEditDreamFragment() {
    /**
     * Taken from the parent fragment's ViewModelProvider, so this fragment and the parent share
     * one view model instance.
     */
    private lateinit var viewModel: EditDreamViewModel
    private lateinit var scrollView: ScrollView
    private lateinit var cardsContainer: LinearLayoutCompat
    private lateinit var extractSymbolsBtn: View
    private lateinit var extractSymbolsBtnText: TextView
    private lateinit var extractSymbolsLoadingIndicator: CircularProgressIndicator
    /**
     * Filled once per view in addCategoryCards and keyed by category. A lookup with a null
     * category finds nothing, so callers using ?. do nothing in that case.
     */
    private val cardViews: MutableMap<Symbol.Category, SymbolsCardView> = mutableMapOf()
    private lateinit var balloon: Balloon
    private lateinit var symbolSearchPopupView: SymbolSearchPopupView
    private lateinit var keyboardBehavior: KeyboardTriggerBehavior
    /**
     * Set when the button should stay hidden: extraction is disabled, nothing was extracted, or
     * the user confirmed. Without it, closing the keyboard would show the button again.
     */
    private var extractButtonHidden = false

    override fun getScreenName() = "Edit Dream Symbols"

    companion object {
        fun newInstance(): EditDreamSymbolsFragment {
            return EditDreamSymbolsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_edit_dream_symbols, container, false)

        viewModel = ViewModelProvider(requireParentFragment()).get(EditDreamViewModel::class.java)
        scrollView = view.findViewById(R.id.scroll_view)
        cardsContainer = view.findViewById(R.id.cards_container)
        extractSymbolsBtn = view.findViewById(R.id.extract_symbols_btn)
        extractSymbolsBtnText = view.findViewById(R.id.extract_symbols_btn_text)
        extractSymbolsLoadingIndicator = view.findViewById(R.id.extract_symbols_loading_indicator)

        return view
    }

    /**
     * The order of this list is the order in which the cards are added to cardsContainer.
     */
    private fun getCategories(): List<Symbol.Category> {
        return listOf(
            CHARACTER,
            PLACE,
            OBJECT,
            EMOTION,
            Symbol.Category.OTHER
        )
    }

    private fun addCategoryCards() {
        val categories = getCategories()
        categories.forEach { category ->
            val cardView = SymbolsCardView(requireContext()).apply {
                setup(category, this@EditDreamSymbolsFragment)
            }
            cardsContainer.addView(cardView)
            cardViews[category] = cardView

            // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed. A
            // non-empty term opens or refreshes the popup for this category, and an empty term
            // closes it.
            cardView.searchTermLiveData.observe(viewLifecycleOwner) { searchTerm ->
                Timber.d("searchTermLiveData.observe for $category: ($searchTerm)")
                if (searchTerm.isNotEmpty()) {
                    showSearchPopup(category, searchTerm)
                } else {
                    dismissBalloon()
                }
            }

            // The emotion card starts hidden. The symbolsByCategory observer below shows it only
            // when the view model holds at least one emotion symbol.
            if (category == EMOTION) {
                cardView.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before addCategoryCards, because the search observers call dismissBalloon and
        // showSearchPopup. Those read the lateinit balloon and popup view, and reading them before
        // they are set throws.
        initPopups()

        addCategoryCards()

        // stateIn starts eagerly with 0, so the first value handed on is 0 until uiState's mapped
        // count arrives. flowWithLifecycle only collects while the view is at least STARTED. Every
        // card gets the same formatted count as its hint.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .map { it.symbolCount }
                .stateIn(viewLifecycleOwner.lifecycleScope, SharingStarted.Eagerly, 0)
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { count ->
                    cardViews.forEach { (category, card) ->
                        card.setHintCount(CountFormatter.format(count))
                    }
                }
        }

        // resetExtractButton still runs when the button is hidden, so the label and click handler
        // are in place if it is shown later.
        if (AppConfig.isSymbolExtractionEnabled()) {
            extractButtonHidden = false
            extractSymbolsBtn.visibility = View.VISIBLE
        } else {
            extractButtonHidden = true
            extractSymbolsBtn.visibility = View.GONE
        }
        resetExtractButton()

        // Loading shows the loading text and spinner. Success hides the spinner and leaves the
        // label to applyExtractedSymbols. Error shows a dialog and puts the original label and
        // handler back. Any other state changes nothing.
        viewModel.extractSymbolsState.observe(viewLifecycleOwner) { state ->
            val isLoading = state is EditDreamViewModel.ExtractSymbolsState.Loading
            if (isLoading) {
                extractSymbolsBtnText.text = getString(R.string.loading)
                extractSymbolsLoadingIndicator.visibility = View.VISIBLE
            } else if (state is EditDreamViewModel.ExtractSymbolsState.Success) {
                Timber.d("Extracting symbols success : ${state.symbols}")
                extractSymbolsLoadingIndicator.visibility = View.GONE
                applyExtractedSymbols(state.symbols)
            } else if (state is EditDreamViewModel.ExtractSymbolsState.Error) {
                Timber.d("Error while extracting symbols: ${state.errorCode}")
                showExtractError(state.errorCode)
                extractSymbolsLoadingIndicator.visibility = View.GONE
                resetExtractButton()
            }
        }

        // The map is keyed by the category's name string, not by the enum value.
        viewModel.symbolsByCategory().observe(viewLifecycleOwner) { symbolsByCategory ->
            val emotionSymbols = symbolsByCategory[EMOTION.name]
            val emotionCard = cardViews[EMOTION]
            if (emotionSymbols != null && emotionSymbols.isNotEmpty()) {
                emotionCard?.visibility = View.VISIBLE
            } else {
                emotionCard?.visibility = View.GONE
            }
        }

        // Only CONFIRM_EXTRACTED_SYMBOLS is acted on. It reloads every card and then asks the view
        // model to confirm. All other message types are ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.messages().collect { msg ->
                when(msg) {
                    EditDreamViewModel.MessageType.CONFIRM_EXTRACTED_SYMBOLS -> {
                        confirmExtractedSymbols(callingWhenClickedDone = true)
                    }
                    else -> {}
                }
            }
        }

        // Scrolling moves the popup's anchor away, so the popup is closed instead of being left in
        // the wrong place.
        scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            onScrollChanged()
        }

        // The open keyboard hides the extract button. Closing it shows the button again only while
        // extractButtonHidden is false.
        keyboardBehavior = KeyboardTriggerBehavior(requireActivity()).apply {
            observe(viewLifecycleOwner) { status ->
                when (status) {
                    KeyboardTriggerBehavior.Status.OPEN -> {
                        extractSymbolsBtn.visibility = View.GONE
                    }
                    KeyboardTriggerBehavior.Status.CLOSED -> {
                        if (!extractButtonHidden) extractSymbolsBtn.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Runs in the fragment's lifecycleScope, not the view's, and reloads the cards one after
     * another. Only the message path passes true and so calls viewModel.confirmExtractedSymbols.
     * The confirm button path only reloads.
     */
    private fun confirmExtractedSymbols(callingWhenClickedDone: Boolean = false)  {
        lifecycleScope.launch {
            for (card in cardViews.values) {
                card.loadSymbols()
            }
            if (callingWhenClickedDone) {
                viewModel.confirmExtractedSymbols()
            }
        }
    }

    /**
     * Runs on every start, so coming back from login or the pro screens refills each card from the
     * repository. Each updateCard call also attaches the selection listener again.
     */
    override fun onStart() {
        super.onStart()

        lifecycleScope.launch {
            cardViews.forEach { (category, card) ->
                Timber.d("updateCard($category, $card)")
                updateCard(category, card)
            }
        }
    }

    /**
     * Detaches the selection listener, so changes made while stopped do not reach the view model
     * until onStart attaches it again.
     */
    override fun onStop() {
        super.onStop()

        for (card in cardViews.values) {
            card.setOnSelectedSymbolUpdatedListener(null)
        }
    }

    private fun onScrollChanged() {
        dismissBalloon()
    }

    /**
     * Reads the lateinit balloon, so this must not run before initPopups.
     */
    private fun dismissBalloon() {
        if (balloon.isShowing) {
            balloon.dismiss()
        }
    }

    private fun onExtractButtonClicked(v: View) {
        startExtraction()
    }

    /**
     * Puts back the original label and click handler. This undoes the confirm handler that
     * applyExtractedSymbols installs.
     */
    private fun resetExtractButton() {
        extractSymbolsBtnText.text = getString(R.string.extract_symbols_btn)
        extractSymbolsBtn.setOnClickListener { onExtractButtonClicked(it) }
    }

    private fun showExtractError(errorCode: ErrorCode) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(requireContext().getString(R.string.api_error_title))
            .setMessage(getErrorMessage(errorCode, requireContext()))
            .setPositiveButton(requireContext().getString(R.string.ok)) { dialog, which -> onErrorOkClicked(dialog, which)}
            .setNegativeButton(requireContext().getString(R.string.cancel), null)
            .show()
    }

    private fun onErrorOkClicked(dialog: DialogInterface, which: Int) {

    }

    /**
     * A user who is not logged in is sent to login with an analytics event. A pro user submits
     * right away. Everyone else sees the pro wall, whose use-credit button can still submit.
     */
    private fun startExtraction() {
        if (!AuthManager.isLoggedIn()) {
            Analytics.logEvent("not_logged_in_for_feature", mapOf(
                "for_feature" to "extract_symbols"
            ))
            navigateToLogin()
        } else if (PremiumManager.isPro()) {
            mSubmitSymbols()
        } else {
            showProWallDialog()
        }
    }

    private fun applyExtractedSymbols(symbols: DreamSymbols) {
        val applyCharacters = cardViews[CHARACTER]?.findExtractedSymbolIndex(symbols.characters) ?: 0
        val applyPlaces = cardViews[PLACE]?.findExtractedSymbolIndex(symbols.places) ?: 0
        val applyObjects = cardViews[OBJECT]?.findExtractedSymbolIndex(symbols.objects) ?: 0
        val applyEmotions = cardViews[EMOTION]?.findExtractedSymbolIndex(symbols.emotions) ?: 0
        val applyOther = cardViews[OTHER]?.findExtractedSymbolIndex(symbols.other) ?: 0
        val total = applyCharacters + applyPlaces + applyObjects + applyEmotions + applyOther
        if (total > 0) {
            viewModel.setLoading(true)
            extractSymbolsBtnText.text = getString(R.string.i_understand)
            extractSymbolsBtn.setOnClickListener { onConfirmClicked(it) }
        } else {
            Toast.makeText(requireContext(), getString(R.string.no_symbols_extracted), Toast.LENGTH_LONG).show()
            extractButtonHidden = true
            extractSymbolsBtn.visibility = View.GONE
        }
    }

    /**
     * Reloads the cards without calling viewModel.confirmExtractedSymbols, then hides the button
     * for good.
     */
    private fun onConfirmClicked(v: View) {
        confirmExtractedSymbols()
        extractButtonHidden = true
        extractSymbolsBtn.visibility = View.GONE
    }

    /**
     * The get-pro and more-credits buttons navigate first and then dismiss. The use-credit button
     * dismisses first and then submits.
     */
    private fun showProWallDialog() {
        Analytics.logEvent("showed_get_pro_dialog", mapOf("for_feature" to "extract_symbols"))
        val dialog = ProWallDialog.newInstance(AppConfig.isFreeOfferEligible())
        dialog.setOnButtonClickListener(object : ProWallDialog.OnButtonClickListener {
            override fun onGetProClick() {
                Analytics.logEvent("clicked_get_pro", mapOf("for_feature" to "extract_symbols"))
                navigateToGetPro()
                dialog.dismiss()
            }

            override fun onGetMoreCreditsClick() {
                Analytics.logEvent("clicked_get_more_credits", mapOf("for_feature" to "extract_symbols"))
                navigateToReferral()
                dialog.dismiss()
            }

            override fun onUseCreditClick() {
                Analytics.logEvent("clicked_use_credit", mapOf("for_feature" to "extract_symbols"))
                dialog.dismiss()
                mSubmitSymbols()
            }
        })
        dialog.show(childFragmentManager, "ProContentWallDialog")
    }

    /**
     * The popup view's listener must be set before it is passed to the Balloon as its layout. The
     * balloon ignores outside touches and clicks, so it closes only through dismissBalloon: on a
     * cleared search, a scroll or a pick. Its lifecycle follows the view, not the fragment.
     */
    private fun initPopups() {
        symbolSearchPopupView = SymbolSearchPopupView(requireContext()).apply {
            setOnSymbolClickListener(object : SymbolSearchPopupView.SymbolActionListener {
                // With a null category both lookups give null, so only the dismiss runs.
                override fun onSymbolSelected(category: Symbol.Category?, symbol: Symbol) {
                    cardViews[category]?.selectSymbol(symbol.documentId)
                    cardViews[category]?.clearSearchText()
                    dismissBalloon()
                }

                // With a null category, cardViews[null] is null, so the ?. call is skipped and the
                // !! argument is never evaluated.
                override fun onSearchRequested(category: Symbol.Category?, searchTerm: String) {
                    cardViews[category]?.createNewSymbol(searchTerm, category!!.name)
                    cardViews[category]?.clearSearchText()
                    dismissBalloon()
                }
            })
        }
        balloon = Balloon.Builder(requireContext())
            .setLayout(symbolSearchPopupView)
            .setWidth(Int.MIN_VALUE)
            .setHeight(250)
            .setMaxWidthRatio(0.7f)
            .setIsVisibleArrow(true)
            .setArrowSize(10)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowPosition(0.5f)
            .setWidthRatio(0.55f)
            .setCornerRadius(8.0f)
            .setDismissWhenTouchOutside(false)
            .setDismissWhenClicked(false)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background_content))
            .setBalloonAnimation(BalloonAnimation.NONE)
            .setLifecycleOwner(viewLifecycleOwner)
            .build()
    }

    /**
     * Nothing happens if the card is missing. The popup contents are refreshed on every term
     * change, even when the balloon is already open.
     */
    private fun showSearchPopup(category: Symbol.Category, searchTerm: String) {
        val filteredList = cardViews[category]?.mSearchFilteredUnselected
        if (filteredList != null) {
            symbolSearchPopupView.apply {
                setCurrentCategoryFocus(category)
                setSymbols(filteredList)
                setSearchTerm(searchTerm)
            }
            cardViews[category]?.getViewForDropdown()?.let {
                showBalloon(it)
            }
        }
    }

    /**
     * Returns early when the balloon is already open, so it stays at its first anchor while the
     * user keeps typing.
     */
    private fun showBalloon(anchor: View) {
        if (balloon.isShowing) return
        balloon.showAlignBottom(anchor)
    }

    private fun navigateToGetPro() {
        val action = EditDreamFragmentDirections.actionEditDreamFragmentToGetProFragment()
        // When no nav controller is found for the graph, the ?. call skips navigation silently.
        findNavControllerForFragment(this, R.id.edit_dream_nav_graph)?.navigate(action)
    }

    private fun navigateToReferral() {
        val action = EditDreamFragmentDirections.actionEditDreamFragmentToReferralProgramFragment()
        findNavControllerForFragment(this, R.id.edit_dream_nav_graph)?.navigate(action)
    }

    private fun navigateToLogin() {
        val action = EditDreamFragmentDirections.login().apply {
            // Asks the login screen to pop itself after a successful login, which brings the user
            // back to this screen.
            setPopOnLoginSuccess(true)
        }
        findNavControllerForFragment(this, R.id.edit_dream_nav_graph)?.navigate(action)
    }

    /**
     * The selected ids come from the current uiState value and are kept only when the repository
     * list for the category contains them. For example, stored ids [a, x] with repository symbols
     * [a, b] give the card [a]. The listener is attached only after updateSymbols.
     */
    private suspend fun updateCard(category: Symbol.Category, card: SymbolsCardView) {
        val symbolsRepository = RepoProvider.getRepo()
        val symbols = symbolsRepository.getSymbolsForCategory(category.name)
        symbols.forEach {
            val title = it.title
            val order = it.order
            Timber.d("updateCard ${title}    ${order}")
        }
        val selectedSymbolIds = viewModel.uiState.value.symbolsByCategory[category.name] ?: emptyList()
        val selectedSymbols = symbols.filter { selectedSymbolIds.contains(it.documentId) }
        card.updateSymbols(symbols, selectedSymbols.map { it.documentId })
        card.setOnSelectedSymbolUpdatedListener(::onSymbolsSelected)
    }

    /**
     * Forwards a card's new full selection for its category to the view model.
     */
    private fun onSymbolsSelected(category: Symbol.Category, selectedSymbolIds: List<String>) {
        viewModel.updateSelectedSymbols(category, selectedSymbolIds)
    }

    /**
     * Reads the current LiveData value. If it is null or lacks a category, that category gets an
     * empty list. Only the titles are sent. The arguments follow the constructor's order:
     * characters, emotions, objects, other, places.
     */
    private fun mSubmitSymbols() {
        val symbolsByCategory = viewModel.symbolsByCategory().value
        val characters = symbolsByCategory?.get(CHARACTER.name)?.map { it.title } ?: emptyList()
        val places = symbolsByCategory?.get(PLACE.name)?.map { it.title } ?: emptyList()
        val objects = symbolsByCategory?.get(OBJECT.name)?.map { it.title } ?: emptyList()
        val emotions = symbolsByCategory?.get(EMOTION.name)?.map { it.title } ?: emptyList()
        val other = symbolsByCategory?.get(OTHER.name)?.map { it.title } ?: emptyList()
        viewModel.submit(DreamSymbols(characters, emotions, objects, other,places))
    }
}
