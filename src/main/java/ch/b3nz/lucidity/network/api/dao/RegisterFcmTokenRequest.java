package ch.b3nz.lucidity.network.api.dao;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Body for registering this installation's messaging token, so the server can push task updates.
 */
public final class RegisterFcmTokenRequest {

    @SerializedName("token")
    private final String token;

    public RegisterFcmTokenRequest(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        this.token = token;
    }
}
