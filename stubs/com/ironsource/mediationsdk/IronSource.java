// Stand-in for IronSource's mediation SDK entry point (not served here): the consent is kept,
// not acted on; the activity's pause and resume are logged.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {
	private static final String TAG = "StandIn";

	private static boolean mConsent = false;

	public static void setConsent(boolean consent) {
		mConsent = consent;
		Log.i(TAG, "ironsource: consent " + mConsent);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "ironsource: paused");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "ironsource: resumed");
	}
}
