/*
 * Binds the labels fragment's bottom bar and container fields to views found by id in the source,
 * and clears both again. inject must run before either field is read, and reset leaves both null.
 */
package ch.b3nz.lucidity.editdream.labels;

import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

public class EditDreamLabelsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ch.b3nz.lucidity.editdream.labels.EditDreamLabelsFragment target, Object source) {
    target.bottomBar = (BottomNavigationBar) finder.findRequiredView(source, R.id.bottom_navigation_bar, "field 'bottomBar'");
    target.container = (FrameLayout) finder.findRequiredView(source, R.id.edit_dreams_labels_container, "field 'container'");
  }

  public static void reset(ch.b3nz.lucidity.editdream.labels.EditDreamLabelsFragment target) {
    target.bottomBar = null;
    target.container = null;
  }
}
