/*
 * Builds a transient bottom bar from a custom layout instead of the stock snackbar view. make
 * inflates the layout, pairs it with a fading content callback and clears the default container
 * background. Callers then chain setText2, setAction and setSecondaryAction, each of which fills a
 * view in the inflated layout and returns the same bar, before showing it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import ch.b3nz.lucidity.R

class CustomSnackbar private constructor(
    parent: ViewGroup,
    content: View,
    contentViewCallback: ContentViewCallback
) : BaseTransientBottomBar<CustomSnackbar>(parent, content, contentViewCallback) {

    companion object Companion {
        fun make(parent: ViewGroup, duration: Int): CustomSnackbar {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because the base bar adds the content to its own layout.
            val content = inflater.inflate(R.layout.view_custom_snack_bar, parent, false)
            val customContentViewCallback = ContentViewCallback(content)
            
            val customSnackbar = CustomSnackbar(parent, content, customContentViewCallback)
            customSnackbar.setDuration(duration)
            
            val contentLayout = customSnackbar.getContentLayout()
            // The base layout is made transparent so only the inflated layout's own background
            // shows.
            contentLayout.setBackgroundColor(
                ContextCompat.getColor(
                    parent.context,
                    android.R.color.transparent
                )
            )

            return customSnackbar
        }

        private fun CustomSnackbar.getContentLayout() =
            view as SnackbarBaseLayout
    }

    fun setText2(text: CharSequence?): CustomSnackbar {
        val textView = getView()
            .findViewById<TextView>(R.id.snackbar_text)
        textView.text = text
        
        return this
    }

    fun setAction(text: CharSequence?, listener: View.OnClickListener): CustomSnackbar {
        val actionView = getView()
            .findViewById<Button>(R.id.snackbar_action)

        actionView.text = text
        actionView.visibility = View.VISIBLE

        // Both action buttons run the caller's listener and then dismiss the bar, so listeners
        // need not dismiss it themselves.
        actionView.setOnClickListener { v ->
            listener.onClick(v)
            dismiss()
        }

        return this
    }

    fun setSecondaryAction(text: CharSequence?, color: Int, listener: View.OnClickListener): CustomSnackbar {
        val secondaryActionView = getView()
            .findViewById<Button>(R.id.snackbar_action2)

        secondaryActionView.text = text
        secondaryActionView.setTextColor(color)
        secondaryActionView.visibility = View.VISIBLE

        secondaryActionView.setOnClickListener { v ->
            listener.onClick(v)
            dismiss()
        }

        return this
    }

    class ContentViewCallback(@JvmField val content: View) : com.google.android.material.snackbar.ContentViewCallback {
        override fun animateContentIn(delay: Int, duration: Int) {
            // Alpha is reset before each fade so the animation always starts from fully hidden or
            // fully shown, using the delay and duration the base bar passes in.
            ViewCompat.setAlpha(content, 0f)
            ViewCompat
                .animate(content)
                .alpha(1f).setDuration(duration.toLong()).setStartDelay(delay.toLong())
        }

        override fun animateContentOut(delay: Int, duration: Int) {
            ViewCompat.setAlpha(content, 1f)
            ViewCompat
                .animate(content)
                .alpha(0f).setDuration(duration.toLong()).setStartDelay(delay.toLong())
        }
    }
}
