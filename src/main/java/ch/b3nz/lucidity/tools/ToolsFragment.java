/*
 * Runs the settings screen for the RC, morning reminder, evening reminder and ADA tools, and
 * writes every change straight to the LucidityPrefs singleton. When the activity is created,
 * refreshViews copies the stored values into the widgets, and only then does bindListeners attach
 * this fragment as the one listener for switches, rows, the frequency group and the time picker.
 * Each handler branches on the view id or the stored pickerTarget, saves the new value and usually
 * checks that tool's switch, which fires onCheckedChanged and saves the enabled flag too. Tone
 * rows open the system ringtone picker and return through onActivityResult. onPause saves the
 * custom message and hands the activity to LucidityBootReceiver.scheduleReminders.
 */
package ch.b3nz.lucidity.tools;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import co.ceryle.radiorealbutton.library.RadioRealButton;
import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;

import unnamed.BaseFragment;
import androidx.core.content.ContextCompat;
import unnamed.LucidityPrefs;
import unnamed.ReminderScheduler;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import unnamed.TimeUtils;

/**
 * Implements four listener interfaces so a single instance receives every callback, and dispatches
 * within each one by view id, request code or pickerTarget.
 */
public class ToolsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioRealButtonGroup.OnClickedButtonListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Values of pickerTarget for the two steps of the RC time window. The reminder rows use their
     * own view ids as targets, so these two must never equal those ids, or showTimePicker and
     * onTimeSet would take the wrong case.
     */
    private static final int RC_TIME_FROM = 0;
    private static final int RC_TIME_TO = 1;
    /**
     * Request codes passed to startActivityForResult. They tell onActivityResult which tool's tone
     * came back, and results with any other code are ignored.
     */
    private static final int RC_PICK_RINGTONE_REQ_CODE = 418;
    private static final int EVENING_PICK_RINGTONE_REQ_CODE = 95;

    @Override
    protected String getTitle() {
        return "Lucid Dreaming Tools";
    }

    /**
     * Master switch. Checking it hides all four tool containers and calls
     * ReminderScheduler.update.
     */
    @InjectView(R.id.pause_all_tool_switch)
    SwitchCompat pauseAllSwitch;

    // RC
    @InjectView(R.id.rc_tool_row_time) LinearLayout rcTimeLayout;
    @InjectView(R.id.rc_tool_row_tone) LinearLayout rcToneLayout;
    @InjectView(R.id.rc_tool_vibrate_layout) LinearLayout rcVibrateLayout;
    /**
     * Tapping this row resets the message text to the default string. The text is persisted only
     * in onPause.
     */
    @InjectView(R.id.rc_tool_custom_text_set_default) LinearLayout customRcTextLayout;
    @InjectView(R.id.rc_tool_time_tv) TextView rcTimeTextview;
    @InjectView(R.id.rc_tool_sound_btn) TextView rcToneTextview;
    @InjectView(R.id.rc_tool_custom_text_edittext) EditText customRcText;
    @InjectView(R.id.rc_tool_switch) SwitchCompat rcSwitch;
    @InjectView(R.id.rc_tool_vibrate_checkbox) CheckBox rcVibrateCheckbox;
    /**
     * The group's clicked position is saved as the RC frequency, and refreshViews restores that
     * same position.
     */
    @InjectView(R.id.rc_tool_frequency_radiogroup) RadioRealButtonGroup rcFrequencyRadiogroup;
    @InjectView(R.id.rc_tool_frequency_radiobtn_1) RadioRealButton rcFrequencyBtn1;
    @InjectView(R.id.rc_tool_frequency_radiobtn_2) RadioRealButton rcFrequencyBtn2;
    @InjectView(R.id.rc_tool_frequency_radiobtn_3) RadioRealButton rcFrequencyBtn3;
    @InjectView(R.id.rc_tool_frequency_radiobtn_4) RadioRealButton rcFrequencyBtn4;

    // Morning reminder
    @InjectView(R.id.morning_reminder_tool_switch) SwitchCompat morningSwitch;
    @InjectView(R.id.morning_reminder_tool_row_time) LinearLayout morningTimeLayout;
    @InjectView(R.id.morning_reminder_tool_time_tv) TextView morningTimeTextview;

    // Evening reminder
    @InjectView(R.id.evening_reminder_tool_switch) SwitchCompat eveningSwitch;
    @InjectView(R.id.evening_reminder_tool_row_time) LinearLayout eveningTimeLayout;
    @InjectView(R.id.evening_reminder_tool_time_tv) TextView eveningTimeTextview;
    @InjectView(R.id.evening_reminder_tool_row_tone) LinearLayout eveningToneLayout;
    @InjectView(R.id.evening_reminder_tool_sound_btn) TextView eveningToneTextview;
    @InjectView(R.id.evening_reminder_tool_vibrate_checkbox) CheckBox eveningVibrateCheckbox;
    @InjectView(R.id.evening_reminder_tool_vibrate_layout) LinearLayout eveningVibrateLayout;

    // ADA
    @InjectView(R.id.ada_tool_switch)
    SwitchCompat adaSwitch;

    // Show/Hide cards
    @InjectView(R.id.ada_card) CardView adaCard;
    @InjectView(R.id.ada_container) ViewGroup adaContainer;
    @InjectView(R.id.reality_checks_card) CardView rcCard;
    @InjectView(R.id.reality_checks_container) ViewGroup rcContainer;
    @InjectView(R.id.morning_reminder_card) CardView morningCard;
    @InjectView(R.id.morning_reminder_container) ViewGroup morningContainer;
    @InjectView(R.id.evening_reminder_card) CardView eveningCard;
    @InjectView(R.id.evening_reminder_container) ViewGroup eveningContainer;

    /**
     * Time being picked:
     * 0 : RC start
     * 1 : RC end
     * morning / evening reminder row id : that reminder's time
     */
    private int pickerTarget;


    /**
     * Takes no arguments because the fragment reads all its state from LucidityPrefs, so nothing
     * goes into a Bundle.
     */
    public static ToolsFragment newInstance() {
        ToolsFragment fragment = new ToolsFragment();

        return fragment;
    }

    public ToolsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_tools, container, false);
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(true);
        // refreshViews must run before bindListeners. Otherwise setChecked and setPosition would
        // invoke the handlers, write the just-read values back, and the pause switch would also
        // trigger ReminderScheduler.update.
        refreshViews();
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The EditText has no change listener, so this is the only place its text reaches prefs.
        // An edited message is saved only when the screen pauses.
        LucidityPrefs.getInstance().setCustomRcText(customRcText.getText().toString());

        // Called on every pause whatever changed, after the message is stored.
        LucidityBootReceiver.scheduleReminders(getActivity());
    }

    /**
     * Reads every setting afresh from LucidityPrefs and pushes it into the widgets. It writes
     * nothing itself, provided it runs before bindListeners.
     */
    private void refreshViews() {
        // Hide or Show cards
        boolean isPaused = LucidityPrefs.getInstance().isAllPaused();
        // Same visibility rule as applyPauseState: when paused, all four containers are GONE,
        // otherwise all are VISIBLE.
        rcContainer.setVisibility(isPaused ? View.GONE : View.VISIBLE);
        morningContainer.setVisibility(isPaused ? View.GONE : View.VISIBLE);
        eveningContainer.setVisibility(isPaused ? View.GONE : View.VISIBLE);
        adaContainer.setVisibility(isPaused ? View.GONE : View.VISIBLE);

        pauseAllSwitch.setChecked(LucidityPrefs.getInstance().isAllPaused());

        // RC
        rcSwitch.setChecked(LucidityPrefs.getInstance().isRcEnabled());
        // Shows the RC window as "from - to", each end formatted by TimeUtils. onTimeSet rebuilds
        // this same format.
        rcTimeTextview.setText(TimeUtils.formatTime(LucidityPrefs.getInstance().getRcTimeFrom()) + " - " + TimeUtils.formatTime(LucidityPrefs.getInstance().getRcTimeTo()));
        // An empty stored tone shows the tools_none string instead of a ringtone title.
        rcToneTextview.setText(getToneTitle(LucidityPrefs.getInstance().getRcTone()));
        rcVibrateCheckbox.setChecked(LucidityPrefs.getInstance().isRcVibrate());

        rcFrequencyRadiogroup.setPosition(LucidityPrefs.getInstance().getRcFrequency(), false);

        // Morning reminder
        morningSwitch.setChecked(LucidityPrefs.getInstance().isMorningReminderEnabled());
        morningTimeTextview.setText(TimeUtils.formatTime(LucidityPrefs.getInstance().getMorningReminderTime()));

        // Evening reminder
        eveningSwitch.setChecked(LucidityPrefs.getInstance().isEveningReminderEnabled());
        eveningTimeTextview.setText(TimeUtils.formatTime(LucidityPrefs.getInstance().getEveningReminderTime()));
        eveningToneTextview.setText(getToneTitle(LucidityPrefs.getInstance().getEveningReminderTone()));
        eveningVibrateCheckbox.setChecked(LucidityPrefs.getInstance().isEveningReminderVibrate());

        // ADA
        adaSwitch.setChecked(LucidityPrefs.getInstance().isAdaEnabled());

        // Custom reality check message
        customRcText.setText(LucidityPrefs.getInstance().getCustomRcText());
    }

    /**
     * The vibrate rows get click listeners as well as their checkboxes, so a tap anywhere on the
     * row toggles the box. The time and tone labels have no listeners; their enclosing rows do.
     */
    private void bindListeners() {
        pauseAllSwitch.setOnCheckedChangeListener(this);

        // RC
        rcSwitch.setOnCheckedChangeListener(this);
        rcTimeLayout.setOnClickListener(this);
        rcToneLayout.setOnClickListener(this);
        rcVibrateLayout.setOnClickListener(this);
        rcVibrateCheckbox.setOnCheckedChangeListener(this);
        rcFrequencyRadiogroup.setOnClickedButtonListener(this);


        // Morning
        morningSwitch.setOnCheckedChangeListener(this);
        morningTimeLayout.setOnClickListener(this);
        // Evening
        eveningSwitch.setOnCheckedChangeListener(this);
        eveningTimeLayout.setOnClickListener(this);
        eveningToneLayout.setOnClickListener(this);
        eveningVibrateLayout.setOnClickListener(this);
        eveningVibrateCheckbox.setOnCheckedChangeListener(this);

        // ADA
        adaSwitch.setOnCheckedChangeListener(this);

        customRcTextLayout.setOnClickListener(this);
    }

    /**
     * Runs for user taps and also for setChecked calls from the other handlers, but only when the
     * state actually changes. That is how auto-enabling a tool gets saved. Only the pause and ADA
     * cases call ReminderScheduler.update here; the other cases just store the flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.pause_all_tool_switch:
                LucidityPrefs.getInstance().setAllPaused(isChecked);
                applyPauseState(isChecked);
                break;
            case R.id.rc_tool_switch:
                LucidityPrefs.getInstance().setRcEnabled(isChecked);
                break;
            case R.id.rc_tool_vibrate_checkbox:
                LucidityPrefs.getInstance().setRcVibrate(isChecked);
                break;
            case R.id.morning_reminder_tool_switch:
                LucidityPrefs.getInstance().setMorningReminderEnabled(isChecked);
                break;
            case R.id.evening_reminder_tool_switch:
                LucidityPrefs.getInstance().setEveningReminderEnabled(isChecked);
                break;
            case R.id.evening_reminder_tool_vibrate_checkbox:
                LucidityPrefs.getInstance().setEveningReminderVibrate(isChecked);
                break;
            case R.id.ada_tool_switch:
                LucidityPrefs.getInstance().setAdaEnabled(isChecked);
                ReminderScheduler.update(l());
                break;
            default:
                break;
        }

    }

    /**
     * Updates the scheduler first, then hides the four containers when paused or shows them when
     * resumed.
     */
    private void applyPauseState(boolean isChecked) {
        ReminderScheduler.update(l());
        rcContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        morningContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        eveningContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        adaContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rc_tool_row_time:
                // Start sub-timepickers
                showTimePicker(LucidityPrefs.getInstance().getRcTimeFrom(), RC_TIME_FROM);
                break;
            case R.id.rc_tool_row_tone:
                // The current tone is passed so the picker preselects it.
                pickRingtone(RC_PICK_RINGTONE_REQ_CODE, Uri.parse(LucidityPrefs.getInstance().getRcTone()));
                break;
            case R.id.rc_tool_vibrate_layout:
                // Toggling the box fires onCheckedChanged, which saves the vibrate flag. The tool
                // is then switched on, whichever way the box went.
                rcVibrateCheckbox.setChecked(!rcVibrateCheckbox.isChecked());
                rcSwitch.setChecked(true);
                break;
            case R.id.rc_tool_custom_text_set_default:
                // Changes only the EditText. The default text reaches prefs on the next onPause.
                customRcText.setText(getString(R.string.notif_rc_content));
                break;
            case R.id.morning_reminder_tool_row_time:
                // The row's own view id serves as the picker target, matching the case labels in
                // showTimePicker and onTimeSet.
                showTimePicker(LucidityPrefs.getInstance().getMorningReminderTime(), R.id.morning_reminder_tool_row_time);
                break;
            case R.id.evening_reminder_tool_row_time:
                showTimePicker(LucidityPrefs.getInstance().getEveningReminderTime(), R.id.evening_reminder_tool_row_time);
                break;
            case R.id.evening_reminder_tool_row_tone:
                pickRingtone(EVENING_PICK_RINGTONE_REQ_CODE, Uri.parse(LucidityPrefs.getInstance().getEveningReminderTone()));
                break;
            case R.id.evening_reminder_tool_vibrate_layout:
                eveningVibrateCheckbox.setChecked(!eveningVibrateCheckbox.isChecked());
                eveningSwitch.setChecked(true);
            default:
                break;
        }
    }

    /**
     * Stores the target in a field because onTimeSet carries no tag saying which time was picked,
     * so only one picker can be pending at a time. For the four known targets, initialTime is
     * re-read from prefs. The passed value therefore matters only for an unknown target, which
     * also gets an empty title.
     */
    private void showTimePicker(int initialTime, int pickerTarget) {
        this.pickerTarget = pickerTarget;
        String pickerTitle = "";

        switch (pickerTarget) {
            case RC_TIME_FROM:
                initialTime = LucidityPrefs.getInstance().getRcTimeFrom();
                pickerTitle = getString(R.string.time_from);
                break;
            case RC_TIME_TO:
                initialTime = LucidityPrefs.getInstance().getRcTimeTo();
                pickerTitle = getString(R.string.time_to);
                break;
            case R.id.morning_reminder_tool_row_time:
                initialTime = LucidityPrefs.getInstance().getMorningReminderTime();
                pickerTitle = getString(R.string.tools_morning_reminder);
                break;
            case R.id.evening_reminder_tool_row_time:
                initialTime = LucidityPrefs.getInstance().getEveningReminderTime();
                pickerTitle = getString(R.string.tools_evening_reminder);
                break;
            default:
                break;
        }

        // Splits the stored time into hour and minute with TimeUtils, and uses the device setting
        // to choose 12- or 24-hour display.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, TimeUtils.getHours(initialTime), TimeUtils.getMinutes(initialTime), TimeUtils.is24HourFormat(getActivity()));
        tpd.setAccentColor(ContextCompat.getColor(getActivity(), R.color.primary));
        tpd.setTitle(pickerTitle);
        tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");
    }

    /**
     * Silent and default entries are offered. Choosing silent returns a null URI, which
     * onActivityResult stores as an empty string. The sound type ORs ringtone and notification
     * together, so both kinds are listed.
     */
    private void pickRingtone(int requestCode, Uri uri) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.tools_select_tone));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE | RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Converts the chosen hour and minute with TimeUtils.toTime, ignores seconds, and routes by
     * pickerTarget. Example: a tap on the RC time row opens "from"; picking it saves "from" and at
     * once opens the "to" picker titled time_to. The label shows the new "from" with the old "to"
     * until the second pick saves "to", rewrites the label and switches RC on.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        int time = TimeUtils.toTime(hourOfDay, minute);
        String formatted = TimeUtils.formatTime(time);
        switch (pickerTarget) {
            case RC_TIME_FROM:
                int timeTo = LucidityPrefs.getInstance().getRcTimeTo();
                LucidityPrefs.getInstance().setRcTimeFrom(time);
                // This call overwrites pickerTarget with RC_TIME_TO, so the next onTimeSet takes
                // the second case. If that dialog is dismissed instead, only "from" has changed
                // and RC stays as it was.
                showTimePicker(timeTo, RC_TIME_TO);
                String rcTimeText = TimeUtils.formatTime(time) + " - " + TimeUtils.formatTime(timeTo);
                rcTimeTextview.setText(rcTimeText);
                break;
            case RC_TIME_TO:
                int timeFrom = LucidityPrefs.getInstance().getRcTimeFrom();
                LucidityPrefs.getInstance().setRcTimeTo(time);
                rcTimeText = TimeUtils.formatTime(timeFrom) + " - " + TimeUtils.formatTime(time);
                rcTimeTextview.setText(rcTimeText);
                // Setting a time switches the tool on. setChecked fires onCheckedChanged, which
                // stores the enabled flag.
                rcSwitch.setChecked(true);
                break;
            case R.id.morning_reminder_tool_row_time:
                LucidityPrefs.getInstance().setMorningReminderTime(time);
                morningTimeTextview.setText(formatted);
                morningSwitch.setChecked(true);
                break;
            case R.id.evening_reminder_tool_row_time:
                LucidityPrefs.getInstance().setEveningReminderTime(time);
                Log.i("yolo", formatted);
                eveningTimeTextview.setText(formatted);
                // Same auto-enable as the morning case, saved through onCheckedChanged.
                eveningSwitch.setChecked(true);
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and other request codes are ignored. Only for an OK result with one of
        // the two tone codes is data read for the picked URI.
        if (resultCode == Activity.RESULT_OK && (requestCode == RC_PICK_RINGTONE_REQ_CODE || requestCode == EVENING_PICK_RINGTONE_REQ_CODE)) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null URI means silent was chosen. It is stored as an empty string, which
            // getToneTitle shows as tools_none.
            String uriString = (uri == null) ? "" : uri.toString();
            String title = getToneTitle(uriString);

            switch (requestCode) {
                case RC_PICK_RINGTONE_REQ_CODE:
                    LucidityPrefs.getInstance().setRcTone(uriString);
                    rcToneTextview.setText(title);
                    rcSwitch.setChecked(true);
                    break;
                case EVENING_PICK_RINGTONE_REQ_CODE:
                    LucidityPrefs.getInstance().setEveningReminderTone(uriString);
                    eveningToneTextview.setText(title);
                    eveningSwitch.setChecked(true);
                    break;
                default:
                    // The outer check already limits requestCode to the two tone codes, so this
                    // branch is not reached.
                    Log.i("LucidityMaterial", "wtf");
                    break;
            }
        }
    }

    /**
     * An empty string means no tone and yields the tools_none text. Any other string is parsed as
     * a URI and resolved through RingtoneManager to that ringtone's display title.
     */
    private String getToneTitle(String uriString) {
        String title;
        if (uriString.equals("")) {
            title = getString(R.string.tools_none);
        } else {
            Uri uri = Uri.parse(uriString);
            Log.i("LucidityMaterial", "URI : " + uri);
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
            title = ringtone.getTitle(getActivity());
            // Stops the Ringtone object, which was obtained here only to read its title.
            ringtone.stop();
        }
        return title;
    }


    @Override
    public void onClickedButton(RadioRealButton button, int position) {
        LucidityPrefs.getInstance().setRcFrequency(position);
        rcSwitch.setChecked(true);
    }
}
