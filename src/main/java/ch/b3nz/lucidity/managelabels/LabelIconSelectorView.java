/*
 * A layout that inflates its own content and shows label icons in tabbed, scrollable pages. The
 * constructor stores the selection listener before initViews, because initViews passes it to the
 * LabelIconAdapter it creates. The pager gets that adapter and the tabs follow the pager.
 * setLabelPositionInList forwards a list position to the adapter.
 */
package ch.b3nz.lucidity.managelabels;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import unnamed.LabelIconAdapter;

public class LabelIconSelectorView extends LinearLayout {

    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.tabs)
    TabLayout tabs;

    private LabelIconAdapter iconAdapter;
    private LabelIconAdapter.SelectionListener selectionListener;

    public LabelIconSelectorView(Context context, LabelIconAdapter.SelectionListener listener) {
        super(context);
        selectionListener = listener;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.label_icon_selector_view, this);
        // This view is both target and source, so the views are found inside the layout just
        // inflated into it.
        ButterKnife.inject(this, this);

        iconAdapter = new LabelIconAdapter(getContext(), selectionListener);
        pager.setAdapter(iconAdapter);
        // Runs after setAdapter, so the tabs are built from the adapter's pages.
        tabs.setupWithViewPager(pager);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    public void setLabelPositionInList(int position) {
        iconAdapter.setLabelPosition(position);
    }

}
