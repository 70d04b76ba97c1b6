/*
 * A collapsible filter card with a search field, a clear button and a wrapping list of symbols.
 * Every text change is written as a String to searchTermState, which observers see as
 * searchTermLiveData. Each change also toggles the clear button so it shows only while the field
 * has text. Symbols arrive through setSymbolList. A symbol reported by the adapter is passed to
 * the SymbolRemoveListener if one is set. Clearing the text, from the button or from clearSearch,
 * goes through the same watcher and so updates the LiveData as well.
 */
package ch.b3nz.lucidity.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import ch.b3nz.lucidity.data.models.Symbol;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.MutableScoresLiveData;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SymbolFilterView extends ExpandableCardView {
    public final View dropDownView;

    public final RecyclerView resultsRecyclerView;

    public final EditText searchEditText;

    public final AppCompatImageView clearButton;

    public final SymbolSearchAdapter symbolAdapter;

    /**
     * May be null; if it is, symbol callbacks from the adapter are dropped.
     */
    public SymbolRemoveListener removeSymbolListener;

    /**
     * Written only by the text watcher, so it always holds the field's latest text.
     */
    public final MutableScoresLiveData searchTermState;

    public final LiveData<String> searchTermLiveData;

    public interface SymbolRemoveListener {
        void onSymbolRemoved(Symbol symbol);
    }

    /**
     * The adapter's item callback is routed here and reported as a removal.
     */
    public static final void onSymbolSelected(SymbolFilterView symbolFilterView, Symbol symbol) {
        SymbolRemoveListener symbolRemoveListener = symbolFilterView.removeSymbolListener;
        if (symbolRemoveListener != null) {
            symbolRemoveListener.onSymbolRemoved(symbol);
        }
    }

    public static final void onClearClicked(SymbolFilterView symbolFilterView, View view) {
        // Clearing the Editable fires onTextChanged, which stores an empty string and hides this
        // button.
        symbolFilterView.searchEditText.getText().clear();
    }

    public final void addDividers(RecyclerView recyclerView) {
        // Orientation 0 is HORIZONTAL and 1 is VERTICAL. Together, the two decorators put one
        // divider beside each item and one below it.
        DividerItemDecoration dividerVerticalItemDecorator = new DividerItemDecoration(getContext(), 0);
        Drawable verticalItemDivider = ContextCompat.getDrawable(getContext(), 2131231383);
        Intrinsics.checkNotNull(verticalItemDivider);
        dividerVerticalItemDecorator.setDrawable(verticalItemDivider);

        DividerItemDecoration dividerHorizontalItemDecorator = new DividerItemDecoration(getContext(), 1);
        Drawable horizontalItemDivider = ContextCompat.getDrawable(getContext(), 2131231384);
        Intrinsics.checkNotNull(horizontalItemDivider);
        dividerHorizontalItemDecorator.setDrawable(horizontalItemDivider);

        recyclerView.addItemDecoration(dividerVerticalItemDecorator);
        recyclerView.addItemDecoration(dividerHorizontalItemDecorator);
    }

    public final LiveData<String> getSearchTermLiveData() {
        return this.searchTermLiveData;
    }

    public final void clearSearch() {
        // Takes the same path as the clear button, so observers receive an empty string.
        this.searchEditText.getText().clear();
    }

    public final void setSymbolList(List<Symbol> symbols) {
        // Passes the list straight to the adapter; this class keeps no copy of it.
        this.symbolAdapter.submitSymbols(symbols);
    }

    public final void setOnRemoveSymbolListener(SymbolRemoveListener listener) {
        this.removeSymbolListener = listener;
    }

    public final View getViewForDropDown() {
        return this.dropDownView;
    }

    public SymbolFilterView(Context context) {
        this(context, null, 0, 6, null);
    }

    public SymbolFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public SymbolFilterView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask nulls the attribute set and bit 4 zeroes the style.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SymbolFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.searchTermState = new MutableScoresLiveData();
        this.searchTermLiveData = this.searchTermState;
        // The layout is inflated without attaching and handed to setContent, so the lookups go
        // through the inflated view.
        View view = LayoutInflater.from(context).inflate(2131558711, this, false);
        Intrinsics.checkNotNull(view);
        setContent(view);
        setTitle(context.getString(2132017709));

        View findViewById = view.findViewById(2131362988);
        this.dropDownView = findViewById;
        View findViewById2 = view.findViewById(2131362989);
        this.searchEditText = (EditText) findViewById2;
        View findViewById3 = view.findViewById(2131362163);
        this.clearButton = (AppCompatImageView) findViewById3;
        View findViewById4 = view.findViewById(2131363142);
        this.resultsRecyclerView = (RecyclerView) findViewById4;

        final SymbolFilterView filterView = this;
        this.symbolAdapter = new SymbolSearchAdapter(symbol -> SymbolFilterView.onSymbolSelected(filterView, symbol));
        // Flexbox lets the symbols wrap onto several lines, which is why addDividers adds dividers
        // in both orientations.
        this.resultsRecyclerView.setLayoutManager(new FlexboxLayoutManager(context));
        this.resultsRecyclerView.setAdapter(this.symbolAdapter);
        addDividers(this.resultsRecyclerView);

        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including programmatic clears. The term is published before
                // the button's visibility is updated.
                SymbolFilterView.this.searchTermState.setValue(String.valueOf(s));
                if (s == null || s.length() == 0) {
                    SymbolFilterView.this.clearButton.setVisibility(View.GONE);
                } else {
                    SymbolFilterView.this.clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                SymbolFilterView.onClearClicked(filterView, view2);
            }
        });
    }
}
