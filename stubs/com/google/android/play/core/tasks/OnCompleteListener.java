// Stand-in for Play Core's tasks OnCompleteListener (the review library's Play Core form, not
// served here).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
