/*
 * A row with a title, a value and a divider; both texts can be set from code, and the title and
 * the divider's visibility can also come from XML attributes. The constructor inflates the layout,
 * finds the three child views and then applies the attributes. The order matters because setTitle
 * and setDividerVisible use those views.
 */
package ch.b3nz.lucidity.statistics.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.ui.FontTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SymbolInsightRowView extends LinearLayoutCompat {
    public final FontTextView titleView;
    public final FontTextView valueView;
    public final View divider;

    public SymbolInsightRowView(Context context) {
        this(context, null, 0, 6, null);
    }

    public SymbolInsightRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public SymbolInsightRowView(Context context, AttributeSet attrs, int defStyleAttr, int $mask, DefaultConstructorMarker $constructor_marker) {
        this(context, (((($mask & 2) != 0) ? null : attrs)), (((($mask & 4) != 0) ? 0 : defStyleAttr)));
    }

    public SymbolInsightRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(2131558736, this, true);

        View view = findViewById(2131363158);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.titleView = (FontTextView) view;

        View view2 = findViewById(2131363159);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewById(...)");
        this.valueView = (FontTextView) view2;

        View view3 = findViewById(2131363153);
        Intrinsics.checkNotNullExpressionValue(view3, "findViewById(...)");
        this.divider = view3;

        // Reads the SymbolInsightRowView styleable, where index 1 holds the title string and index
        // 0 the divider flag. Each is applied only when present in XML, so an unset attribute
        // leaves the layout's own text and visibility.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SymbolInsightRowView);
        Intrinsics.checkNotNullExpressionValue(a, "obtainStyledAttributes(...)");

        if (a.hasValue(1)) {
            String it = a.getString(1);
            Intrinsics.checkNotNull(it);
            setTitle(it);
        }
        if (a.hasValue(0)) {
            setDividerVisible(a.getBoolean(0, true));
        }
        // Returns the TypedArray for reuse, so it must come after the last read.
        a.recycle();
    }

    public final void setValue(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.valueView.setText(value);
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.titleView.setText(title);
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE, so a hidden divider takes up no space in the row.
     */
    public final void setDividerVisible(boolean visible) {
        this.divider.setVisibility(visible ? 0 : 8);
    }
}
