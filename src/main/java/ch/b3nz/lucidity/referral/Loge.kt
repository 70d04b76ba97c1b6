package ch.b3nz.lucidity.referral

import timber.log.Timber

/** Error log of this text. */
fun String.loge() = Timber.e(this)
