/*
 * Binds the seven menu rows of SettingsMainFragment to their layout views and clears them again.
 * inject looks up each required id in the given source, casts it to SettingsMainItem and stores it
 * in the matching field, while reset sets the same fields back to null so the fragment holds no
 * views after teardown.
 */
package ch.b3nz.lucidity.settings;

import android.view.View;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class SettingsMainFragment$$ViewInjector {
  /**
   * ButterKnife's findRequiredView throws when an id is missing, and the quoted field name goes
   * into that error message; a view of another type fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final ch.b3nz.lucidity.settings.SettingsMainFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_main_general, "field 'general'");
    target.general = (ch.b3nz.lucidity.ui.SettingsMainItem) view;
    view = finder.findRequiredView(source, R.id.settings_main_appearance, "field 'appearance'");
    target.appearance = (ch.b3nz.lucidity.ui.SettingsMainItem) view;
    view = finder.findRequiredView(source, R.id.settings_main_export, "field 'export'");
    target.export = (ch.b3nz.lucidity.ui.SettingsMainItem) view;
    view = finder.findRequiredView(source, R.id.settings_main_backup, "field 'backup'");
    target.backup = (ch.b3nz.lucidity.ui.SettingsMainItem) view;
    view = finder.findRequiredView(source, R.id.settings_main_feedback, "field 'feedback'");
    target.feedback = (ch.b3nz.lucidity.ui.SettingsMainItem) view;
    view = finder.findRequiredView(source, R.id.settings_main_rate, "field 'rate'");
    target.rate = (ch.b3nz.lucidity.ui.SettingsMainItem) view;
    view = finder.findRequiredView(source, R.id.settings_main_about, "field 'about'");
    target.about = (ch.b3nz.lucidity.ui.SettingsMainItem) view;
  }

  /**
   * After this call the menu fields stay null until the next inject.
   */
  public static void reset(ch.b3nz.lucidity.settings.SettingsMainFragment target) {
    target.general = null;
    target.appearance = null;
    target.export = null;
    target.backup = null;
    target.feedback = null;
    target.rate = null;
    target.about = null;
  }
}
