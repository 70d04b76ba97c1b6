/*
 * A scrolling history panel that lists past search parameters in a RecyclerView through a
 * SearchParametersAdapter, with a clear button. A tap on an item, a long press on an item and a
 * click on the clear button are all forwarded to one SearchHistoryListener supplied by the caller.
 * If no listener is set, these events are dropped. updateItems replaces the list and shows the
 * clear button only when there is something to clear.
 */
package ch.b3nz.lucidity.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.SearchParameters;

public final class SearchHistoryView extends NestedScrollView {
    public final RecyclerView recyclerView;

    public final TextView clearButton;

    public final SearchParametersAdapter searchHistoryAdapter;

    /**
     * May be null and may be replaced at any time. Every callback reads it when the event happens,
     * so a listener set after construction still receives events.
     */
    public SearchHistoryListener onItemClickListener;

    public static final void onClearClicked(SearchHistoryView searchHistoryView, View view) {
        // Read into a local first, so the null check and the call use the same listener.
        SearchHistoryListener searchHistoryListener = searchHistoryView.onItemClickListener;
        if (searchHistoryListener != null) {
            searchHistoryListener.onClearHistory();
        }
    }

    public final void updateItems(List<SearchParameters> newItems) {
        // The list is handed to the adapter first. The button state below depends only on whether
        // newItems is empty, and a null list would throw at isEmpty.
        searchHistoryAdapter.submitParameters(newItems);

        if (newItems.isEmpty()) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    public final void setOnItemClickListener(SearchHistoryListener historyListener) {
        this.onItemClickListener = historyListener;
    }

    public SearchHistoryView(Context context) {
        this(context, null, 0, 6, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrSet) {
        this(context, attrSet, 0, 4, null);
    }

    public SearchHistoryView(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask nulls the attribute set and bit 4 zeroes the style.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    public SearchHistoryView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        LayoutInflater.from(context).inflate(2131558723, this, true);

        View findViewById = findViewById(2131363004);
        this.recyclerView = (RecyclerView) findViewById;
        View findViewById2 = findViewById(2131362162);
        this.clearButton = (TextView) findViewById2;

        // A tap maps to onHistoryItemSelected and a long press maps to onHistoryItemRemoved.
        this.searchHistoryAdapter = new SearchParametersAdapter(new SearchParametersAdapter.SearchParametersListener() {
            @Override
            public void onSearchSelected(SearchParameters searchParameters) {
                SearchHistoryListener searchHistoryListener = SearchHistoryView.this.onItemClickListener;
                if (searchHistoryListener != null) {
                    searchHistoryListener.onHistoryItemSelected(searchParameters);
                }
            }

            @Override
            public void onSearchLongClicked(SearchParameters searchParameters) {
                SearchHistoryListener searchHistoryListener = SearchHistoryView.this.onItemClickListener;
                if (searchHistoryListener != null) {
                    searchHistoryListener.onHistoryItemRemoved(searchParameters);
                }
            }
        });

        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView.setAdapter(searchHistoryAdapter);

        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws a divider below each row of
        // the vertical list.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(context, 1);
        Drawable drawable = ContextCompat.getDrawable(context, 2131231351);
        // Stops with an exception if the drawable cannot be loaded, instead of passing null to
        // setDrawable.
        Intrinsics.checkNotNull(drawable);
        itemDecorator.setDrawable(drawable);
        this.recyclerView.addItemDecoration(itemDecorator);

        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchHistoryView.onClearClicked(SearchHistoryView.this, view);
            }
        });
    }

    public interface SearchHistoryListener {
        void onClearHistory();

        void onHistoryItemRemoved(SearchParameters parameters);

        void onHistoryItemSelected(SearchParameters parameters);
    }
}
