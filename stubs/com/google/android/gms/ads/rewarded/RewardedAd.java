// Stand-in for Google Mobile Ads' RewardedAd (SDK 19 form): a load reports loaded at once, a show
// reports opened, the reward earned, then closed; each callback is posted to the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
	private static final String TAG = "StandIn";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mAdUnitId;
	private boolean mLoaded = false;

	public RewardedAd(Context context, String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				Log.i(TAG, "ads: rewarded " + mAdUnitId + " loaded");
				callback.onRewardedAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show(Activity activity, final RewardedAdCallback callback) {
		mLoaded = false;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "ads: rewarded " + mAdUnitId + " shown");
				callback.onRewardedAdOpened();
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "ads: rewarded " + mAdUnitId + " reward earned");
				callback.onUserEarnedReward(new RewardItem());
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "ads: rewarded " + mAdUnitId + " closed");
				callback.onRewardedAdClosed();
			}
		});
	}
}
