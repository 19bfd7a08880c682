/*
 * Callback a part implements to receive CoreMsgs, each an int id with an untyped body.
 */
package com.norletra.core;

public interface CoreMsgListener {
	void onCoreMsg(CoreMsg msg);
}
