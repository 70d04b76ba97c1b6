/*
 * TextView that reads a font name from the FontTextView styleable attributes. When the name is
 * present, it applies the typeface FontProvider returns for that name, with anti-aliasing enabled.
 * The one- and two-argument constructors funnel through the masked constructor into the
 * three-argument one, which does the attribute reading. setFont is public, so callers can also
 * switch the font by name after construction.
 */
package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ch.b3nz.lucidity.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FontProvider;
import kotlin.jvm.internal.Intrinsics;

/**
 * TextView that applies the custom font given in its styled attributes.
 */
public class FontTextView extends androidx.appcompat.widget.AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray font = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);

        Intrinsics.checkNotNullExpressionValue(font, "obtainStyledAttributes(...)");
        // index 1 holds the font name
        if (font.hasValue(1)) {
            String fontName = font.getString(1);
            // Throws if the attribute exists but getString cannot give a string for it.
            Intrinsics.checkNotNull(fontName);
            setFont(fontName);
        }
        // Recycled once the font is applied; the array must not be used afterwards.
        font.recycle();
    }

    // Falls back to the default for every argument whose bit is set in mask
    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 yields (context, null, 0) and mask 4 yields (context, attrs, 0); marker
        // is not read.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public FontTextView(Context context) {
        this(context, null, 0, 6, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Each call replaces the current typeface, while the ORed paint flags keep any flags set
     * earlier.
     */
    public final void setFont(String fontName) {
        Intrinsics.checkNotNullParameter(fontName, "fontName");
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
        FontProvider fontProvider = FontProvider.INSTANCE;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        Typeface typeface = fontProvider.getTypeface(context, fontName);
        setTypeface(typeface);
    }
}
