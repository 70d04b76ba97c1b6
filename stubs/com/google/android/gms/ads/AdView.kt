// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): a banner view that stays empty, since no ads are served here.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun loadAd(adRequest: AdRequest) {}
}
