package ch.b3nz.lucidity.learn

import timber.log.Timber

internal const val TAG = "Learn"

/** Log lines of the learn screens under [tag]; the message is built only when it is written. */
internal inline fun logi(tag: String, message: () -> String) = Timber.tag(tag).i(message())

internal inline fun logw(tag: String, message: () -> String) = Timber.tag(tag).w(message())

internal inline fun loge(tag: String, message: () -> String) = Timber.tag(tag).e(message())
