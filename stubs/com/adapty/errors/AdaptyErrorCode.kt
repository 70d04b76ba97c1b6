// Stand-in for the Adapty SDK (com.adapty:android-sdk): why an Adapty call failed.
package com.adapty.errors

enum class AdaptyErrorCode {
    USER_CANCELED, BILLING_SERVICE_UNAVAILABLE, NO_PRODUCT_IDS_FOUND
}
