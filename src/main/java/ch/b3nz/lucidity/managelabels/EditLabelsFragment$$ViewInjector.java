/*
 * Binds the five views of the label editor: the list, the empty-state container, the add row, and
 * that row's text field and icon. inject looks each one up by resource id with findRequiredView,
 * which fails with the quoted field name when a view is missing, then casts it to the field type.
 * reset nulls the same five fields.
 */
package ch.b3nz.lucidity.managelabels;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

import com.mikepenz.iconics.view.IconicsImageView;

public class EditLabelsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditLabelsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_labels_list_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.empty_labels_container, "field 'mEmptyContainer'");
    target.mEmptyContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.add_label_container, "field 'addLabelContainer'");
    target.addLabelContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.edit_label_add_edittext, "field 'addEdittext'");
    target.addEdittext = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_label_add_icon, "field 'addIcon'");
    target.addIcon = (IconicsImageView) view;
  }

  public static void reset(EditLabelsFragment target) {
    target.mRecyclerView = null;
    target.mEmptyContainer = null;
    target.addLabelContainer = null;
    target.addEdittext = null;
    target.addIcon = null;
  }
}
