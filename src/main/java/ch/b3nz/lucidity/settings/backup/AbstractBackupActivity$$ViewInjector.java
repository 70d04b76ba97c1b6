/*
 * Binds the five views AbstractBackupActivity works with, namely the root layout used for
 * snackbars, the toolbar, the backup list, the action button and the progress bar, and clears them
 * again. inject finds each required id in the source and casts it to the field's type; reset nulls
 * the same fields.
 */
package ch.b3nz.lucidity.settings.backup;

import android.view.View;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class AbstractBackupActivity$$ViewInjector {
  /**
   * A missing id makes findRequiredView throw with the quoted field name in its message.
   */
  public static void inject(ButterKnife.Finder finder, final ch.b3nz.lucidity.settings.backup.AbstractBackupActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backup_root_view, "field 'mRootView'");
    target.mRootView = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.drive_recycler_view, "field 'mRecyvlerView'");
    target.mRecyvlerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = (android.support.design.widget.FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.drive_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (me.zhanghai.android.materialprogressbar.MaterialProgressBar) view;
  }

  public static void reset(ch.b3nz.lucidity.settings.backup.AbstractBackupActivity target) {
    target.mRootView = null;
    target.toolbar = null;
    target.mRecyvlerView = null;
    target.fab = null;
    target.mProgressBar = null;
  }
}
