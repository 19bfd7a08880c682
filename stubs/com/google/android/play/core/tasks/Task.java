// Stand-in for Play Core's tasks Task (the review library's Play Core form, not served here).
package com.google.android.play.core.tasks;

public abstract class Task<T> {
	public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);

	public abstract boolean isSuccessful();

	public abstract T getResult();
}
