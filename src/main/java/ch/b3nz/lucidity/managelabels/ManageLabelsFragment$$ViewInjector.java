/*
 * Binds and clears the five SettingsMainItem fields of ManageLabelsFragment for ButterKnife.
 * inject looks up each row by its layout id in the given source and casts it, and findRequiredView
 * fails when an id is absent.
 */
package ch.b3nz.lucidity.managelabels;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class ManageLabelsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ManageLabelsFragment target, Object source) {
    target.tags = ((ch.b3nz.lucidity.ui.SettingsMainItem) finder.findRequiredView(source, R.id.labels_tags, "field 'tags'"));
    target.places = ((ch.b3nz.lucidity.ui.SettingsMainItem) finder.findRequiredView(source, R.id.labels_places, "field 'places'"));
    target.characters = ((ch.b3nz.lucidity.ui.SettingsMainItem) finder.findRequiredView(source, R.id.labels_characters, "field 'characters'"));
    target.emotions = ((ch.b3nz.lucidity.ui.SettingsMainItem) finder.findRequiredView(source, R.id.labels_emotions, "field 'emotions'"));
    target.techniques = ((ch.b3nz.lucidity.ui.SettingsMainItem) finder.findRequiredView(source, R.id.labels_techniques, "field 'techniques'"));
  }

  /**
   * Nulls the same five fields that inject sets, so the fragment stops holding the rows once its
   * views are released.
   */
  public static void reset(ManageLabelsFragment target) {
    target.tags = null;
    target.places = null;
    target.characters = null;
    target.emotions = null;
    target.techniques = null;
  }
}
