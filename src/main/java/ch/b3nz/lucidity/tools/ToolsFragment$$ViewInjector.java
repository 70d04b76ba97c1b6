/*
 * Binds each view field of ToolsFragment to the view with its layout id, and clears those fields
 * again. inject looks up each id in source through the ButterKnife finder, casts the result to the
 * field's widget type and stores it on the target. reset sets the same 34 fields to null. Both
 * methods must stay in step with the @InjectView declarations in ToolsFragment: a field added
 * there needs a lookup in inject and a null assignment in reset.
 */
package ch.b3nz.lucidity.tools;

import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

import co.ceryle.radiorealbutton.library.RadioRealButton;
import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;

/**
 * Sits in the same package as ToolsFragment because it assigns that fragment's package-private
 * fields directly. It keeps no state of its own.
 */
public class ToolsFragment$$ViewInjector {
  /**
   * ButterKnife.inject(this, v) in ToolsFragment.onCreateView leads here with the freshly inflated
   * layout as source, so this runs after inflation and before any field is read. Each lookup is
   * required: a layout without one of these ids fails here, not later through a null field, and
   * the quoted text names the field in that failure. A cast throws ClassCastException if an id
   * belongs to a widget of another type.
   */
  public static void inject(ButterKnife.Finder finder, final ch.b3nz.lucidity.tools.ToolsFragment target, Object source) {
    target.pauseAllSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.pause_all_tool_switch, "field 'pauseAllSwitch'");
    target.rcSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.rc_tool_switch, "field 'rcSwitch'");
    target.rcTimeLayout = (LinearLayout) finder.findRequiredView(source, R.id.rc_tool_row_time, "field 'rcTimeLayout'");
    target.rcTimeTextview = (TextView) finder.findRequiredView(source, R.id.rc_tool_time_tv, "field 'rcTimeTextview'");
    target.rcToneLayout = (LinearLayout) finder.findRequiredView(source, R.id.rc_tool_row_tone, "field 'rcToneLayout'");
    // The tone label uses the id rc_tool_sound_btn rather than a _tv id like the time label. Ids
    // must match the layout, whatever the field is called.
    target.rcToneTextview = (TextView) finder.findRequiredView(source, R.id.rc_tool_sound_btn, "field 'rcToneTextview'");
    target.rcVibrateCheckbox = (CheckBox) finder.findRequiredView(source, R.id.rc_tool_vibrate_checkbox, "field 'rcVibrateCheckbox'");
    target.rcVibrateLayout = (LinearLayout) finder.findRequiredView(source, R.id.rc_tool_vibrate_layout, "field 'rcVibrateLayout'");
    target.rcFrequencyRadiogroup = (RadioRealButtonGroup) finder.findRequiredView(source, R.id.rc_tool_frequency_radiogroup, "field 'rcFrequencyRadiogroup'");
    target.rcFrequencyBtn1 = (RadioRealButton) finder.findRequiredView(source, R.id.rc_tool_frequency_radiobtn_1, "field 'rcFrequencyBtn1'");
    target.rcFrequencyBtn2 = (RadioRealButton) finder.findRequiredView(source, R.id.rc_tool_frequency_radiobtn_2, "field 'rcFrequencyBtn2'");
    target.rcFrequencyBtn3 = (RadioRealButton) finder.findRequiredView(source, R.id.rc_tool_frequency_radiobtn_3, "field 'rcFrequencyBtn3'");
    target.rcFrequencyBtn4 = (RadioRealButton) finder.findRequiredView(source, R.id.rc_tool_frequency_radiobtn_4, "field 'rcFrequencyBtn4'");
    target.morningSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.morning_reminder_tool_switch, "field 'morningSwitch'");
    target.morningTimeLayout = (LinearLayout) finder.findRequiredView(source, R.id.morning_reminder_tool_row_time, "field 'morningTimeLayout'");
    target.morningTimeTextview = (TextView) finder.findRequiredView(source, R.id.morning_reminder_tool_time_tv, "field 'morningTimeTextview'");
    target.eveningSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.evening_reminder_tool_switch, "field 'eveningSwitch'");
    target.eveningTimeLayout = (LinearLayout) finder.findRequiredView(source, R.id.evening_reminder_tool_row_time, "field 'eveningTimeLayout'");
    target.eveningTimeTextview = (TextView) finder.findRequiredView(source, R.id.evening_reminder_tool_time_tv, "field 'eveningTimeTextview'");
    target.eveningToneLayout = (LinearLayout) finder.findRequiredView(source, R.id.evening_reminder_tool_row_tone, "field 'eveningToneLayout'");
    target.eveningToneTextview = (TextView) finder.findRequiredView(source, R.id.evening_reminder_tool_sound_btn, "field 'eveningToneTextview'");
    target.eveningVibrateCheckbox = (CheckBox) finder.findRequiredView(source, R.id.evening_reminder_tool_vibrate_checkbox, "field 'eveningVibrateCheckbox'");
    target.eveningVibrateLayout = (LinearLayout) finder.findRequiredView(source, R.id.evening_reminder_tool_vibrate_layout, "field 'eveningVibrateLayout'");
    target.adaSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.ada_tool_switch, "field 'adaSwitch'");
    // Each tool has both a card and an inner container. The fragment only toggles the containers'
    // visibility when everything is paused, and no shown code changes the cards.
    target.adaCard = (CardView) finder.findRequiredView(source, R.id.ada_card, "field 'adaCard'");
    target.adaContainer = (ViewGroup) finder.findRequiredView(source, R.id.ada_container, "field 'adaContainer'");
    target.rcCard = (CardView) finder.findRequiredView(source, R.id.reality_checks_card, "field 'rcCard'");
    target.rcContainer = (ViewGroup) finder.findRequiredView(source, R.id.reality_checks_container, "field 'rcContainer'");
    target.morningCard = (CardView) finder.findRequiredView(source, R.id.morning_reminder_card, "field 'morningCard'");
    target.morningContainer = (ViewGroup) finder.findRequiredView(source, R.id.morning_reminder_container, "field 'morningContainer'");
    target.eveningCard = (CardView) finder.findRequiredView(source, R.id.evening_reminder_card, "field 'eveningCard'");
    target.eveningContainer = (ViewGroup) finder.findRequiredView(source, R.id.evening_reminder_container, "field 'eveningContainer'");
    // This id belongs to the row that restores the default message. The EditText bound on the next
    // line holds the message itself.
    target.customRcTextLayout = (LinearLayout) finder.findRequiredView(source, R.id.rc_tool_custom_text_set_default, "field 'customRcTextLayout'");
    target.customRcText = (EditText) finder.findRequiredView(source, R.id.rc_tool_custom_text_edittext, "field 'customRcText'");
  }

  /**
   * Drops every view reference so the fragment stops holding the view hierarchy. After this, any
   * access to these fields throws NullPointerException until inject runs again.
   */
  public static void reset(ch.b3nz.lucidity.tools.ToolsFragment target) {
    target.pauseAllSwitch = null;
    target.rcSwitch = null;
    target.rcTimeLayout = null;
    target.rcTimeTextview = null;
    target.rcToneLayout = null;
    target.rcToneTextview = null;
    target.rcVibrateCheckbox = null;
    target.rcVibrateLayout = null;
    target.rcFrequencyRadiogroup = null;
    target.rcFrequencyBtn1 = null;
    target.rcFrequencyBtn2 = null;
    target.rcFrequencyBtn3 = null;
    target.rcFrequencyBtn4 = null;
    target.morningSwitch = null;
    target.morningTimeLayout = null;
    target.morningTimeTextview = null;
    target.eveningSwitch = null;
    target.eveningTimeLayout = null;
    target.eveningTimeTextview = null;
    target.eveningToneLayout = null;
    target.eveningToneTextview = null;
    target.eveningVibrateCheckbox = null;
    target.eveningVibrateLayout = null;
    target.adaSwitch = null;
    target.adaCard = null;
    target.adaContainer = null;
    target.rcCard = null;
    target.rcContainer = null;
    target.morningCard = null;
    target.morningContainer = null;
    target.eveningCard = null;
    target.eveningContainer = null;
    target.customRcTextLayout = null;
    target.customRcText = null;
  }
}
