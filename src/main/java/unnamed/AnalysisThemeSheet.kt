/*
 * Shows a set of dream themes as swipeable pages inside a bottom sheet, with previous, next and
 * close buttons and a "position / count" readout. newInstance stores the dream date in the
 * fragment arguments, and the adapter built in onViewCreated reads it from there. The adapter
 * starts with an empty list, so callers fill it through showThemes after the view exists. A tap on
 * a theme inside a page goes from the adapter callback to onThemeClicked, which logs it and
 * forwards it to the optional OnOpenDetailsClickListener. When the dialog is shown, the sheet is
 * sized to 80% of the screen height and opened expanded.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2

import ch.b3nz.lucidity.data.models.DreamTheme
import ch.b3nz.lucidity.displaydreams.DreamThemesPagerAdapter

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.core.content.ContextCompat
import ch.b3nz.lucidity.R

class AnalysisThemeSheet : BottomSheetDialogFragment() {

    private lateinit var pager: ViewPager2
    private lateinit var currentPositionTextView: TextView
    private lateinit var itemCountTextView: TextView
    private lateinit var previousBtn: AppCompatImageButton
    private lateinit var nextBtn: AppCompatImageButton
    private lateinit var closeBtn: AppCompatImageView
    private lateinit var pagerAdapter: DreamThemesPagerAdapter

    /**
     * Stays null until setOnOpenDetailsClickListener is called; theme taps are still logged but go
     * nowhere while it is null.
     */
    private var onOpenDetailsClickListener: OnOpenDetailsClickListener? = null

    companion object {
        /**
         * Fragment arguments are kept by the framework when the fragment is recreated, so the date
         * survives, unlike a constructor parameter.
         */
        fun newInstance(dreamDate: Int) : AnalysisThemeSheet {
            return AnalysisThemeSheet().apply {
                arguments = Bundle().apply {
                    putInt("dreamDate", dreamDate)
                }
            }
        }
    }

    /**
     * Reads the arguments on every access; requireArguments throws if the fragment was built
     * without arguments, and getInt yields 0 if the key is absent.
     */
    private val dreamDate: Int
        get() = requireArguments().getInt("dreamDate")

    private fun setupBottomSheet(di: DialogInterface) {
        val dialog = di as BottomSheetDialog
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)

        bottomSheet?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.backgroundColor5))

        // Uses the whole display height, not the window or parent height; for example, 2400 px
        // gives a sheet height of 1920 px.
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val maxHeight = (screenHeight * 0.8).toInt()

        // Setting both the layout height and the minimum height keeps the sheet at 80% even when
        // the page content is shorter.
        bottomSheet?.layoutParams?.height = maxHeight
        bottomSheet?.minimumHeight = maxHeight

        if (bottomSheet != null) {
            // Make sure it opens in the expanded state
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.isFitToContents = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun onThemeClicked(theme: DreamTheme) {
        Analytics.logEvent("clicked_open_theme_details_from_sheet")
        onOpenDetailsClickListener?.onOpenDetailsClick(theme)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onPreviousClicked(view: View) {
        showPreviousPage()
    }

    private fun onNextClicked(view: View) {
        showNextPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run in onCreate, before onCreateDialog builds the dialog, or the rounded theme
        // is not applied.
        setStyle(STYLE_NORMAL, R.style.BottomSheet_RoundedTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sheet_analysis_theme, container, false)

        pager = view.findViewById(R.id.themes_pager)
        currentPositionTextView = view.findViewById(R.id.tv_current_position)
        itemCountTextView = view.findViewById(R.id.tv_item_count)
        previousBtn = view.findViewById(R.id.btn_previous)
        nextBtn = view.findViewById(R.id.btn_next)
        closeBtn = view.findViewById(R.id.btn_close)

        return view;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is given the child fragment manager and this fragment's lifecycle, so its
        // pages are tied to this sheet.
        val fragmentManager = childFragmentManager
        val lifecycle = lifecycle
        // The list starts empty, so the pager shows no pages and the counters stay blank until
        // showThemes supplies themes.
        val themes = mutableListOf<DreamTheme>()

        pagerAdapter = DreamThemesPagerAdapter(
            fragmentManager,
            lifecycle,
            themes,
            dreamDate
        ) { theme ->
            this.onThemeClicked(theme)
        }

        pager.adapter = pagerAdapter
        // Keeps one page on each side of the visible page prepared.
        pager.offscreenPageLimit = 1;

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Converts to a 1-based number for display; position 0 shows "1".
                val currentPosition = position + 1;

                "onPageSelected: $position"
                currentPositionTextView.text = currentPosition.toString()
                // The total is refreshed only when a page is selected, so it follows a themes
                // update only once a selection happens.
                itemCountTextView.text = pagerAdapter.itemCount.toString()
            }
        })

        closeBtn.setOnClickListener { this.onCloseClicked(it) }
        previousBtn.setOnClickListener { this.onPreviousClicked(it) }
        nextBtn.setOnClickListener { this.onNextClicked(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The sheet view is looked up in setupBottomSheet when the dialog is shown, not while it
        // is being created.
        dialog.setOnShowListener { dialogInterface ->
            setupBottomSheet(dialogInterface)
        }

        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Set background dim amount (0.0 - 1.0)
        dialog?.window?.setDimAmount(0.5f)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs on every dismissal, whether it comes from the close button, a swipe or a tap
        // outside.
        Analytics.logEvent("closed_analysis_theme_sheet")
    }

    /**
     * Must be called after onViewCreated; before that, pager and pagerAdapter are uninitialized
     * lateinit fields and access throws. The jump is not animated, and ViewPager2 clamps the index
     * to the available pages.
     */
    fun showThemes(themes: List<DreamTheme>, selectedIndex: Int) {
        pagerAdapter.updateThemes(themes)
        pager.setCurrentItem(selectedIndex, false)
    }

    fun showNextPage() {
        // Guards the last page; for example, with 3 themes at index 2, nothing happens.
        if (pager.currentItem < pagerAdapter.itemCount -1) {
            pager.setCurrentItem(pager.currentItem + 1, true)
        }
    }

    fun showPreviousPage() {
        // Does nothing on the first page, so pressing previous there leaves the selection
        // unchanged.
        if (pager.currentItem > 0) {
            pager.setCurrentItem(pager.currentItem - 1, true)
        }
    }

    fun setOnOpenDetailsClickListener(onOpenDetailsClickListener: OnOpenDetailsClickListener) {
        this.onOpenDetailsClickListener = onOpenDetailsClickListener
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface OnOpenDetailsClickListener {
        fun onOpenDetailsClick(theme: DreamTheme)
    }

}
