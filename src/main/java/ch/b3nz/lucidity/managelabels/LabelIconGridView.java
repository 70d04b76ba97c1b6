/*
 * A grid view that is also its own item-click handler type; the handler is empty, so item clicks
 * have no effect here.
 */
package ch.b3nz.lucidity.managelabels;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class LabelIconGridView extends GridView implements AdapterView.OnItemClickListener {

  protected LabelIconGridView() {
    super(null);
  }

  @Override
  public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
  }
}
