/*
 * Sends level progress and theme choice events to Firebase Analytics. init() must run first: until
 * it sets mFirebaseAnalytics, every log call is silently dropped.
 */
package com.norletra.ballsbreaker;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsManager(Context context) {
        mContext = context;
    }

    public void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    /**
     * Holds nothing that needs releasing.
     */
    public void term(){
    }

    /**
     * World 1 puts the level in the event name, padded to two digits and with no parameters: level
     * 7 gives "z_level_start_1_07" and level 12 gives "z_level_start_1_12". Other worlds log one
     * "z_level_start" event carrying z_world_id and z_level_id.
     */
    public void logLevelStart(int worldId, int levelId) {
        if (worldId == 1) {
            String name = "z_level_start_" + worldId + "_";
            if (levelId < 10) {
                name +="0" + levelId;
            }
            else {
                name +=levelId;
            }
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(name, null);
            }
        }
        else {
            Bundle params = new Bundle();
            params.putLong("z_world_id", worldId);
            params.putLong("z_level_id", levelId);
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("z_level_start", params);
            }
        }
    }

    /**
     * Same naming scheme as logLevelStart, with the z_level_end prefix.
     */
    public void logLevelEnd(int worldId, int levelId) {
        if (worldId == 1) {
            String name = "z_level_end_" + worldId + "_";
            if (levelId < 10) {
                name +="0" + levelId;
            }
            else {
                name +=levelId;
            }
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(name, null);
            }
        }
        else {
            Bundle params = new Bundle();
            params.putLong("z_world_id", worldId);
            params.putLong("z_level_id", levelId);
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("z_level_end", params);
            }
        }
    }

    public void logThemeWood() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("theme_wood", null);
        }
    }

    public void logThemeNormal() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("theme_normal", null);
        }
    }

}
