// Stand-in for Play in-app review's ReviewManagerFactory: its manager answers a review request
// with a ReviewInfo and completes a launched flow at once, without showing anything. Listeners
// of the finished tasks are called on the main looper.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
	private static final String TAG = "StandIn";

	public static ReviewManager create(Context context) {
		return new ReviewManager() {
			@Override
			public Task<ReviewInfo> requestReviewFlow() {
				Log.i(TAG, "review: flow requested");
				return new DoneTask<ReviewInfo>(new ReviewInfo());
			}

			@Override
			public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
				Log.i(TAG, "review: flow launched and finished");
				return new DoneTask<Void>(null);
			}
		};
	}

	/**
	 * A task that has succeeded with its result.
	 */
	private static class DoneTask<T> extends Task<T> {
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private final T mResult;

		DoneTask(T result) {
			mResult = result;
		}

		@Override
		public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(DoneTask.this);
				}
			});
			return this;
		}

		@Override
		public boolean isSuccessful() {
			return true;
		}

		@Override
		public T getResult() {
			return mResult;
		}
	}
}
