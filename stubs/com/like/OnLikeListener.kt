// Stand-in for LikeButton (com.github.jd-alexander:LikeButton): told when the button is liked or unliked.
package com.like

interface OnLikeListener {
    fun liked(likeButton: LikeButton)
    fun unLiked(likeButton: LikeButton)
}
