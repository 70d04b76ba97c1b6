/*
 * A LinearLayoutCompat subclass with no behaviour of its own. Each constructor ends in the
 * three-argument one, which passes context, attributes and default style attribute to the parent.
 */
package ch.b3nz.lucidity.statistics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SymbolCategoryRadioGroup extends LinearLayoutCompat {
    public SymbolCategoryRadioGroup(Context context) {
        // Mask 6 sets bits 2 and 4, so the attributes become null and the style attribute 0.
        this(context, null, 0, 6, null);
    }

    // Bits of the mask select default values for the omitted arguments.
    public SymbolCategoryRadioGroup(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public SymbolCategoryRadioGroup(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public SymbolCategoryRadioGroup(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
