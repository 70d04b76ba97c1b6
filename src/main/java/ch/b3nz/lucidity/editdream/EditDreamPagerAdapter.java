/*
 * Supplies the three pages of the edit-dream ViewPager2: description at position 0, details at 1
 * and symbols at 2. getItemCount fixes the page count at three, and createFragment builds a new
 * fragment for each requested position.
 */
package ch.b3nz.lucidity.editdream;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import ch.b3nz.lucidity.BaseFragment;
import ch.b3nz.lucidity.editdream.details.EditDreamDetailsFragment;
import ch.b3nz.lucidity.editdream.symbols.EditDreamSymbolsFragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Adapter that will switch between the {@link EditDreamDescriptionFragment}, the {@link
 * EditDreamDetailsFragment} and the {@link EditDreamSymbolsFragment}.
 */
public final class EditDreamPagerAdapter extends FragmentStateAdapter {

  public static final EditDreamPagerAdapter.Companion Companion = new EditDreamPagerAdapter.Companion();

  @Override
  public Fragment createFragment(int position) {
    BaseFragment fragment;
    switch(position) {
      case 0:
        fragment = EditDreamDescriptionFragment.Companion.newInstance();
        break;
      case 1:
        fragment = EditDreamDetailsFragment.Companion.create();
        break;
      case 2:
        fragment = EditDreamSymbolsFragment.Companion.newInstance();
        break;
      default:
        // Positions outside 0–2 are rejected here; the count of three keeps the pager from asking
        // for them.
        throw new IllegalArgumentException("Invalid fragment position");
    }

    return fragment;
  }

  @Override
  public int getItemCount() {
    return 3;
  }

  /**
   * The fragment manager and lifecycle let FragmentStateAdapter host and save the page fragments.
   */
  public EditDreamPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
    super(fm, lifecycle);
  }

  public static final class Companion {
  }
}
