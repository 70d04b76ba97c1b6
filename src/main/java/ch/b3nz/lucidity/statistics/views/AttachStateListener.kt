/*
 * Once the view attaches to a window, loads every dream on the IO dispatcher and, if any exist,
 * shows the preview's empty-view action button, which reports the latest dream's id. It needs the
 * preview view to have a view-tree lifecycle owner, whose scope runs the load.
 */
package ch.b3nz.lucidity.statistics.views

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.ui.GeneralEmptyView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.RepoProvider

class AttachStateListener(
    private val view: View, private val previewView: YourThemesPreviewView
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(attached: View) {
        // Unregistering first makes the load run once, even if the view later reattaches.
        view.removeOnAttachStateChangeListener(this)

        // Without a lifecycle owner nothing loads and the button stays unchanged.
        val lifecycleOwner = previewView.findViewTreeLifecycleOwner() ?: return
        val scope = lifecycleOwner.lifecycleScope
        scope.launch(Dispatchers.IO) {
            val dreams = RepoProvider.instance.retrieveAllDreams()
            // The first dream with the latest date becomes the empty view's action target
            val dream = dreams.maxByOrNull { it.date }

            if (dream != null)
                // View changes go back to the main thread; with no dreams the button keeps its
                // current visibility.
                withContext(Dispatchers.Main) {
                    previewView.emptyView.setActionButtonVisible(true)
                    previewView.emptyView.setOnActionBtnClickListener(object :
                        GeneralEmptyView.ActionClickListener {
                        override fun onClick() {
                            previewView.listener?.onDreamSelected(dream.id)
                        }

                    })
                }
        }
    }

    /**
     * The listener has already removed itself on attach, so a detach needs no handling.
     */
    override fun onViewDetachedFromWindow(detached: View) {
    }
}
