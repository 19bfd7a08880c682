// Stand-in for Play in-app review's ReviewManager (Play Core form, whose tasks are
// com.google.android.play.core.tasks; not served here).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {
	Task<ReviewInfo> requestReviewFlow();

	Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
