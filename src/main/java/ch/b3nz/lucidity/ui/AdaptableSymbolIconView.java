package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.data.models.Symbol;

/**
 * The icon of a symbol: the icon of its category, tinted in the primary colour unless asked not
 * to be.
 */
public final class AdaptableSymbolIconView extends AppCompatImageView {

    public AdaptableSymbolIconView(Context context) {
        super(context);
    }

    public AdaptableSymbolIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setSymbol(Symbol symbol) {
        setSymbol(symbol, true);
    }

    public final void setSymbol(Symbol symbol, boolean tinted) {
        Symbol.Category category = Symbol.Category.Companion.findByName(symbol.getCategory());
        Drawable icon = AppCompatResources.getDrawable(getContext(), category.getIconRes());
        if (icon != null && tinted) {
            icon = icon.mutate();
            icon.setTint(ContextCompat.getColor(getContext(), R.color.color_primary));
        }
        setImageDrawable(icon);
    }

    // Kotlin default-argument form: bit 2 of the mask leaves tinted at its default, true.
    public static void setSymbol$default(AdaptableSymbolIconView view, Symbol symbol, boolean tinted, int mask, Object marker) {
        view.setSymbol(symbol, (mask & 2) != 0 || tinted);
    }
}
