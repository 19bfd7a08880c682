// Stand-in for Google Mobile Ads' InterstitialAd (SDK 19 form): a load reports loaded at once,
// a show reports opened then closed; each callback is posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "StandIn";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				Log.i(TAG, "ads: interstitial " + mAdUnitId + " loaded");
				mAdListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		mLoaded = false;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "ads: interstitial " + mAdUnitId + " shown");
				mAdListener.onAdOpened();
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "ads: interstitial " + mAdUnitId + " closed");
				mAdListener.onAdClosed();
			}
		});
	}
}
