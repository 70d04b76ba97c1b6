/*
 * EditText whose constructors read a font name from the FontEditText styleable attributes. When
 * the name is present, it sets the typeface that FontProvider returns for it, with anti-aliasing
 * turned on. applyStyledFont reads and recycles the attributes, and setFont applies a name;
 * without the attribute the inherited typeface is kept.
 */
package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ch.b3nz.lucidity.R;

import unnamed.FontProvider;
import kotlin.jvm.internal.Intrinsics;

/**
 * EditText that applies the custom font given in its styled attributes.
 */
public class FontEditText extends androidx.appcompat.widget.AppCompatEditText {

    public FontEditText(Context context) {
        super(context);
        applyStyledFont(context, null);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledFont(context, attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledFont(context, attrs);
    }

    /**
     * Public, so it can be called again later with other attrs; each call re-reads the attribute
     * and changes the typeface only when the font attribute is present.
     */
    public final void applyStyledFont(Context context, AttributeSet attrs) {
        Intrinsics.checkNotNullParameter(context, "context");

        TypedArray font = context.obtainStyledAttributes(attrs, R.styleable.FontEditText);

        Intrinsics.checkNotNullExpressionValue(font, "obtainStyledAttributes(...)");
        // index 1 holds the font name
        if (font.hasValue(1)) {
            String fontName = font.getString(1);
            // Fails fast if getString returns null even though hasValue reported a value.
            Intrinsics.checkNotNull(fontName);
            setFont(fontName);
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        font.recycle();
    }

    private final void setFont(String fontName) {
        // ORs in ANTI_ALIAS_FLAG so any paint flags already set are kept.
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
        FontProvider fontProvider = FontProvider.INSTANCE;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        Typeface typeface = fontProvider.getTypeface(context, fontName);
        setTypeface(typeface);
    }

}
