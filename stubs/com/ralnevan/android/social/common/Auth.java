/*
 * Stand-in for the Ralnevan SDK's sign-in: it authorizes any non-empty token at once.
 */
package com.ralnevan.android.social.common;

import com.ralnevan.android.Error;

public class Auth {

	public interface OnAuthorizeTokenComplete {
		void onSuccess(String verifier);

		void onError(Error error);
	}

	public static void authorizeToken(String token, OnAuthorizeTokenComplete onComplete) {
		if (token == null || token.length() == 0) {
			Error error = new Error();
			error.setCode(401);
			error.setDescription("no token to authorize");
			onComplete.onError(error);
		} else {
			onComplete.onSuccess("verifier-" + token);
		}
	}
}
