package ch.b3nz.lucidity.data.database

import android.util.Log

/** Debug log of the repository. */
internal fun logger(message: () -> String) {
    Log.d("Repo", message())
}

/** Debug log of the repository about [value]. */
internal fun <T> logger(value: T, message: (T) -> String) = logger { message(value) }
