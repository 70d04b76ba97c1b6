/*
 * Supplies a fresh MediaPlayer each time this object is invoked.
 */
package ch.b3nz.lucidity.common

import android.media.MediaPlayer

internal object MediaPlayerFactory : () -> MediaPlayer {
    override fun invoke(): MediaPlayer = MediaPlayer()
}
