/*
 * Supplies ViewPager2 with one DreamOverviewFragment per dream id and records each created page
 * fragment by its position. Each page receives its dream id, its position, the shared search
 * query, the total page count and the isDetailed flag. createFragment and insertFragment fill the
 * cache, and removeFragment clears one position; the page count comes from the fixed dreamIds
 * array.
 */
package ch.b3nz.lucidity.displaydreams;

import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import kotlin.jvm.internal.Intrinsics;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class DreamsPagerAdapter extends FragmentStateAdapter {

  public final String[] dreamIds;
  public final String searchQuery;
  public final boolean isDetailed;
  // Fragments created for each page, keyed by position
  public final SparseArray fragmentCache;

  public DreamsPagerAdapter(
      FragmentManager fm,
      Lifecycle lifecycle,
      String[] dreamIds,
      String searchQuery,
      boolean isDetailed) {
    super(fm, lifecycle);
    Intrinsics.checkNotNullParameter(fm, "fm");
    Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
    Intrinsics.checkNotNullParameter(dreamIds, "dreamIds");
    Intrinsics.checkNotNullParameter(searchQuery, "searchQuery");
    this.dreamIds = dreamIds;
    this.searchQuery = searchQuery;
    this.isDetailed = isDetailed;
    this.fragmentCache = new SparseArray();
  }

  @Override
  public DreamOverviewFragment createFragment(int position) {
    // getItemCount is passed in, so every page knows the total, for example 5 when there are five
    // dream ids.
    DreamOverviewFragment fragment = DreamOverviewFragment.Companion.newInstance(
        this.dreamIds[position],
        position,
        this.searchQuery,
        this.getItemCount(),
        this.isDetailed);
    // put replaces any fragment already stored at this position, so the cache keeps the most
    // recent one for each page.
    this.fragmentCache.put(position, fragment);
    return fragment;
  }

  @Override
  public int getItemCount() {
    return this.dreamIds.length;
  }

  /**
   * Lets callers record a fragment for a position that createFragment did not build, replacing any
   * earlier one; removeFragment deletes it again.
   */
  public final void insertFragment(int position, DreamOverviewFragment fragment) {
    Intrinsics.checkNotNullParameter(fragment, "fragment");
    this.fragmentCache.put(position, fragment);
  }

  public final void removeFragment(int position) {
    this.fragmentCache.remove(position);
  }
}
