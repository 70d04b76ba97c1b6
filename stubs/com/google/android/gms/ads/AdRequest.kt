// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): a request for an ad.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build() = AdRequest()
    }
}
