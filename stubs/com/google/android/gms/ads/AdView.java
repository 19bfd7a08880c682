// Stand-in for Google Mobile Ads' banner AdView: a plain View of the ad size that can be added to
// a layout; a load reports loaded (posted to the main looper), and it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "StandIn";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdSize mAdSize;
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "ads: banner " + mAdUnitId + " loaded");
			}
		});
	}

	public void pause() {
		Log.i(TAG, "ads: banner paused");
	}

	public void resume() {
		Log.i(TAG, "ads: banner resumed");
	}

	public void destroy() {
		Log.i(TAG, "ads: banner destroyed");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAdSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(mAdSize.getWidth() * density), Math.round(mAdSize.getHeight() * density));
	}
}
