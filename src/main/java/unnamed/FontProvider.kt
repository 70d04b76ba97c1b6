package unnamed

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces of the app's font files in assets/fonts, each loaded once.
 */
object FontProvider {

    private val typefaces = HashMap<String, Typeface>()

    fun getTypeface(context: Context, fontName: String): Typeface {
        return typefaces.getOrPut(fontName) { loadTypeface(context, fontName) }
    }

    fun loadTypeface(context: Context, fontName: String): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/$fontName")
    }
}
