/*
 * Converts dp to pixels with the context's display metrics, as a float or rounded to an int, and
 * gives the screen width in pixels; toPixels and convert both go through dpToPx.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Conversions between dp and pixels, and the screen size. */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int convert(Context context, int dp) {
        // Math.round takes the nearest pixel: 10 dp at density 2.625 is 26.25 px, giving 26.
        return Math.round(dpToPx(context, dp));
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
