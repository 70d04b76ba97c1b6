/*
 * Shows a paywall dialog that offers going pro, spending credits, or getting more credits, and
 * passes each choice to a listener the caller registers. The remaining-credit count is drawn
 * twice: first from the value cached in AppPreferences, then from ProWallDialogViewModel, whose
 * Loading, Success and Error states toggle the spinner and redraw the count. The view model must
 * exist before onCreateView starts the load, so it is created in onCreate. Click handlers and the
 * state observer are attached in onViewCreated, once the views are bound.
 */
package ch.b3nz.lucidity.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.progressindicator.CircularProgressIndicator
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import unnamed.Analytics
import androidx.fragment.app.DialogFragment as BaseDialogFragment
import unnamed.CreditsConfig

class ProWallDialog : BaseDialogFragment() {

    companion object {
        /**
         * The cost travels in the arguments bundle so it survives the fragment being recreated;
         * build the dialog through here, since the creditCost getter throws when arguments are
         * null.
         */
        fun newInstance(creditCost: Long): ProWallDialog {
            val dialog = ProWallDialog()
            val args = Bundle()
            args.putLong("creditCost", creditCost)
            dialog.arguments = args

            return dialog
        }
    }

    /**
     * getLong yields 0 when the bundle lacks the key, so a missing cost shows as 0 rather than
     * failing.
     */
    private val creditCost: Long
        get() = arguments?.getLong("creditCost")!!

    private lateinit var viewModel: ProWallDialogViewModel
    /**
     * While this is null the three choice buttons do nothing; setOnButtonClickListener fills it.
     */
    private var onButtonClickListener: OnButtonClickListener? = null

    private lateinit var remainingCreditsTextView: TextView
    private lateinit var getProBtn: Button
    private lateinit var useCreditBtn: Button
    private lateinit var getMoreCreditsBtn: TextView
    private lateinit var dismissBtn: AppCompatImageView

    private lateinit var remainingCreditsLoadingIndicator: CircularProgressIndicator

    interface OnButtonClickListener {
        fun onGetProClick()
        fun onUseCreditClick()
        fun onGetMoreCreditsClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_paywall, container, false)

        remainingCreditsTextView = view.findViewById(R.id.tv_remainingCredits)
        getProBtn = view.findViewById(R.id.btn_getPro)
        useCreditBtn = view.findViewById(R.id.btn_useCredit)
        getMoreCreditsBtn = view.findViewById(R.id.btn_getMoreCredits)
        dismissBtn = view.findViewById(R.id.btn_dismiss)

        remainingCreditsLoadingIndicator = view.findViewById(R.id.progressIndicator_creditsLoading)

        updateUseCreditButton(creditCost)

        // The cached count is shown at once so the text is not blank while the network load runs.
        loadCachedCredits()
        viewModel.loadRemainingCredits()

        dismissBtn.setOnClickListener {
            this.onDismissClick(it)
        }

        return view
    }

    fun updateUseCreditButton(creditCost: Long) {
        // The Int picks the plural form and the Long fills in the number, so a cost of 1 selects
        // the singular text and a cost of 3 the plural.
        useCreditBtn.text = resources.getQuantityString(
            R.plurals.btn_useCredit_template,
            creditCost.toInt(),
            creditCost
        )
    }

    fun showGetMoreCreditsButton(remainingCredits: Long) {
        // The button is shown regardless of the remaining credits
        getMoreCreditsBtn.visibility = View.VISIBLE
    }

    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener
    }

    fun updateRemainingCredits(remainingCredits: Long) {
        remainingCreditsTextView.text = resources.getQuantityString(
            R.plurals.tv_remainingCredits_template,
            remainingCredits.toInt(),
            remainingCredits
        )
        // A count of 0 greys out the credit button; any count of 1 or more enables it.
        useCreditBtn.isEnabled = remainingCredits >= 1
        showGetMoreCreditsButton(remainingCredits)
    }

    fun loadCachedCredits() {
        val preferences = AppPreferences.getInstance()
        // -100 marks that nothing is cached; non-negative counts are shown as they are; any other
        // negative value leaves the text as inflated from the layout.
        when (val cached = preferences.cachedNumberUserCredits) {
            -100L -> {
                // Use a fallback value when no credits cached
                updateRemainingCredits(CreditsConfig.defaultCredits())
            }
            in 0..Long.MAX_VALUE -> updateRemainingCredits(cached)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getProBtn.setOnClickListener {
            this.onGetProClick(it)
        }

        useCreditBtn.setOnClickListener {
            this.onUseCreditClick(it)
        }

        getMoreCreditsBtn.setOnClickListener {
            this.onGetMoreCreditsClick(it)
        }

        // Success replaces the cached count with the fetched one; Error only hides the spinner, so
        // the cached or default count stays visible.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ProWallDialogViewModel.UiState.Loading -> {
                    this.remainingCreditsLoadingIndicator.show()
                }
                is ProWallDialogViewModel.UiState.Success -> {
                    this.remainingCreditsLoadingIndicator.hide()
                    this.updateRemainingCredits(state.credits)
                }
                is ProWallDialogViewModel.UiState.Error -> {
                    this.remainingCreditsLoadingIndicator.hide()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.let {
            // requestFeature must run before the window gets content, so it is done here, right
            // after the base dialog is built and before it is shown.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setDimAmount(0.6f)
        }

        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Reached on back press or an outside touch because isCancelable is true, and on the close
        // button through onDismissClick.
        Analytics.log("cancelled_pro_wall_dialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is created, so it belongs here
        // rather than later.
        setStyle(STYLE_NORMAL, R.style.ProWallDialog)
        isCancelable = true

        // Scoped to this fragment, so the same view model and its state survive configuration
        // changes.
        viewModel = ViewModelProvider(this).get(ProWallDialogViewModel::class.java)
    }

    private fun onDismissClick(view: View) {
        // dismiss() does not trigger onCancel, so it is called by hand to log the cancel event for
        // the close button as well.
        this.dialog?.let { onCancel(it) }
        dismiss()
    }

    private fun onGetProClick(view: View) {
        onButtonClickListener?.onGetProClick()
    }

    private fun onUseCreditClick(view: View) {
        onButtonClickListener?.onUseCreditClick()
    }

    private fun onGetMoreCreditsClick(view: View) {
        onButtonClickListener?.onGetMoreCreditsClick()
    }
}
