// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): nothing to set up, no ads are served here.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
