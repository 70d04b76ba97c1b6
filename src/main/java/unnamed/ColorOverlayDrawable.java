package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * The colour picker's swatch: its layers tinted with the swatch colour.
 */
public class ColorOverlayDrawable extends LayerDrawable {
    public final int color;

    public ColorOverlayDrawable(Drawable[] layers, int color) {
        super(layers);
        this.color = color;
        setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
