/*
 * Supplies ViewPager2 with one DreamThemeFragment per dream theme, read from a list held by
 * reference. createFragment builds each page from the theme at that position and the shared column
 * count, and attaches the selection listener when one was given. getItemCount and updateThemes
 * both work on the same list, so the page count follows whatever updateThemes copies in.
 */
package ch.b3nz.lucidity.displaydreams;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import ch.b3nz.lucidity.data.models.DreamTheme;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class DreamThemesPagerAdapter extends FragmentStateAdapter {
  /**
   * Held by reference and changed in place by updateThemes, so the list the caller passed changes
   * as well.
   */
  public final List dreamThemes;
  public final int columnCount;
  public final DreamThemeFragment.OnThemeSelectedListener themeSelectionListener;

  public DreamThemesPagerAdapter(
      FragmentManager fm,
      Lifecycle lifecycle,
      List dreamThemes,
      int columnCount,
      DreamThemeFragment.OnThemeSelectedListener themeSelectionListener) {
    super(fm, lifecycle);
    Intrinsics.checkNotNullParameter(fm, "fm");
    Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
    Intrinsics.checkNotNullParameter(dreamThemes, "dreamThemes");
    this.dreamThemes = dreamThemes;
    this.columnCount = columnCount;
    // The listener is not null-checked and may be null; createFragment then leaves the fragment
    // without one.
    this.themeSelectionListener = themeSelectionListener;
  }

  @Override
  public DreamThemeFragment createFragment(int position) {
    DreamThemeFragment fragment = DreamThemeFragment.Companion.newInstance(
        (DreamTheme)this.dreamThemes.get(position),
        this.columnCount);
    DreamThemeFragment.OnThemeSelectedListener listener = this.themeSelectionListener;
    if (listener != null) {
      fragment.setListener(listener);
    }

    return fragment;
  }

  @Override
  public int getItemCount() {
    return this.dreamThemes.size();
  }

  public final void updateThemes(List newThemes) {
    Intrinsics.checkNotNullParameter(newThemes, "newThemes");
    // Because clear runs first, newThemes must be a different list object; passing dreamThemes
    // itself would leave it empty.
    this.dreamThemes.clear();
    this.dreamThemes.addAll((Collection)newThemes);
  }
}
