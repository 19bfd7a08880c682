// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (SDK 19 form), each callback empty until
// overridden.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
	public void onRewardedAdLoaded() {
	}

	public void onRewardedAdFailedToLoad(LoadAdError error) {
	}
}
