// Stand-in for LikeButton (com.github.jd-alexander:LikeButton): a toggle image button (full strength when liked, faded when not), without the burst animation.
package com.like

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

class LikeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var listener: OnLikeListener? = null
    private var liked = false

    init {
        setOnClickListener {
            setLiked(!liked)
            if (liked) listener?.liked(this) else listener?.unLiked(this)
        }
    }

    fun setOnLikeListener(listener: OnLikeListener?) {
        this.listener = listener
    }

    fun setUnlikeDrawableRes(@DrawableRes resId: Int) {
        setImageResource(resId)
    }

    fun setLiked(liked: Boolean) {
        this.liked = liked
        showState()
    }

    private fun showState() {
        isActivated = liked
        imageAlpha = if (liked) 255 else 128
    }
}
