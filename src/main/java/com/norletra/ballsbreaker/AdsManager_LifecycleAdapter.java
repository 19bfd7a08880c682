/*
 * Delivers process lifecycle events to AdsManager, forwarding only ON_START to its onStart().
 */
package com.norletra.ballsbreaker;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for AdsManager.
 */
public class AdsManager_LifecycleAdapter implements GeneratedAdapter {

    final AdsManager mReceiver;

    AdsManager_LifecycleAdapter(AdsManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny are skipped because AdsManager has no ON_ANY handler.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, approveCall must allow "onStart" before it runs; without one
            // it is called directly.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
        }
    }
}
