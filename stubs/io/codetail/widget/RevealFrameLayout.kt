// Stand-in for CircularReveal (io.codetail:CircularReveal): the frame that hosts a circular reveal; the platform draws reveals itself, so it is a plain FrameLayout.
package io.codetail.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class RevealFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
