// Stand-in for Unity Ads' MetaData (not served here): the values are kept and committed, not
// acted on.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.TreeMap;

public class MetaData {
	private static final String TAG = "StandIn";

	private final TreeMap<String, Object> mValues = new TreeMap<String, Object>();

	public MetaData(Context context) {
	}

	public boolean set(String key, Object value) {
		mValues.put(key, value);
		return true;
	}

	public void commit() {
		Log.i(TAG, "unity: metadata " + mValues);
	}
}
