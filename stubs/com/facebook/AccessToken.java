/* Stand-in for the Facebook Android SDK's AccessToken (not served on Maven Central): a token for the
   account that the stand-in LoginManager signed in (see LoginManager.setAccount). It carries the
   account's id, name and friends so that the stand-in GraphRequest can answer from it. */
package com.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccessToken {
    private static int issued;
    private static AccessToken current;

    private final String token;
    private final String userId;
    final String name;
    final List<String> friendIds;

    /** Made by the stand-in LoginManager on a successful sign-in. */
    public AccessToken(String userId, String name, List<String> friendIds) {
        synchronized (AccessToken.class) {
            issued++;
            this.token = "stand-in-token-" + userId + "-" + issued;
        }
        this.userId = userId;
        this.name = name;
        this.friendIds = Collections.unmodifiableList(new ArrayList<String>(friendIds));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
