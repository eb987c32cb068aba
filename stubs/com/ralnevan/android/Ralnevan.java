/*
 * Stand-in for the Ralnevan SDK (sign-in, billing, social), which no registry serves. It holds
 * only what the app calls and builds no real service.
 */
package com.ralnevan.android;

import android.app.Activity;

public class Ralnevan {

	private static Activity sActivity;

	/**
	 * Hands the stand-in the activity that its views and dialogs are built on.
	 */
	public static void initialize(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static String getSdkVersion() {
		return "stand-in-1.0";
	}
}
