package unnamed

import android.content.Context
import android.content.SharedPreferences

/** A referrer code that reached the app from outside, kept until the user enters it on the referral screen. */
class ReferrerStore private constructor(private val preferences: SharedPreferences) {

    val referrerCode: String?
        get() = preferences.getString("referrer_code", null)

    companion object {
        fun get(context: Context) = ReferrerStore(context.getSharedPreferences("referrer_store", Context.MODE_PRIVATE))
    }
}
