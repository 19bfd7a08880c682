package com.norletra.core;

/**
 * Message between game parts, delivered by Core to its CoreMsgListeners on the frame loop.
 */
public class CoreMsg {

	private int mId;
	private Object mBody;

	public CoreMsg(int id, Object body) {
		mId = id;
		mBody = body;
	}

	public int getId() {
		return mId;
	}

	public Object getBody() {
		return mBody;
	}
}
