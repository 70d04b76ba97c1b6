// Stand-in for the Adapty SDK (com.adapty:android-sdk): a failed Adapty call.
package com.adapty.errors

class AdaptyError(message: String, val adaptyErrorCode: AdaptyErrorCode) : Exception(message)
