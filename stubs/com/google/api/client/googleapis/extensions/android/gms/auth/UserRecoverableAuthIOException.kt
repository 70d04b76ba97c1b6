// Stand-in for UserRecoverableAuthIOException (com.google.api-client:google-api-client-android): a token request that needs the user's consent, with the intent that asks for it. The credential stand-in never needs one.
package com.google.api.client.googleapis.extensions.android.gms.auth

import android.content.Intent
import java.io.IOException

class UserRecoverableAuthIOException(val intent: Intent) : IOException()
