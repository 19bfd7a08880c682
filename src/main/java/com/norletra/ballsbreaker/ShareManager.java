/*
 * Builds share messages for game events and hands them to the system share sheet. Each public
 * method composes text from localized string resources, a number where relevant and the market URL
 * from GameConfig. It wraps that text in a plain-text ACTION_SEND intent with the shared title as
 * subject, and starts it through a chooser on the context given at construction.
 */
package com.norletra.ballsbreaker;

import android.content.Context;
import android.content.Intent;

public class ShareManager {
    /**
     * Used both for string lookups and for starting the chooser activity, so it must be able to
     * start activities.
     */
    private Context mContext;

    public ShareManager(Context context) {
        mContext = context;
    }

    public void shareGeneral() {
        String message = getString(R.string.IDS_SHARE_GENERAL) + " " + getMarketUrl();
        Intent intent = getIntent(getString(R.string.IDS_SHARE_TITLE), message);
        startIntent(intent);
    }

    public void shareLevelCompleted(int level, int score) {
        int id;
        // Levels 1 to 3 have their own message. Any other number, including 0 or a negative one,
        // falls back to the _0 string.
        switch (level) {
            case 1:
                id = R.string.IDS_SHARE_LEVEL_FINISHED_1;
                break;
            case 2:
                id = R.string.IDS_SHARE_LEVEL_FINISHED_2;
                break;
            case 3:
                id = R.string.IDS_SHARE_LEVEL_FINISHED_3;
                break;
            default:
                id = R.string.IDS_SHARE_LEVEL_FINISHED_0;
                break;
        }
        // Example: level 2 with score 1500 gives the LEVEL_FINISHED_2 text, then " 1500. ", then
        // the market URL.
        String message = getString(id) + " " + Integer.toString(score) + ". " + getMarketUrl();
        Intent intent = getIntent(getString(R.string.IDS_SHARE_TITLE), message);
        startIntent(intent);
    }

    public void shareLevelFailed(int level) {
        // Unlike shareLevelCompleted, the level number itself goes into the text, after the
        // failure message.
        String message = getString(R.string.ID_SHARE_LEVEL_FAILED) + " "
                + Integer.toString(level) + ". " + getMarketUrl();
        Intent intent = getIntent(getString(R.string.IDS_SHARE_TITLE), message);
        startIntent(intent);
    }

    public void shareGameFinished(int score) {
        String message = getString(R.string.IDS_SHARE_GAME_FINISHED) + " "
                + getString(R.string.IDS_SHARE_GAME_FINISHED_1) + " " + Integer.toString(score) + "! "
                + getMarketUrl();
        Intent intent = getIntent(getString(R.string.IDS_SHARE_TITLE), message);
        startIntent(intent);
    }

    private Intent getIntent(String title, String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        return sendIntent;
    }

    private void startIntent(Intent intent) {
        String via = getString(R.string.IDS_SHARE_SHARE_VIA);
        // createChooser shows the app picker with the "share via" title every time, rather than
        // going straight to a default app.
        mContext.startActivity(Intent.createChooser(intent, via));
    }

    private String getString(int id) {
        return mContext.getString(id);
    }

    private String getMarketUrl() {
        return GameConfig.getInstance().getMarketUrl();
    }
}
