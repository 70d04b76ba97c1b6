package ch.b3nz.lucidity.utils

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StyleableRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import java.text.Normalizer

/**
 * Compares elements in order with ==. Lists of different sizes are unequal, two empty lists are
 * equal, and the check stops at the first mismatch.
 */
fun <T> List<T>.deepEquals(other: List<T>): Boolean {
    return if (size != other.size) false
    else asSequence().mapIndexed { index, item -> item == other[index] }.all { it }
}
/**
 * Returns null unless the current destination is destinationId, so callers navigate only from the
 * expected screen; an id that names no destination (the nav host's) gives the controller.
 */
fun View.findNavControllerForView(destinationId: Int): NavController? {
    return if (findNavController().currentDestination?.id == destinationId ||
        findNavController().graph.findNode(destinationId) == null) {
        findNavController()
    } else {
        null
    }
}

/**
 * Returns null unless the current destination is destinationId; an id that names no destination
 * (the nav host's, which most callers pass) gives the controller.
 */
fun Fragment.findNavControllerForFragment(destinationId: Int): NavController? {
    return if (findNavController().currentDestination?.id == destinationId ||
        findNavController().graph.findNode(destinationId) == null) {
        findNavController()
    } else {
        null
    }
}

/**
 * The navigation controller of the nav host holding [fragment]. The app has one nav host, which the
 * callers name by several ids ([navHostId]: nav_host_fragment, nav_host_container,
 * onboardingNavHostFragment).
 */
@JvmName("findNavControllerOfHost")
fun findNavControllerForFragment(fragment: Fragment, navHostId: Int): NavController? =
    fragment.findNavController()

/** The navigation controller of the nav host holding [fragment], named by [navHostId] like above. */
@JvmName("findNavControllerOfHostForView")
fun findNavControllerForView(fragment: Fragment, navHostId: Int): NavController? = fragment.findNavController()

/**
 * NFD splits an accented letter into its base letter and combining marks, and the marks are then
 * removed: "é" becomes "e".
 */
fun String.removeDiacritics(): String {
    val regex = Regex("\\p{InCombiningDiacriticalMarks}+")
    val temp = Normalizer.normalize(this, Normalizer.Form.NFD)
    return regex.replace(temp,"")
}

inline fun TypedArray.readDimension(index: Int, default: Float, action: (Float) -> Unit) =
    action(getDimension(index, default))

inline fun TypedArray.readInt(index: Int, action: (Int) -> Unit) =
    action(getInt(index, 0))

/**
 * Gives Resources.ID_NULL when the attribute is not set.
 */
inline fun TypedArray.readResourceId(index: Int, action: (Int) -> Unit) =
    action(getResourceId(index, Resources.ID_NULL))

inline fun AttributeSet?.withStyledAttributes(
    context: Context,
    @StyleableRes attrs: IntArray,
    action: TypedArray.() -> Unit
) {
    val array = context.obtainStyledAttributes(this, attrs)
    try {
        array.action()
    } finally {
        // Recycled in finally, so the array is released even if action throws.
        array.recycle()
    }
}
