/* Stand-in for the Facebook Android SDK's LoginResult (not served on Maven Central): the token of a
   successful stand-in sign-in. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
