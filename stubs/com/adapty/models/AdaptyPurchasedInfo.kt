// Stand-in for the Adapty SDK (com.adapty:android-sdk): the result of a completed purchase.
package com.adapty.models

data class AdaptyPurchasedInfo(val profile: AdaptyProfile)
