/*
 * Groups unrelated UI helpers in one singleton: highlighting search matches, showing and hiding
 * the soft keyboard, resolving theme attributes, reading status bar and screen heights, turning
 * palette colour strings into colour ints, joining arrays and rounding. The only shared state is
 * the screen height, which is measured once and cached.
 */
package ch.b3nz.lucidity.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.AttrRes
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.pow
import kotlin.math.roundToInt
import unnamed.ColorPalette
import unnamed.DensityUtils
import unnamed.HighlightSpan

object MiscUtils {
    /**
     * Zero means the height has not been measured yet.
     */
    private var screenHeight: Int = 0

    fun isDisabled(): Boolean {
        return false
    }

    /**
     * Returns text unchanged for a null or blank match; otherwise it spans every occurrence, e.g.
     * text "Dream Journal" with match " jour " trims to "jour", is found at 6 and gets a span over
     * 6 to 10.
     */
    fun highlightMatches(text: String, match: String?, color: Int): CharSequence {
        if (match.isNullOrBlank()) return text

        val matchTrim = match.trim()
        val lowerCase = matchTrim.lowercase(Locale.getDefault())
        val length = lowerCase.length
        val spannable = SpannableStringBuilder(text)
        // The query is matched literally, ignoring case
        val pattern = Pattern.compile(lowerCase, Pattern.CASE_INSENSITIVE or Pattern.LITERAL)
        val matcher = pattern.matcher(text)

        while (matcher.find()) {
            val start = matcher.start()
            // The span end uses the length of the trimmed query, so each highlight covers exactly
            // the matched text.
            spannable.setSpan(HighlightSpan(color, 10f), start, (start + length), 0)
        }
        return spannable
    }

    /**
     * Does nothing when no view has focus; any exception is printed and swallowed.
     */
    fun hideKeyboard(activity: Activity) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = activity.currentFocus
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun Context?.resolveThemeInt(@AttrRes attrRes: Int): Int {
        val typedValue = TypedValue()
        this?.theme?.resolveAttribute(attrRes, typedValue, true)
        return typedValue.data
    }

    /**
     * For example, "Night Sky" becomes "night-sky".
     */
    fun toThemeSlug(themeName: String): String {
        return themeName.replace(" ", "-").lowercase(Locale.ROOT)
    }

    /**
     * Uses the platform's status_bar_height dimension; if that lookup returns 0, it falls back to
     * 24dp converted to pixels.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId: Int = context.resources.getIdentifier(
            "status_bar_height",
            "dimen", "android"
        )
        var result = 0
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        } else {
            result = DensityUtils.dpToPx(context, 24f).toInt()
        }
        return result
    }

    /**
     * For example, [1, 2] and [3] give [1, 2, 3].
     */
    fun concatArrays(a: IntArray, b: IntArray): IntArray {
        val resultArray = IntArray(a.size + b.size)
        System.arraycopy(a, 0, resultArray, 0, a.size)
        System.arraycopy(b, 0, resultArray, a.size, b.size)
        return resultArray
    }

    /**
     * After the first nonzero measurement, later calls return the cached value and ignore the
     * windowManager argument.
     */
    fun getScreenHeight(windowManager: WindowManager): Int {
        if (screenHeight == 0) {
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            screenHeight = size.y
        }
        return screenHeight
    }

    /**
     * Rebuilt on each access, parsing every palette string in the map's value order;
     * Color.parseColor throws on a string it cannot parse.
     */
    @JvmStatic
    val colors: IntArray
        get() = ColorPalette.lightColors.values.stream().mapToInt { Color.parseColor(it) }.toArray()

    val eEColors: IntArray
        get() = ColorPalette.extraColors.values.stream()
            .mapToInt { Color.parseColor(it) }
            .toArray()

    /**
     * The keyboard is requested only if the view takes focus; an EditText gets showSoftInput,
     * while any other view toggles the keyboard.
     */
    fun showKeyboard(context: Context, view: View?) {
        if (view == null) {
            return
        }
        if (view.requestFocus()) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (view is EditText) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
        }
    }

    /**
     * For example, 3.14159 with 2 decimals gives a multiplier of 100 and 314.159, which rounds to
     * 314, returning 3.14.
     */
    fun roundToDecimals(d: Float, decimals: Int): Float {
        val multiplier = 10.0.pow(decimals.toDouble()).toFloat()
        return (d * multiplier).roundToInt() / multiplier
    }
}
