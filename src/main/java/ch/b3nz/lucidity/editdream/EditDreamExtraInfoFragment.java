/*
 * Edits the extra details of the dream returned by getDream(): lucid and favorite flags, date, day
 * period, sleep time range, four yes/no switches, three seek-bar ratings and notes. onCreateView
 * inflates the layout and binds the views. Each onResume first copies the dream's stored values
 * into the views and then attaches listeners. From then on, every listener writes its change
 * straight into the dream object, so saveChanges has nothing to do. The date and time pickers
 * report back through this fragment's onDateSet and onTimeSet. timePickerMode tells onTimeSet
 * which end of the time range the current dialog belongs to.
 */
package ch.b3nz.lucidity.editdream;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.ui.CustomSeekbarView;

import com.like.LikeButton;

import unnamed.BaseEditDreamFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import unnamed.DateTimeUtils;
import com.like.OnLikeListener;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.core.content.ContextCompat;
import unnamed.ThemeHelper;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import androidx.core.view.ViewCompat;

public class EditDreamExtraInfoFragment extends BaseEditDreamFragment
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * These fields are assigned by ButterKnife.inject in onCreateView and stay null until then, so
     * only code that runs after view creation may use them.
     */
    @InjectView(R.id.lucidity_seekbar)
    CustomSeekbarView lucidityBar;
    @InjectView(R.id.vividness_seekbar)
    CustomSeekbarView vividityBar;
    @InjectView(R.id.realism_seekbar)
    CustomSeekbarView realismSeekBar;
    @InjectView(R.id.lucid_button)
    LikeButton lucidBtn;
    @InjectView(R.id.favorite_button)
    LikeButton favoriteBtn;
    @InjectView(R.id.extra_info_row_date)
    TableRow dateRow;
    @InjectView(R.id.extra_info_row_notes)
    TableRow notesRow;
    @InjectView(R.id.extra_info_row_day_period)
    TableRow dayPeriodRow;
    @InjectView(R.id.extra_info_row_sleep_time)
    TableRow timeRow;
    @InjectView(R.id.extra_info_row_nightmare)
    TableRow nightmareRow;
    @InjectView(R.id.extra_info_row_recurrent)
    TableRow recurrentRow;
    @InjectView(R.id.extra_info_row_sleep_paralysis)
    TableRow sleepParalysisRow;
    @InjectView(R.id.extra_info_row_false_awakening)
    TableRow falseAwakeningRow;
    @InjectView(R.id.extra_info_date_tv)
    TextView dateTextView;
    @InjectView(R.id.extra_info_day_period_tv)
    TextView dayPeriodTextView;
    @InjectView(R.id.extra_info_sleep_time_tv)
    TextView timeTextView;
    @InjectView(R.id.extra_info_nightmare_switch)
    SwitchCompat nightmareSwitch;
    @InjectView(R.id.extra_info_recurrent_switch)
    SwitchCompat recurrentSwitch;
    @InjectView(R.id.extra_info_sleep_paralysis_switch)
    SwitchCompat sleepParalysisSwitch;
    @InjectView(R.id.extra_info_false_awakening_switch)
    SwitchCompat falseAwakeningSwitch;
    @InjectView(R.id.extra_info_notes_et)
    EditText notesEditText;

    // 0 while the start time is picked, 1 while the end time is picked
    private int timePickerMode;

    /**
     * Kept so that setListeners can detach the previous watcher. addTextChangedListener adds to a
     * list rather than replacing, so without removal every resume would stack another watcher
     * calling setNotes.
     */
    private TextWatcher notesWatcher;

    /**
     * Takes no arguments; the dream being edited is reached through the base class's getDream().
     */
    public static EditDreamExtraInfoFragment newInstance() {
        return new EditDreamExtraInfoFragment();
    }

    @Override
    public void saveChanges() {
        // Do nothing, data is written as it is edited
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_edit_dream_extra_info, container, false);
        ViewCompat.setElevation(v, 50);
        // Binding must happen here, before onResume, because refreshViews and setListeners
        // dereference every injected field.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are filled before listeners are attached. On the first resume, setChecked, setText
        // and setPinIndex therefore run with no listener of this fragment in place, so populating
        // the views writes nothing back to the dream.
        refreshViews();
        setListeners();
    }

    /**
     * The stored day period is used as the preselected index into the day_periods array.
     * onSelection writes the chosen index to the dream and shows the matching label at once. Both
     * this dialog and refreshViews assume the stored value is a valid index into that array.
     */
    private void showDayPeriodDialog() {
        int position = getDream().getDayPeriod();
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.editdream_info_day_period_dialog_title))
                .items(getResources().getStringArray(R.array.day_periods))
                .itemsCallbackSingleChoice(position, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog listDialog, View view, int i, CharSequence text) {
                        String[] arr = getResources().getStringArray(R.array.day_periods);
                        dayPeriodTextView.setText(arr[i]);
                        getDream().setDayPeriod(i);
                        return false;
                    }
                })
                .show();
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so one is added before storing; the date row's click
        // handler subtracts it again. Example: choosing March arrives as monthOfYear 2 and is
        // stored with month 3.
        int date = DateTimeUtils.toDate(year, monthOfYear + 1, dayOfMonth);
        String tvText = DateTimeUtils.formatDate(date);
        getDream().setDate(date);
        dateTextView.setText(tvText);
    }

    @Override
    public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int second) {
        int time = DateTimeUtils.toTime(hourOfDay, minute);
        int from = 0, to = 0;
        switch (timePickerMode) {
            case 0:
                from = time;
                to = getDream().getTimeTo();
                getDream().setTimeFrom(from);
                showTimePicker(false);
                break;
            case 1:
                from = getDream().getTimeFrom();
                to = time;
                getDream().setTimeTo(to);
                break;
        }
        String tvText = DateTimeUtils.formatTime(from) + " - " + DateTimeUtils.formatTime(to);
        timeTextView.setText(tvText);
    }

    private void refreshViews() {
        // In the dark theme the unliked icon is ic_spinning_top_flat_cc; otherwise it is the
        // resource with the _dark suffix.
        int lucidDrawableDark = R.drawable.ic_spinning_top_flat_cc;
        int lucidDrawableLight = R.drawable.ic_spinning_top_flat_cc_dark;
        lucidBtn.setUnlikeDrawableRes(ThemeHelper.isDarkTheme() ? lucidDrawableDark : lucidDrawableLight);
        lucidBtn.setLiked(getDream().isLucid());
        favoriteBtn.setLiked(getDream().isFavorite());
        dateTextView.setText(DateTimeUtils.formatDate(getDream().getDate()));
        nightmareSwitch.setChecked(getDream().isNightmare());
        recurrentSwitch.setChecked(getDream().isRecurrent());
        sleepParalysisSwitch.setChecked(getDream().isSleepParalysis());
        falseAwakeningSwitch.setChecked(getDream().isFalseAwakening());
        notesEditText.setText(getDream().getNotes());
        lucidityBar.setPinIndex(getDream().getLucidity());
        vividityBar.setPinIndex(getDream().getVividness());
        realismSeekBar.setPinIndex(getDream().getRealism());
        String[] arr = getResources().getStringArray(R.array.day_periods);
        // Throws ArrayIndexOutOfBoundsException if the stored day period is outside the bounds of
        // the day_periods array.
        dayPeriodTextView.setText(arr[getDream().getDayPeriod()]);
        int timeFrom = getDream().getTimeFrom();
        int timeTo = getDream().getTimeTo();
        String text = DateTimeUtils.formatTime(timeFrom) + " - " + DateTimeUtils.formatTime(timeTo);
        timeTextView.setText(text);
    }

    /**
     * Records which end is being picked, so onTimeSet knows where to store the result. Opens
     * the picker at that end's stored time, using the device's 12- or 24-hour setting.
     */
    private void showTimePicker(boolean isFromTime) {
        int time;
        if (isFromTime) {
            time = getDream().getTimeFrom();
            timePickerMode = 0;
        } else {
            time = getDream().getTimeTo();
            timePickerMode = 1;
        }
        TimePickerDialog dialog =
                TimePickerDialog.newInstance(this, DateTimeUtils.getHour(time), DateTimeUtils.getMinute(time),
                        DateTimeUtils.is24HourFormat(getActivity()));
        dialog.setAccentColor(ContextCompat.getColor(getActivity(), R.color.primary));
        dialog.setTitle(isFromTime ? getString(R.string.time_from) : getString(R.string.time_to));

        dialog.show(getActivity().getFragmentManager(), "TimePickerDialog");
    }

    /**
     * Each setOn…Listener call replaces that view's previous listener, so running this on every
     * resume does not multiply them; the notes watcher at the end is handled separately because
     * text watchers accumulate. Every handler writes its value to the dream as soon as it changes.
     */
    private void setListeners() {
        lucidBtn.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                getDream().setLucid(true);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                getDream().setLucid(false);
            }
        });

        favoriteBtn.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                getDream().setFavorite(true);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                getDream().setFavorite(false);
            }
        });


        dateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int date = getDream().getDate();
                DateTimeUtils.currentDate();
                DatePickerDialog picker =
                        DatePickerDialog.newInstance(EditDreamExtraInfoFragment.this,
                                DateTimeUtils.getYear(date), DateTimeUtils.getMonth(date) - 1,
                                DateTimeUtils.getDay(date));
                picker.show(getActivity().getFragmentManager(), "DatePickerDialog");
            }
        });

        timeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(true);
            }
        });

        dayPeriodRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDayPeriodDialog();
            }
        });

        notesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the notes row moves focus into the edit field.
                notesEditText.requestFocus();
            }
        });

        nightmareRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick toggles the switch, which fires its OnCheckedChangeListener. A tap
                // on the whole row therefore updates the dream through the same path as a tap on
                // the switch itself. The other three rows below do the same.
                nightmareSwitch.performClick();
            }
        });

        recurrentRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recurrentSwitch.performClick();
            }
        });

        sleepParalysisRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sleepParalysisSwitch.performClick();
            }
        });

        falseAwakeningRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                falseAwakeningSwitch.performClick();
            }
        });

        nightmareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the switch's new checked state.
                getDream().setNightmare(b);
            }
        });

        recurrentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getDream().setRecurrent(b);
            }
        });

        sleepParalysisSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getDream().setSleepParalysis(b);
            }
        });

        falseAwakeningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getDream().setFalseAwakening(b);
            }
        });

        lucidityBar.setOnPinValueChangedListener(new CustomSeekbarView.OnPinValueChangedListener() {
            @Override
            public void onPinValueChanged(int i) {
                // The pin index is stored unchanged. refreshViews feeds the same index back
                // through setPinIndex, so both sides use one scale.
                getDream().setLucidity(i);
            }
        });

        vividityBar.setOnPinValueChangedListener(new CustomSeekbarView.OnPinValueChangedListener() {
            @Override
            public void onPinValueChanged(int i) {
                getDream().setVividness(i);
            }
        });

        realismSeekBar.setOnPinValueChangedListener(new CustomSeekbarView.OnPinValueChangedListener() {
            @Override
            public void onPinValueChanged(int i) {
                getDream().setRealism(i);
            }
        });

        // Null only on the first resume; on later resumes this removes the watcher added last
        // time.
        if (notesWatcher != null) {
            notesEditText.removeTextChangedListener(notesWatcher);
        }
        notesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, keystrokes included, and stores the whole current text.
                // This is also the path by which notes are saved, since saveChanges does nothing.
                getDream().setNotes(editable.toString());
            }
        };
        notesEditText.addTextChangedListener(notesWatcher);
    }
}
