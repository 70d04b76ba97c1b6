/*
 * Fills the list fragment's five view fields from the source by id: search box layout, search
 * text, add button, search icon and recycler view. reset clears them again. Each lookup goes
 * through findRequiredView with the field's name, and the fragment's onActivityCreated uses all
 * five fields, so every id must be present in the inflated layout.
 */
package ch.b3nz.lucidity.editdream.labels;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

import com.mikepenz.iconics.view.IconicsImageView;

public class EditDreamListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ch.b3nz.lucidity.editdream.labels.EditDreamListFragment target, Object source) {
    target.searchBoxLayout = (LinearLayout) finder.findRequiredView(source, R.id.tag_search_box_layout, "field 'searchBoxLayout'");
    target.searchEditText = (EditText) finder.findRequiredView(source, R.id.edit_dream_list_search_box, "field 'searchEditText'");
    target.addBtn = (IconicsImageView) finder.findRequiredView(source, R.id.edit_dream_list_add_btn, "field 'addBtn'");
    target.searchBtn = (IconicsImageView) finder.findRequiredView(source, R.id.edit_dream_list_search_icon, "field 'searchBtn'");
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.edit_dream_list_recyclerview, "field 'mRecyclerView'");
  }

  /**
   * After this call all five fields are null, so nothing that touches these views may run
   * afterwards.
   */
  public static void reset(ch.b3nz.lucidity.editdream.labels.EditDreamListFragment target) {
    target.searchBoxLayout = null;
    target.searchEditText = null;
    target.addBtn = null;
    target.searchBtn = null;
    target.mRecyclerView = null;
  }
}
