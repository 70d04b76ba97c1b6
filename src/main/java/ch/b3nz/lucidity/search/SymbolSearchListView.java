/*
 * A vertical RecyclerView of symbols that configures itself in its constructor. It adds row
 * dividers, creates a SymbolListAdapter from an empty list and turns off item animations.
 * setSymbols forwards a new list to the adapter. A click on a row reaches the SymbolClickListener
 * if one is set, and is otherwise dropped.
 */
package ch.b3nz.lucidity.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.b3nz.lucidity.data.models.Symbol;

import com.google.android.material.divider.MaterialDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SymbolSearchListView extends RecyclerView {
    /**
     * Assigned in the constructor; setSymbols skips the adapter call while this is null.
     */
    public SymbolListAdapter searchAdapter;
    public SymbolClickListener symbolClickListener;

    public final void setOnSymbolClickListener(SymbolClickListener clickListener) {
        // Replaces any earlier listener. The click lambda reads the field at click time, so a
        // listener set later is still used.
        this.symbolClickListener = clickListener;
    }

    public final void setSymbols(List<Symbol> symbols) {
        SymbolListAdapter symbolListAdapter = this.searchAdapter;
        if (symbolListAdapter != null) {
            symbolListAdapter.submitSymbols(symbols);
        }
    }

    public SymbolSearchListView(Context context) {
        this(context, null, 0, 6, null);
    }

    public SymbolSearchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public SymbolSearchListView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask nulls the attribute set and bit 4 zeroes the style.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public static final void onSymbolClicked(SymbolSearchListView listView, Symbol symbol) {
        SymbolClickListener symbolClickListener = listView.symbolClickListener;
        if (symbolClickListener != null) {
            symbolClickListener.onSymbolSelected(symbol);
        }
    }

    public SymbolSearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation 1 gives dividers between stacked rows, and setLastItemDecorated(false)
        // leaves no divider after the last row.
        MaterialDividerItemDecoration dividerItemDecoration = new MaterialDividerItemDecoration(context, 1);
        dividerItemDecoration.setLastItemDecorated(false);
        addItemDecoration(dividerItemDecoration);

        final SymbolSearchListView listView = this;
        // The adapter starts with an empty list, so rows appear only after setSymbols is called.
        this.searchAdapter = new SymbolListAdapter(new ArrayList<>(), symbol -> SymbolSearchListView.onSymbolClicked(listView, symbol));
        setAdapter(this.searchAdapter);

        // The false argument keeps the order unreversed.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A null item animator turns off item animations, so list updates show without change
        // animations.
        setItemAnimator(null);
        // The list sits at the bottom of a FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public interface SymbolClickListener {
        void onSymbolSelected(Symbol symbol);
    }
}
