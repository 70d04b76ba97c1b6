// Stand-in for GoogleAccountCredential (com.google.api-client:google-api-client-android), whose token comes from Google sign-in in Play services (not here): the selected account's name is its bearer token, so the Drive stand-in (stubs/servers/DriveServer.java) keeps each account's files apart.
package com.google.api.client.googleapis.extensions.android.gms.auth

import android.accounts.Account
import android.content.Context
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpRequestInitializer

class GoogleAccountCredential private constructor() : HttpRequestInitializer {

    private var selectedAccount: Account? = null

    fun setSelectedAccount(account: Account?): GoogleAccountCredential {
        selectedAccount = account
        return this
    }

    override fun initialize(request: HttpRequest) {
        request.headers.authorization = "Bearer " + requireNotNull(selectedAccount) { "No account selected" }.name
    }

    companion object {
        @JvmStatic
        fun usingOAuth2(context: Context, scopes: Collection<String>) = GoogleAccountCredential()
    }
}
