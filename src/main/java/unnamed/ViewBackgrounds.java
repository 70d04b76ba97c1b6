/*
 * A static helper that sets the given drawable as the view's background.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ViewBackgrounds {
    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
