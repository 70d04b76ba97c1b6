/*
 * Binds a dream-details edit screen to an EditDreamViewModel owned by the parent fragment, pushing
 * input from the lucidity selector, time-of-day spinner, time pickers, text fields and dream-type
 * toggles into the view model and logging analytics events for most taps. onCreateView obtains the
 * view model. onViewCreated looks up the views, attaches listeners, seeds the text fields once
 * from current state, then collects the state flow to refresh the other widgets. The companion's
 * handlers take the fragment as a parameter and reach its private fields. Time editing is
 * two-step: showTimePicker records which end is edited in timePickerTarget, and the confirm
 * handler reads it back.
 */
package ch.b3nz.lucidity.editdream.details

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.editdream.EditDreamViewModel
import ch.b3nz.lucidity.ui.CheckableDreamTypeView
import ch.b3nz.lucidity.ui.FontTextView
import ch.b3nz.lucidity.ui.LucidityLevelView
import ch.b3nz.lucidity.ui.TextInputView
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.skydoves.powerspinner.PowerSpinnerView
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.DateUtils
import unnamed.EventParams
import androidx.core.view.ViewCompat

class EditDreamDetailsFragment : BaseFragment() {

    companion object {

        /**
         * Takes no arguments; all data comes from the parent's shared view model, not from
         * fragment arguments.
         */
        fun create() = EditDreamDetailsFragment()

        private fun logLucidityLevelSet(lucidityLevel: Int) {
            Analytics.logEventWithParams("set_lucidity_level", EventParams.of("lucidity_level" to lucidityLevel))
        }

        /**
         * Each click handler reads isChecked after the click has been handled by the view and
         * forwards that value, so the view model mirrors the toggle's displayed state.
         */
        private fun onRecurrentClicked(
            fragment: EditDreamDetailsFragment,
            view: View,
        ) {
            Analytics.logEvent("clicked_is_recurring")
            fragment.viewModel.setRecurrent(fragment.recurrent.isChecked)
        }

        private fun onTimeFromClicked(
            fragment: EditDreamDetailsFragment,
            view: View,
        ) {
            Analytics.logEvent("clicked_time_from")
            // Passing true makes showTimePicker edit timeFrom and set timePickerTarget to 0.
            fragment.showTimePicker(fromOrTo = true)
        }

        private fun onTimeToClicked(
            fragment: EditDreamDetailsFragment,
            view: View,
        ) {
            Analytics.logEvent("clicked_time_to")
             fragment.showTimePicker(false)
        }

        private fun onTriggerFieldClicked(view: View) {
            Analytics.logEvent("clicked_on_trigger_field")
        }

        private fun onNotesFieldClicked(view: View) {
            Analytics.logEvent("clicked_on_notes_field")
        }

        private fun onNightmareClicked(
            fragment: EditDreamDetailsFragment,
            view: View,
        ) {
            Analytics.logEvent("clicked_is_nightmare")
            fragment.viewModel.setNightmare(fragment.nightmare.isChecked)
        }

        private fun onSleepParalysisClicked(
            fragment: EditDreamDetailsFragment,
            view: View,
        ) {
            Analytics.logEvent("clicked_is_sleep_paralysis")
            fragment.viewModel.setSleepParalysis(fragment.sleepParalysis.isChecked)
        }

        private fun onFalseAwakeningClicked(
            fragment: EditDreamDetailsFragment,
            view: View,
        ) {
            Analytics.logEvent("clicked_is_false_awakening")
            fragment.viewModel.setFalseAwakening(fragment.falseAwakening.isChecked)
        }

        /**
         * Refreshes both time labels right away instead of waiting for the state flow. The edited
         * end takes the picked value and the other end comes from current state. For example, with
         * target 1 and 7:30 picked, timeFrom stays as stored and timeTo becomes combineTime(7,
         * 30), which is also sent to setTimeTo.
         */
        private fun onTimePickerConfirmed(
            timePicker: MaterialTimePicker,
            fragment: EditDreamDetailsFragment,
            view: View,
        ) {
            val hour = timePicker.hour
            val minute = timePicker.minute
            val time = DateUtils.combineTime(hour, minute)
            val timeFrom: Int
            val timeTo: Int

            // timePickerTarget was set by the showTimePicker call that opened this picker, so it
            // identifies which end the user was editing.
            when (fragment.timePickerTarget) {
                0 -> {
                    timeFrom = time
                    timeTo = fragment.viewModel.state().value.timeTo
                    fragment.viewModel.setTimeFrom(time)
                }

                1 -> {
                    timeFrom = fragment.viewModel.state().value.timeFrom
                    timeTo = time
                    fragment.viewModel.setTimeTo(time)
                }

                else -> {
                    timeFrom = 0
                    timeTo = 0
                }
            }

            fragment.timeFromTextView.text = DateUtils.formatTimeOfDay(timeFrom)
            fragment.timeToTextView.text = DateUtils.formatTimeOfDay(timeTo)
        }
    }

    /**
     * Assigned in onCreateView. Any access before that throws, so listeners and collectors are
     * attached only afterwards.
     */
    private lateinit var viewModel: EditDreamViewModel

    // 0 while picking the start time, 1 while picking the end time
    private var timePickerTarget = 0

    /**
     * All view fields are lateinit and bound in onViewCreated. They must be assigned before
     * setOnClickListeners, setup or updateViews run.
     */
    private lateinit var lucidLevelView: LucidityLevelView
    private lateinit var triggerInput: TextInputView
    private lateinit var timeOfDaySpinner: PowerSpinnerView
    private lateinit var timeFromTextView: FontTextView
    private lateinit var timeToTextView: FontTextView
    private lateinit var notesInput: TextInputView
    private lateinit var nightmare: CheckableDreamTypeView
    private lateinit var sleepParalysis: CheckableDreamTypeView
    private lateinit var recurrent: CheckableDreamTypeView
    private lateinit var falseAwakening: CheckableDreamTypeView

    override fun getTitle() = "Edit Dream Info"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_edit_dream_details, container, false)
        ViewCompat.setElevation(view, 50f)
        // Scoping to requireParentFragment makes this instance shared with any other fragment that
        // asks the same parent for EditDreamViewModel. It also outlives this fragment's view.
        viewModel = ViewModelProvider(requireParentFragment()).get(EditDreamViewModel::class.java)
        return view
    }

    fun setOnClickListeners() {
        // This listener only logs. The level reaches the view model through the selectedArc
        // observer below.
        lucidLevelView.setOnLucidityLevelSelectedListener { level -> logLucidityLevelSet(level) }

        // distinctUntilChanged stops repeated emissions of the same arc from re-setting the level.
        // The observer is tied to viewLifecycleOwner, so it detaches with the view.
        lucidLevelView.selectedArc.distinctUntilChanged().observe(viewLifecycleOwner) { level ->
            viewModel.setLucidityLevel(level + 1)
        }

        // The item's position, not its text, is stored as the time of day. updateViews uses that
        // index to select the item.
        timeOfDaySpinner.setOnSpinnerItemSelectedListener<String> { _, _, newIndex, _ -> viewModel.setTimeOfDay(newIndex) }


        timeFromTextView.setOnClickListener { view -> onTimeFromClicked(this, view) }

        timeToTextView.setOnClickListener { view -> onTimeToClicked(this, view)  }

        triggerInput.editText.setOnClickListener { view ->
            onTriggerFieldClicked(view)
        }

        // The trigger text is forwarded on every change through onTextChanged, whereas notes below
        // are forwarded in afterTextChanged.
        triggerInput.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                "Trigger doOnTextChanged: $s"
                viewModel.setTrigger(s.toString())
            }
        })

        notesInput.editText.setOnClickListener { view ->
            onNotesFieldClicked(view)
        }

        notesInput.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                viewModel.setNotes(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })


        nightmare.setOnClickListener { view -> onNightmareClicked(this, view) }

        sleepParalysis.setOnClickListener { view -> onSleepParalysisClicked(this, view) }

        falseAwakening.setOnClickListener { view -> onFalseAwakeningClicked(this, view) }

        recurrent.setOnClickListener { view -> onRecurrentClicked(this, view) }
    }

    /**
     * true edits timeFrom and false edits timeTo. The chosen end's stored value pre-fills the
     * picker, split by DateUtils.hourOf/minuteOf.
     */
    fun showTimePicker(fromOrTo: Boolean) {
        val existingTime: Int
        if (fromOrTo) {
            existingTime = viewModel.state().value.timeFrom
            timePickerTarget = 0
        } else {
            existingTime = viewModel.state().value.timeTo
            timePickerTarget = 1
        }
        // The clock layout follows the device's 12/24-hour setting as reported by DateUtils.
        val is24Hour = DateUtils.is24HourFormat(context)
        val builder: MaterialTimePicker.Builder = MaterialTimePicker.Builder()
        val timeFormat = if (is24Hour) {
            TimeFormat.CLOCK_24H
        } else {
            TimeFormat.CLOCK_12H
        }
        val timePicker =
            builder.setTimeFormat(timeFormat).setHour(DateUtils.hourOf(existingTime)).setMinute(DateUtils.minuteOf(existingTime))
                .setTitleText(getString(if (fromOrTo) R.string.time_from else R.string.time_to)).setInputMode(0).build()
        // Shown with the parent fragment manager under a fixed tag. The positive-button listener
        // is registered right after show, before any button can be pressed.
        timePicker.show(parentFragmentManager, "TimePickerDialog")
        timePicker.addOnPositiveButtonClickListener { view -> onTimePickerConfirmed(timePicker, this, view) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lucidLevelView = view.findViewById(R.id.lucidity_level)
        triggerInput = view.findViewById(R.id.trigger)
        timeOfDaySpinner = view.findViewById(R.id.time_of_day_spinner)
        timeFromTextView = view.findViewById(R.id.time_from_text)
        timeToTextView = view.findViewById(R.id.time_to_text)
        notesInput = view.findViewById(R.id.notes)
        nightmare = view.findViewById(R.id.nightmare)
        sleepParalysis = view.findViewById(R.id.sleep_paralysis)
        recurrent = view.findViewById(R.id.recurrent)
        falseAwakening = view.findViewById(R.id.false_awakening)
        // Listeners are attached before setup seeds the fields, and before the state collector
        // starts.
        setOnClickListeners()
        setup()

        // Launched in the view lifecycle scope, so it is cancelled when the view is destroyed.
        // flowWithLifecycle pauses collection while the view is below STARTED and resumes it on
        // return.
        viewLifecycleOwner.lifecycleScope.launch {
            // The text fields are cleared before the state reaches updateViews
            viewModel.state()
                .map { state -> state.copy(notes = "", trigger = "") }
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { state -> updateViews(state) }
        }
    }

    /**
     * Only lucidity level and time of day are read from the passed state. The times and the four
     * toggles are read from the view model's current value.
     */
    fun updateViews(state: EditDreamViewModel.EditDreamState) {
        lucidLevelView.setLucidityLevel(state.lucidityLevel)
        // The trigger field is shown only when a lucidity level above 0 is set. Level 0 hides it
        // entirely (GONE) instead of leaving blank space.
        if (state.lucidityLevel > 0) {
            triggerInput.visibility = View.VISIBLE
        } else {
            triggerInput.visibility = View.GONE
        }
        timeOfDaySpinner.selectItemByIndex(state.timeOfDay)
        val timeFrom = viewModel.state().value.timeFrom
        val timeTo = viewModel.state().value.timeTo
        timeFromTextView.text = DateUtils.formatTimeOfDay(timeFrom)
        timeToTextView.text = DateUtils.formatTimeOfDay(timeTo)
        nightmare.isChecked = viewModel.state().value.isNightmare
        sleepParalysis.isChecked = viewModel.state().value.sleepParalysis
        falseAwakening.isChecked = viewModel.state().value.falseAwakening
        recurrent.isChecked = viewModel.state().value.isRecurrent
    }

    /**
     * Runs once per view creation. It writes notes and trigger into their inputs, which the state
     * collector never touches.
     */
    private fun setup() {
        lucidLevelView.setLucidityLevel(viewModel.state().value.lucidityLevel)
        notesInput.setText(viewModel.state().value.notes)

        StringBuilder().append("setup() Trigger: ").append(viewModel.state().value.trigger)
        triggerInput.setText(viewModel.state().value.trigger)
    }
}
