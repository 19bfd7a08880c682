// Stand-in for Google Mobile Ads' AppOpenAd: a load delivers an ad at once, a show reports the
// full-screen content shown then dismissed; each callback is posted to the main looper.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
	private static final String TAG = "StandIn";

	public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mAdUnitId;

	private AppOpenAd(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	/**
	 * Always delivers onAdLoaded on the main looper, ignoring context, request and orientation;
	 * the real SDK fetches over the network and can report onAdFailedToLoad instead.
	 */
	public static void load(Context context, final String adUnitId, AdRequest request, int orientation, final AppOpenAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "ads: app open " + adUnitId + " loaded");
				callback.onAdLoaded(new AppOpenAd(adUnitId));
			}
		});
	}

	public void show(Activity activity, final FullScreenContentCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "ads: app open " + mAdUnitId + " shown");
				callback.onAdShowedFullScreenContent();
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "ads: app open " + mAdUnitId + " dismissed");
				callback.onAdDismissedFullScreenContent();
			}
		});
	}

	public abstract static class AppOpenAdLoadCallback {
		public void onAdLoaded(AppOpenAd ad) {
		}

		public void onAdFailedToLoad(LoadAdError error) {
		}
	}
}
