/*
 * Shows a collapsible card with low, medium and high radio buttons and publishes the chosen
 * lucidity level through lucidityLevelLiveData. A click emits 1 to 3, or 0 when the active level
 * is clicked again to clear it. setLucidityLevel only moves the checked button and emits nothing.
 * Both keep checkedId in step with the group.
 */
package ch.b3nz.lucidity.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.LiveData
import ch.b3nz.lucidity.R
import unnamed.MutableScoresLiveData

class LucidityFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ExpandableCardView(context, attrs, defStyle) {
    private val levelGroup: RadioGroup
    private val lowRadio: RadioButton
    private val mediumRadio: RadioButton
    private val highRadio: RadioButton
    /**
     * Id of the level last chosen by a click, or -1 when none is chosen. onLevelClick and
     * setLucidityLevel change it.
     */
    private var checkedId: Int = -1

    private val levelSource = MutableScoresLiveData<Int>()
    val lucidityLevelLiveData: LiveData<Int> = levelSource

    init {
        val content = LayoutInflater.from(context)
            .inflate(R.layout.view_filter_lucidity_level, this, false)
        setContent(content)
        setTitle(context.getString(R.string.lucidity_level_dialog_title))

        levelGroup = content.findViewById(R.id.lucidity_basic_high_group_radios)
        lowRadio = content.findViewById(R.id.lucidity_basic_dream_level_low)
        mediumRadio = content.findViewById(R.id.lucidity_basic_dream_level_medium)
        highRadio = content.findViewById(R.id.lucidity_basic_dream_level_high)

        val clickListener = OnClickListener { onLevelClick(it) }
        lowRadio.setOnClickListener(clickListener)
        mediumRadio.setOnClickListener(clickListener)
        highRadio.setOnClickListener(clickListener)

        // No checked-change listener is used. All handling runs through the click listeners, which
        // also fire when the already checked button is clicked.
        levelGroup.setOnCheckedChangeListener(null)
    }

    /**
     * A checked RadioButton stays checked when clicked again, so clearing has to be done by hand
     * here.
     */
    private fun onLevelClick(view: View) {
        val radioButton = view as RadioButton
        // Clicking the already checked level clears the filter
        if (checkedId == radioButton.id) {
            radioButton.isChecked = false
            levelSource.setValue(0)
            checkedId = -1
        } else {
            radioButton.isChecked = true
            checkedId = radioButton.id
            // An id outside the three buttons emits null, which differs from the 0 used for a
            // cleared filter.
            levelSource.setValue(when (radioButton.id) {
                R.id.lucidity_basic_dream_level_low -> 1
                R.id.lucidity_basic_dream_level_medium -> 2
                R.id.lucidity_basic_dream_level_high -> 3
                else -> null
            })
        }
    }

    /**
     * 1 to 3 checks the matching button. Any other value clears the group. Both cases update
     * checkedId.
     */
    fun setLucidityLevel(level: Int) {
        when (level) {
            1 -> lowRadio.isChecked = true
            2 -> mediumRadio.isChecked = true
            3 -> highRadio.isChecked = true
            else -> levelGroup.clearCheck()
        }
        // After clearCheck, the group reports -1, which matches checkedId's value for no level.
        // For example, setLucidityLevel(2) checks medium and stores its id, so a later user click
        // on medium clears the filter and emits 0.
        checkedId = levelGroup.checkedRadioButtonId
    }
}
