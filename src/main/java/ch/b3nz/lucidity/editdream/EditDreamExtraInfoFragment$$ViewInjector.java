/*
 * Binds the dream extra-info fragment's 21 view fields to views in an inflated layout and clears
 * them again. inject looks up each resource ID through the ButterKnife finder, casts the found
 * view to the field's type and stores it on the target. reset sets the same 21 fields back to
 * null. The field names and IDs here must match the @InjectView annotations on the fragment, which
 * name the same IDs.
 */
package ch.b3nz.lucidity.editdream;

import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.ui.CustomSeekbarView;

import com.like.LikeButton;

public class EditDreamExtraInfoFragment$$ViewInjector {
  /**
   * Each lookup is required. If an ID is missing from the layout, findRequiredView fails and the
   * quoted "field '…'" text names the field in the error. A view of a different class than the
   * field type fails the cast with a ClassCastException. The source is the root view that the
   * fragment passes in from onCreateView, so every ID must exist in
   * fragment_edit_dream_extra_info.
   */
  public static void inject(ButterKnife.Finder finder, final EditDreamExtraInfoFragment target, Object source) {
    target.lucidityBar = (CustomSeekbarView) finder.findRequiredView(source, R.id.lucidity_seekbar, "field 'lucidityBar'");
    target.vividityBar = (CustomSeekbarView) finder.findRequiredView(source, R.id.vividness_seekbar, "field 'vividityBar'");
    target.realismSeekBar = (CustomSeekbarView) finder.findRequiredView(source, R.id.realism_seekbar, "field 'realismSeekBar'");
    target.lucidBtn = (LikeButton) finder.findRequiredView(source, R.id.lucid_button, "field 'lucidBtn'");
    target.favoriteBtn = (LikeButton) finder.findRequiredView(source, R.id.favorite_button, "field 'favoriteBtn'");
    target.dateRow = (TableRow) finder.findRequiredView(source, R.id.extra_info_row_date, "field 'dateRow'");
    target.notesRow = (TableRow) finder.findRequiredView(source, R.id.extra_info_row_notes, "field 'notesRow'");
    target.dayPeriodRow = (TableRow) finder.findRequiredView(source, R.id.extra_info_row_day_period, "field 'dayPeriodRow'");
    target.timeRow = (TableRow) finder.findRequiredView(source, R.id.extra_info_row_sleep_time, "field 'timeRow'");
    target.nightmareRow = (TableRow) finder.findRequiredView(source, R.id.extra_info_row_nightmare, "field 'nightmareRow'");
    target.recurrentRow = (TableRow) finder.findRequiredView(source, R.id.extra_info_row_recurrent, "field 'recurrentRow'");
    target.sleepParalysisRow = (TableRow) finder.findRequiredView(source, R.id.extra_info_row_sleep_paralysis, "field 'sleepParalysisRow'");
    target.falseAwakeningRow = (TableRow) finder.findRequiredView(source, R.id.extra_info_row_false_awakening, "field 'falseAwakeningRow'");
    target.dateTextView = (TextView) finder.findRequiredView(source, R.id.extra_info_date_tv, "field 'dateTextView'");
    target.dayPeriodTextView = (TextView) finder.findRequiredView(source, R.id.extra_info_day_period_tv, "field 'dayPeriodTextView'");
    target.timeTextView = (TextView) finder.findRequiredView(source, R.id.extra_info_sleep_time_tv, "field 'timeTextView'");
    target.nightmareSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.extra_info_nightmare_switch, "field 'nightmareSwitch'");
    target.recurrentSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.extra_info_recurrent_switch, "field 'recurrentSwitch'");
    target.sleepParalysisSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.extra_info_sleep_paralysis_switch, "field 'sleepParalysisSwitch'");
    target.falseAwakeningSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.extra_info_false_awakening_switch, "field 'falseAwakeningSwitch'");
    target.notesEditText = (EditText) finder.findRequiredView(source, R.id.extra_info_notes_et, "field 'notesEditText'");
  }

  /**
   * Nulls every field that inject assigned, so the fragment no longer holds references to its
   * views. After this runs, any fragment method that touches these fields, such as refreshViews or
   * setListeners, would throw a NullPointerException until inject runs again.
   */
  public static void reset(EditDreamExtraInfoFragment target) {
    target.lucidityBar = null;
    target.vividityBar = null;
    target.realismSeekBar = null;
    target.lucidBtn = null;
    target.favoriteBtn = null;
    target.dateRow = null;
    target.notesRow = null;
    target.dayPeriodRow = null;
    target.timeRow = null;
    target.nightmareRow = null;
    target.recurrentRow = null;
    target.sleepParalysisRow = null;
    target.falseAwakeningRow = null;
    target.dateTextView = null;
    target.dayPeriodTextView = null;
    target.timeTextView = null;
    target.nightmareSwitch = null;
    target.recurrentSwitch = null;
    target.sleepParalysisSwitch = null;
    target.falseAwakeningSwitch = null;
    target.notesEditText = null;
  }
}
