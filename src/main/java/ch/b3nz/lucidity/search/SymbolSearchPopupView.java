/*
 * Combines a symbol list, an empty-state view and a search-term label into one vertical panel and
 * passes user choices to a SymbolActionListener. The constructor inflates the layout, finds the
 * views and sets up a SymbolListAdapter whose taps are passed on together with the current
 * category focus. Callers feed the panel through setSymbols(), setSearchTerm() and
 * setCurrentCategoryFocus(). These setters only store state, which the click handlers read at the
 * moment of the click.
 */
package ch.b3nz.lucidity.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.b3nz.lucidity.data.models.Symbol;

import com.google.android.material.divider.MaterialDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SymbolSearchPopupView extends LinearLayout {

    public final RecyclerView recyclerView;
    public final View emptyView;
    public final TextView searchTermView;
    /**
     * Null until setCurrentCategoryFocus() is called, and passed to the listener as it is.
     */
    public Symbol.Category categoryFocus;
    public SymbolListAdapter adapter;
    /**
     * Holds the last value given to setSearchTerm(); a click on the empty view sends it together
     * with the category.
     */
    public String searchTerm = "";

    /**
     * Null until setOnSymbolClickListener() is called; clicks before then are dropped.
     */
    public SymbolActionListener listener;

    public SymbolSearchPopupView(Context context) {
        this(context, null);
    }

    public SymbolSearchPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SymbolSearchPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view attaches the children to it, which the findViewById calls below
        // depend on.
        View.inflate(context, 2131558738, this);

        View recyclerViewView = this.findViewById(2131363169);
        Intrinsics.checkNotNullExpressionValue(recyclerViewView, "findViewById(...)");
        this.recyclerView = (RecyclerView) recyclerViewView;
        View emptyViewView = this.findViewById(2131363167);
        Intrinsics.checkNotNullExpressionValue(emptyViewView, "findViewById(...)");
        this.emptyView = emptyViewView;
        View searchTermViewView = this.findViewById(2131363168);
        Intrinsics.checkNotNullExpressionValue(searchTermViewView, "findViewById(...)");
        this.searchTermView = (TextView) searchTermViewView;

        // Initialize recycler view
        var dividerItemDecoration = new MaterialDividerItemDecoration(context, RecyclerView.VERTICAL);
        // No divider is drawn below the last row.
        dividerItemDecoration.setLastItemDecorated(false);
        // The adapter starts on its own mutable ArrayList, which it clears and refills on each
        // setSymbols(). The lambda reads listener and categoryFocus when a row is tapped, not when
        // it is created.
        adapter = new SymbolListAdapter(new ArrayList<>(), (symbol) -> {
            if (listener != null) {
                listener.onSymbolSelected(categoryFocus, symbol);
            }
        });
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // With no item animator, list updates appear at once without change animations.
        this.recyclerView.setItemAnimator(null);

        // Tapping the empty view asks the listener to search with the focus and term that are
        // current at that moment.
        emptyView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSearchRequested(categoryFocus, searchTerm);
            }
        });

    }

    public final Symbol.Category getCurrentCategoryFocus() {
        return categoryFocus;
    }

    public final void setCurrentCategoryFocus(Symbol.Category category) {
        Intrinsics.checkNotNullParameter(category, "category");
        this.categoryFocus = category;
    }

    public final void setOnSymbolClickListener(SymbolActionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public final void setSearchTerm(String searchTerm) {
        Intrinsics.checkNotNullParameter(searchTerm, "searchTerm");
        this.searchTerm = searchTerm;
        // The term fills the format argument of a string resource and is also kept for the
        // empty-view click.
        searchTermView.setText(
            getContext().getString(2132017337, searchTerm)
        );
    }

    public final void setSymbols(List<Symbol> symbols) {
        Intrinsics.checkNotNullParameter(symbols, "symbols");
        if (adapter != null) {
            // The adapter diffs against the symbols already shown and updates only the rows that
            // changed.
            adapter.submitSymbols(symbols);
        }
    }

    public interface SymbolActionListener {
        void onSymbolSelected(Symbol.Category category, Symbol symbol);

        void onSearchRequested(Symbol.Category category, String currentQuery);
    }

}
