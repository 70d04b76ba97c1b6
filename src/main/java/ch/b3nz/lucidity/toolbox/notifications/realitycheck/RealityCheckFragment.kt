/*
 * Settings screen for reality-check reminders: it inflates a card into the base fragment's layout,
 * forwards each user edit to RealityCheckViewModel, and redraws the card from the view model's
 * state flow. Every state emission also reschedules the reality checks, so any edit takes effect
 * at once. Tone and vibration are read from and edited in the notification channel on Android 8.0
 * and later, and from AppPreferences before that. The time range is picked in two steps, start
 * first, with the end picker opening as soon as a start is confirmed.
 */
package ch.b3nz.lucidity.toolbox.notifications.realitycheck

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler
import ch.b3nz.lucidity.toolbox.notifications.ToolNotificationBaseFragment
import ch.b3nz.lucidity.ui.FontEditText
import ch.b3nz.lucidity.ui.FontTextView
import co.ceryle.radiorealbutton.RadioRealButton
import co.ceryle.radiorealbutton.RadioRealButtonGroup
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import kotlinx.coroutines.launch
import androidx.core.content.ContextCompat
import unnamed.DateUtils

open class RealityCheckFragment : ToolNotificationBaseFragment() {

    companion object

    /**
     * Assigned in onViewCreated, which the fragment lifecycle runs before onResume reads it.
     */
    private lateinit var viewModel: RealityCheckViewModel

    private lateinit var timeLayout: LinearLayout
    private lateinit var timeTextview: FontTextView
    private lateinit var frequencyGroup: RadioRealButtonGroup
    private lateinit var customTextEditText: FontEditText
    private lateinit var resetCustomTextBtn: View
    private lateinit var rcToneLayout: LinearLayout
    private lateinit var rcToneTextview: TextView
    private lateinit var rcVibrateCheckbox: CheckBox
    private lateinit var rcVibrateLayout: LinearLayout

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume because the user may have changed the channel's sound or
        // vibration in system settings and come back.
        viewModel.setRingtoneName(getRingtoneName())
        viewModel.setVibrateEnabled(isVibrateEnabled())
    }

    override val toolName: String get() = "Reality Checks Tool"

    override val notificationIcon: Drawable get() =
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_path_reality_check)!!

    override val imageTransitionName: String get() = "realityCheckImage"
    override val titleText: String get() = getString(R.string.reality_checks_title)
    override val subtitleText: String get() = getString(R.string.reality_checks_subtitle)
    override val cardSubtitleText: String get() = getString(R.string.reality_check_card_subtitle)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(RealityCheckViewModel::class.java)

        // Inflate the card and add it
        val cardView = layoutInflater.inflate(R.layout.reality_check_notification_card, mCardContainer, false)
        addCardBelowSubtitle(cardView)

        // Bind card views
        timeLayout = cardView.findViewById(R.id.timeLayout)
        timeTextview = cardView.findViewById(R.id.timeTextview)
        frequencyGroup = cardView.findViewById(R.id.frequencyGroup)
        customTextEditText = cardView.findViewById(R.id.customTextEditText)
        resetCustomTextBtn = cardView.findViewById(R.id.resetCustomTextBtn)
        rcToneLayout = cardView.findViewById(R.id.rcToneLayout)
        rcToneTextview = cardView.findViewById(R.id.rcToneTextview)
        rcVibrateCheckbox = cardView.findViewById(R.id.rcVibrateCheckbox)
        rcVibrateLayout = cardView.findViewById(R.id.rcVibrateLayout)

        // Initialize text field once, outside of the flow
        customTextEditText.setText(viewModel.state.value.customText)

        // Wire UI events -> ViewModel
        switch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setEnabled(isChecked)
            updateSwitchThumbIcon(isChecked)
        }
        // The clicked button's index is stored directly as the frequency position, which the
        // collector below feeds back into setPosition.
        frequencyGroup.setOnClickedButtonListener { _: RadioRealButton?, position: Int ->
            viewModel.setFrequency(position)
        }
        customTextEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setCustomText(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // Time picker
        timeLayout.setOnClickListener { showTimePicker(true) }
        // setText fires the TextWatcher above, so the placeholder text also reaches
        // viewModel.setCustomText.
        resetCustomTextBtn.setOnClickListener {
            // Reset to default custom text
            customTextEditText.setText(getString(R.string.reality_check_custom_text_placeholder))
        }

        // Tone & vibrate
        rcToneLayout.setOnClickListener {
            val uri = Uri.parse(AppPreferences.getInstance().rcToneUri)
            openRingtonePicker(uri)
        }
        rcVibrateLayout.setOnClickListener {
            // On 26+ vibration belongs to the channel, so the checkbox isn't toggled here; the new
            // value is picked up by isVibrateEnabled in onResume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On 26+ open the channel settings
                openChannelSettings("reality_checks_notification_channel_id")
            } else {
                rcVibrateCheckbox.isChecked = !rcVibrateCheckbox.isChecked
            }
        }
        rcVibrateCheckbox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setVibrateEnabled(isChecked)
        }

        // Observe state & update views
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the view's lifecycle and includes the current state on start,
            // so the card is filled and the reminders rescheduled as soon as the view exists.
            viewModel.state.collect { s ->
                updateCardState(s.enabled)
                frequencyGroup.setPosition(s.frequencyPosition, false)
                val startHm = DateUtils.formatTimeOfDay(s.startTime)
                val endHm = DateUtils.formatTimeOfDay(s.endTime)
                timeTextview.text = "$startHm - $endHm"
                rcToneTextview.text = s.ringtoneName
                rcVibrateCheckbox.isChecked = s.vibrate

                // Reschedule
                ReminderScheduler.scheduleRealityChecks(requireContext())
            }
        }
    }

    private fun openRingtonePicker(alarmSound: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On 26+ open the channel settings
            openChannelSettings("reality_checks_notification_channel_id")
        } else {
            // Before Android 8.0 the system ringtone picker is used; the picked tone comes back
            // through the fragment's activity-result callback with request code 2000.
            val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
            intent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_TITLE,
                getString(R.string.reality_check_tone_title)
            )
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
            // The two types are ORed into one bitmask so the picker lists both ringtones and
            // notification sounds.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE or RingtoneManager.TYPE_NOTIFICATION)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarmSound)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, 2000)
        }
    }

    /**
     * On 26+ the tone is read from the reality-check channel, which must already exist; earlier
     * versions read the URI stored in AppPreferences.
     */
    private fun getRingtoneName(): String {
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = requireContext()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            uri = manager.getNotificationChannel("reality_checks_notification_channel_id").sound
        } else {
            uri = Uri.parse(AppPreferences.getInstance().rcToneUri)
        }
        return getRingtoneTitle(uri)
    }

    /**
     * Follows the same version split as getRingtoneName: the channel's vibration setting on 26+,
     * the stored preference before.
     */
    private fun isVibrateEnabled(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) isVibrationEnabled("reality_checks_notification_channel_id")
        else AppPreferences.getInstance().rcVibrate

    /**
     * Applies the picked start or end time.
     */
    fun applyTimeRange(
        hour: Int,
        minute: Int,
        isStart: Boolean
    ) {
        // Confirming a start stores it and opens the end picker right away, so a range is set in
        // one pass; cancelling the end picker keeps the new start with the old end.
        if (isStart) {
            val start = DateUtils.combineTime(hour, minute)
            viewModel.setStartTime(start)
            showTimePicker(false);
        } else {
            val end = DateUtils.combineTime(hour, minute)
            viewModel.setEndTime(end)
        }
    }

    /**
     * Shows Material time picker for the start or end time.
     */
    private fun showTimePicker(isStart: Boolean) {
        // The picker starts from the stored preference value, split into hour and minute by
        // DateUtils.hourOf and DateUtils.minuteOf.
        val timeInt = if(isStart) AppPreferences.getInstance().rcTimeStart
            else AppPreferences.getInstance().rcTimeEnd
        val initial = if(isStart) {
            requireContext().getString(R.string.reality_check_time_range_from_time_picker_title)
        } else {
            requireContext().getString(R.string.reality_check_time_range_to_time_picker_title)
        }
        // The clock face follows the device's 12- or 24-hour setting.
        val is24 = DateUtils.is24HourFormat(context)
        val dialog = MaterialTimePicker.Builder()
            .setTimeFormat(if (is24) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
            .setHour(DateUtils.hourOf(timeInt))
            .setMinute(DateUtils.minuteOf(timeInt))
            .setTitleText(initial)
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .build()
        // The listener captures isStart, so applyTimeRange knows which end of the range the picked
        // time belongs to.
        dialog.addOnPositiveButtonClickListener { applyTimeRange(dialog.hour, dialog.minute, isStart);}
        dialog.show(getFragmentManager(requireContext()), "TimePickerDialog")
    }
}
