package com.solvemex.gamesdk.util;

import com.facebook.AccessToken;

public class AcesstonkenUitls {

	/** The current Facebook access token, "" when nobody is logged in to Facebook. */
	public static String getAcesstoken() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		// Never null: "" stands for no token.
		return token == null ? "" : token.getToken();
	}
}
