package ch.b3nz.lucidity.activities

import android.os.Build

/** The device as named in Drive backups: manufacturer and model. */
object DeviceInfo {

    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
