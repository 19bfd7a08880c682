// Stand-in for Google Mobile Ads' FullScreenContentCallback: the app open ad's show callbacks,
// each empty until overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError error) {
	}

	public void onAdShowedFullScreenContent() {
	}
}
