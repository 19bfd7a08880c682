// Stand-in for Firebase Analytics (not served here): each event, with its parameters, is written
// to the log and sent nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public class FirebaseAnalytics {
	private static final String TAG = "StandIn";

	private static FirebaseAnalytics mInstance = null;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FirebaseAnalytics();
		}
		return mInstance;
	}

	/**
	 * params may be null. Parameters are logged sorted by name.
	 */
	public void logEvent(String name, Bundle params) {
		TreeMap<String, Object> values = new TreeMap<String, Object>();
		if (params != null) {
			for (String key : params.keySet()) {
				values.put(key, params.get(key));
			}
		}
		Log.i(TAG, "analytics: " + name + " " + values);
	}
}
