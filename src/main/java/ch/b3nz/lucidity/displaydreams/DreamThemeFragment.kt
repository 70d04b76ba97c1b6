/*
 * Shows one theme of a dream analysis: its localized name, why it was detected, its meaning and an
 * image loaded by Glide from a path built with the theme key's slug. newInstance stores the theme
 * and the dream date as arguments, and the getters read them back. On view creation, the
 * activity-scoped DreamThemeViewModel is asked for theme counts at that date. A tap on the details
 * button goes to the listener given through setListener.
 */
package ch.b3nz.lucidity.displaydreams

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.DreamTheme
import ch.b3nz.lucidity.utils.MiscUtils
import com.bumptech.glide.Glide

class DreamThemeFragment : BaseFragment() {

    fun interface OnThemeSelectedListener {
        fun onThemeSelected(dreamTheme: DreamTheme)
    }

    companion object {
        /**
         * Arguments keep the theme and date across fragment recreation.
         */
        fun newInstance(dreamTheme: DreamTheme, dreamDate: Int) = DreamThemeFragment().apply {
            arguments = Bundle().apply {
                putParcelable("dreamTheme", dreamTheme)
                putInt("dreamDate", dreamDate)
            }
        }
    }

    private val viewModel: DreamThemeViewModel by activityViewModels()

    private lateinit var iconImageView: AppCompatImageView
    private lateinit var titleTextView: TextView
    private lateinit var detectionExplanationTextView: TextView
    private lateinit var meaningTextView: TextView
    private lateinit var openThemeDetailsBtn: TextView
    private lateinit var subtitleTextView: TextView

    /**
     * Read from the arguments on every access; the non-null assertion throws when the theme is
     * missing.
     */
    private val dreamTheme: DreamTheme
        get() = requireArguments().getParcelable<DreamTheme>("dreamTheme")!!

    private val dreamDate: Int
        get() = requireArguments().getInt("dreamDate")

    /**
     * Not kept across recreation; while it is null, a tap on the details button does nothing.
     */
    private var listener: OnThemeSelectedListener? = null

    /**
     * Views are bound here, before onViewCreated fills them.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?) = layoutInflater
        .inflate(R.layout.fragment_dream_theme, viewGroup, false)
        .apply {
            iconImageView = findViewById(R.id.iconImageView)
            titleTextView = findViewById(R.id.titleTextView)
            detectionExplanationTextView = findViewById(R.id.detectionExplanationTextView)
            meaningTextView = findViewById(R.id.meaningTextView)
            openThemeDetailsBtn = findViewById(R.id.openThemeDetailsBtn)
            subtitleTextView = findViewById(R.id.subtitleTextView)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView.text = dreamTheme.getLocalizedName()
        detectionExplanationTextView.text = dreamTheme.detectionExplanation
        meaningTextView.text = dreamTheme.meaning
        openThemeDetailsBtn.setOnClickListener(::onOpenThemeDetailsClick)

        val dreamThemeImageUrl = "https://assets.example/storage/v1/object/public/theme-images/v1/" +
                "${MiscUtils.toThemeSlug(dreamTheme.themeKey)}.png"

        // The same drawable shows while loading, on failure and for a null source. The image is
        // sized to 256 by 256 pixels.
        Glide.with(requireContext())
            .load(dreamThemeImageUrl)
            .placeholder(R.drawable.btn_success_background)
            .error(R.drawable.btn_success_background)
            .fallback(R.drawable.btn_success_background)
            .override(256, 256)
            .into(iconImageView)

        // The view model is scoped to the activity, so it is shared by every fragment of that
        // activity.
        viewModel.retrieveThemeCountMap(dreamDate)
    }

    private fun onOpenThemeDetailsClick(view: View) {
        listener?.onThemeSelected(dreamTheme)
    }

    fun setListener(listener: OnThemeSelectedListener) {
        this.listener = listener
    }

}
