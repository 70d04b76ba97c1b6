package ch.b3nz.lucidity.activities

import timber.log.Timber

/** Debug log of this text. */
fun String.logd() = Timber.d(this)
