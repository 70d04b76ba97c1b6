/*
 * Compound view for one symbol category: a title, a tinted icon and a RecyclerView that lays out
 * symbols with a flexbox layout manager. The constructor inflates the layout, looks up the three
 * child views, adds dividers and attaches a SymbolAdapter2. The adapter's click callback forwards
 * to the listener set through setOnSymbolClickListener. setup fills the title and icon from a
 * Symbol.Category and passes the symbol list to the adapter. Clicks that arrive before a listener
 * is set are dropped, and long clicks do nothing.
 */
package ch.b3nz.lucidity.displaydreams;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.data.models.Symbol;
import ch.b3nz.lucidity.editdream.symbols.SymbolAdapter2;
import ch.b3nz.lucidity.ui.FontTextView;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.appcompat.content.res.AppCompatResources;
import kotlin.jvm.internal.Intrinsics;

public final class SymbolListView extends LinearLayoutCompat {
    /**
     * Null until setOnSymbolClickListener is called.
     */
    public OnSymbolClickListener clickListener;
    public final SymbolAdapter2 adapter;
    public final AppCompatImageView iconView;
    public final RecyclerView recyclerView;
    public final FontTextView titleView;

    public interface OnSymbolClickListener {
        void onSymbolClick(Symbol symbol);
    }

    public SymbolListView(Context context) {
        // Mask 6 (bits 2 and 4) makes the synthetic constructor pass null attributes and a default
        // style of 0.
        this(context, null, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public SymbolListView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributes and only defaults the style to 0.
        this(context, attributeSet, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public /* synthetic */ SymbolListView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Synthetic accessor that the anonymous adapter listener uses to read clickListener.
     */
    public static final /* synthetic */ OnSymbolClickListener access$getClickListener(SymbolListView symbolListView) {
        return symbolListView.clickListener;
    }

    public final void initDividers() {
        // Orientation 0 is RecyclerView's horizontal and 1 its vertical, so one decoration is
        // added for each direction. checkNotNull throws if either divider drawable cannot be
        // loaded.
        DividerItemDecoration fVar = new DividerItemDecoration(getContext(), 0);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_rect_divider_2dp_hor);
        Intrinsics.checkNotNull(drawable);
        fVar.setDrawable(drawable);
        DividerItemDecoration fVar2 = new DividerItemDecoration(getContext(), 1);
        Drawable drawable2 = ContextCompat.getDrawable(getContext(), R.drawable.shape_rect_divider_2dp_ver);
        Intrinsics.checkNotNull(drawable2);
        fVar2.setDrawable(drawable2);
        this.recyclerView.addItemDecoration(fVar);
        this.recyclerView.addItemDecoration(fVar2);
    }

    public final void setOnSymbolClickListener(OnSymbolClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.clickListener = listener;
    }

    public final void setup(Symbol.Category symbolCategory, List<Symbol> symbols) {
        Intrinsics.checkNotNullParameter(symbolCategory, "symbolCategory");
        Intrinsics.checkNotNullParameter(symbols, "symbols");
        FontTextView fontTextView = this.titleView;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        fontTextView.setText(symbolCategory.getDescription(context));
        AppCompatImageView appCompatImageView = this.iconView;
        // AppCompatResources can return null. The tint is applied only to a loaded drawable, and a
        // null drawable clears the icon.
        Drawable b = AppCompatResources.getDrawable(getContext(), symbolCategory.getIconRes());
        if (b != null) {
            b.setTint(ContextCompat.getColor(getContext(), R.color.color_primary));
        }
        appCompatImageView.setImageDrawable(b);
        this.adapter.updateData(symbols);
    }

    public SymbolListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(R.layout.view_symbol_list, this, true);
        View findViewById = findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleView = (FontTextView) findViewById;
        View findViewById2 = findViewById(R.id.icon);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.iconView = (AppCompatImageView) findViewById2;
        View findViewById3 = findViewById(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        RecyclerView recyclerView = (RecyclerView) findViewById3;
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new FlexboxLayoutManager(context));
        // initDividers appends new decorations on each call rather than replacing them, so calling
        // it again would add a second set of dividers.
        initDividers();
        int colorFromAttr = ContextCompat.getColor(context, R.color.dark_gray);
        // Built through SymbolAdapter2's synthetic default constructor with mask 1, so the first
        // argument takes the adapter's own default instead of the null shown. Dark gray is passed
        // as the color.
        SymbolAdapter2 symbolAdapter2 = new SymbolAdapter2(null, colorFromAttr, false, 1, null);
        symbolAdapter2.setListener(new SymbolAdapter2.SymbolListener() {
            @Override // ch.b3nz.lucidity.editdream.symbols.SymbolAdapter2.SymbolListener
            public void onSymbolClick(Symbol symbol) {
                Intrinsics.checkNotNullParameter(symbol, "symbol");
                // The listener is read on every click rather than captured here, so a listener set
                // or replaced after construction takes effect at once. With no listener set, the
                // click is dropped.
                OnSymbolClickListener listener = SymbolListView.access$getClickListener(SymbolListView.this);
                if (listener != null) {
                    listener.onSymbolClick(symbol);
                }
            }

            @Override // ch.b3nz.lucidity.editdream.symbols.SymbolAdapter2.SymbolListener
            public void onSymbolLongClick(Symbol symbol) {
                Intrinsics.checkNotNullParameter(symbol, "symbol");
            }
        });
        this.adapter = symbolAdapter2;
        recyclerView.setAdapter(symbolAdapter2);
    }
}
