/*
 * ButterKnife binder for ExportFragment. inject finds the circular progress button and the
 * progress bar by their layout ids in the source, failing when either is missing, and reset clears
 * both fields.
 */
package ch.b3nz.lucidity.settings;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class ExportFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ExportFragment target, Object source) {
    target.progressBtn = ((com.dd.CircularProgressButton) finder.findRequiredView(source, R.id.progress_button, "field 'progressBtn'"));
    target.progressBar = ((android.widget.ProgressBar) finder.findRequiredView(source, R.id.dream_signs_progressbar, "field 'progressBar'"));
  }

  public static void reset(ExportFragment target) {
    target.progressBtn = null;
    target.progressBar = null;
  }
}
