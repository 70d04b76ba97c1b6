/*
 * A row view that inflates its own layout into itself and keeps the text view found there as
 * symbolText for callers to fill.
 */
package ch.b3nz.lucidity.statistics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import ch.b3nz.lucidity.ui.FontTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CooccurrenceSymbolView extends LinearLayoutCompat {
    public final FontTextView symbolText;

    public CooccurrenceSymbolView(Context context) {
        this(context, null, 0, 6, null);
    }

    public CooccurrenceSymbolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Bit 2 of the mask replaces attrs with null and bit 4 replaces defStyleAttr with 0; the
     * two-argument constructor passes 4, so it keeps attrs.
     */
    public CooccurrenceSymbolView(Context context, AttributeSet attrs, int defStyleAttr, int $mask, DefaultConstructorMarker $constructor_marker) {
        this(context, (((($mask & 2) != 0) ? null : attrs)), (((($mask & 4) != 0) ? 0 : defStyleAttr)));
    }

    /**
     * findViewById runs after inflate with attachToRoot true, so the text view is already a child
     * of this view when it is looked up.
     */
    public CooccurrenceSymbolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(2131558731, this, true);
        View view = findViewById(2131363210);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.symbolText = (FontTextView) view;
    }

    public final void setup() {
    }
}
