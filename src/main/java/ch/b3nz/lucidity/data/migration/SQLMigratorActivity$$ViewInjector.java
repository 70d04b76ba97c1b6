/*
 * Binds the migration screen's two progress bars and status text view onto the activity's fields,
 * and clears them again on reset.
 */
package ch.b3nz.lucidity.data.migration;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

/**
 * ViewInjector for the {@link SQLMigratorActivity}
 */
public class SQLMigratorActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, whose quoted field label names the missing view
     * in its error. The result is cast to the field's declared type.
     */
    public static void inject(ButterKnife.Finder finder, final SQLMigratorActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.migrate_progressbar, "field 'progressBar'");
        target.progressBar = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.migrate_progressbar_determinate, "field 'progressBarDeterminate'");
        target.progressBarDeterminate = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.migrate_textview, "field 'textView'");
        target.textView = (TextView) view;
    }

    /**
     * Nulls the same three fields, so the activity keeps no view references afterwards.
     */
    public static void reset(SQLMigratorActivity target) {
        target.progressBar = null;
        target.progressBarDeterminate = null;
        target.textView = null;
    }
}
