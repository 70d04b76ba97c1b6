/*
 * Binds the fragment's dates label and its period and granularity spinners from a layout source by
 * id. findRequiredView fails when a view is missing. reset sets the same three fields back to
 * null.
 */
package ch.b3nz.lucidity.statistics;

import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

/**
 * inject and reset are static, so the injector keeps no state of its own.
 */
public class AbstractStatFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AbstractStatFragment target, Object source) {
    target.datesTextView = (TextView) finder.findRequiredView(source, R.id.dates_textview, "field 'datesTextView'");
    target.granularitySpinner = (Spinner) finder.findRequiredView(source, R.id.granularitySpinner, "field 'granularitySpinner'");
    target.periodSpinner = (Spinner) finder.findRequiredView(source, R.id.periodSpinner, "field 'periodSpinner'");
  }

  public static void reset(AbstractStatFragment target) {
    target.datesTextView = null;
    target.granularitySpinner = null;
    target.periodSpinner = null;
  }
}
