package ch.b3nz.lucidity.network.api.dao;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a token registration. success stays false unless the payload sets it.
 */
public final class RegisterFcmTokenResponse {

    @SerializedName("success")
    private boolean success;

    public final boolean isSuccess() {
        return this.success;
    }
}
