// Stand-in for the Adapty SDK (com.adapty:android-sdk): how much the SDK writes to the log.
package com.adapty.utils

enum class AdaptyLogLevel {
    NONE, VERBOSE
}
