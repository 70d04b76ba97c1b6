package ch.b3nz.lucidity.network.api

import android.content.Context

/** The localized message for the code, as Kotlin callers import it (see ErrorCodeKt). */
fun getErrorMessage(errorCode: ErrorCode, context: Context): String = ErrorCodeKt.getErrorMessage(errorCode, context)
