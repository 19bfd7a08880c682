/*
 * Hosts the game as a CoreActivity and steers it through integer messages that Core delivers to
 * onMessage, which opens dialogs, switches screens, runs ads, the store, ratings and settings
 * toggles. Before a screen change it can show a splash or interstitial ad: the wanted step is
 * parked in mRunAction, and the ad-closed callbacks post 703 or 704, which handleRunAction turns
 * into the matching message. Rewarded ads work the same way through mRewardAction and message 705.
 * Lifecycle order matters: onMainCreate builds the view, analytics and store, onInit loads
 * settings, onReady scales the surface, checks cookies and schedules notifications once, and
 * onTerm tears everything down.
 */
package com.norletra.ballsbreaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.IronSource;
import com.norletra.ballsbreaker.boards.BoardStorage;
import com.norletra.ballsbreaker.misc.RatingManager;
import com.norletra.ballsbreaker.notifications.NotifyWorkerDay1;
import com.norletra.ballsbreaker.notifications.NotifyWorkerDay3;
import com.norletra.ballsbreaker.notifications.NotifyWorkerDay7;
import com.norletra.ballsbreaker.worlds.World;
import com.norletra.core.CookieHelper;
import com.norletra.core.Core;
import com.norletra.core.CoreActivity;
import com.norletra.core.CoreMsg;
import com.norletra.core.CoreView;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.SoundManager;
import com.unity3d.ads.metadata.MetaData;

import java.util.concurrent.TimeUnit;

/**
 * Implements the game, rating and store listener interfaces; the game and store callbacks below
 * mostly post Core messages, so their effects also run through onMessage.
 */
public class MainActivity extends CoreActivity implements GameListener, RatingManager.RatingListener, StoreListener
{
    /**
     * Log tag used by the Debug and Log calls in this class.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Ad unit and app identifiers; the banner id is used by loadBannerAd, and the others are
     * passed to the AdsManager constructor in initAdsManager.
     */
    private final static String DEF_AD_APP_OPEN = "YOUR_APP_OPEN_AD_UNIT_ID";
    private final static String DEF_AD_MEDIATION_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private final static String DEF_AD_MEDIATION_INTERSTITIAL_SPLASH_UNIT_ID = "YOUR_INTERSTITIAL_SPLASH_AD_UNIT_ID";
    private final static String DEF_AD_MEDIATION_BANNER_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private final static String DEF_AD_MEDIATION_REWARDED_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    private final static String DEF_ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

    /**
     * Tags attached to the three one-time notification work requests queued in checkNotifications.
     */
    private static final String workTag1 = "workDay1";
    private static final String workTag3 = "workDay3";
    private static final String workTag7 = "workDay7";

    /**
     * Passed to the AdsManager constructor in initAdsManager, with no other use here.
     */
    private static int DEF_MAX_ADS_UPDATE = 4;
    /**
     * 90 * 1000 = 90000 milliseconds, that is 90 seconds, handed to AdsManager as the interstitial
     * timer interval.
     */
    private static final int DEF_INTERSTITIAL_ADS_TIMER_INTERVAL = 90 * 1000;

    // Variables
    private static Thread.UncaughtExceptionHandler mDefaultUEH;
    /**
     * Process-wide crash filter: a crash whose top stack frame mentions "tagmanager" is dropped,
     * and any other crash is passed on to the handler captured in mDefaultUEH.
     */
    private static Thread.UncaughtExceptionHandler mCaughtExceptionHandler = new Thread.UncaughtExceptionHandler()
    {
        public void uncaughtException(Thread t, Throwable e)
        {
            // here you should analyze the stacktrace to find
            // out if this is a crash caused internally or
            // by an external library
            String trace = null;
            // A null throwable or an empty stack trace leaves trace null, and a null trace counts
            // as not filtered, so such crashes are still forwarded.
            if (e != null && e.getStackTrace().length > 0) {
                trace = e.getStackTrace()[0].toString();
            }

            // Only the top frame's text is checked; for example, a frame in a class whose package
            // contains "tagmanager" is swallowed, while the same library deeper in the stack still
            // reaches the default handler.
            if (trace == null || !trace.contains("tagmanager")) {
                mDefaultUEH.uncaughtException(t, e);
            }
        }
    };

    /**
     * Step to run after a splash or interstitial ad closes; handleRunAction has cases for main
     * menu, play, next level, retry and new level, and any other value is just cleared there.
     */
    private enum RunAction
    {
        NONE,
        RUN_MAIN_MENU,
        RUN_CHOOSE_WORLD,
        RUN_CHOOSE_LEVEL,
        RUN_PLAY,
        RUN_RESET_BOARD,
        RUN_NEW_BOARD,
        RUN_UNDO_MOVE,
        RUN_NEXT_LEVEL,
        RUN_RETRY_LEVEL,
        RUN_NEW_LEVEL,
        RUN_SKIP_LEVEL
    };

    /**
     * Reward to grant when a rewarded ad pays out; messages 153 to 155 set it before the ad is
     * shown, and rewardGranted applies it and resets it to NONE.
     */
    private enum RewardAction
    {
        NONE,
        REWARD_SKIP_LEVEL,
        REWARD_DAILY_DOUBLE,
        REWARD_CHARGE_COINS,
        REWARD_POWERUP_1
    };

    private boolean mDebugAds = false;
    /**
     * Set by message 129 while an exit-game ad may be showing; onAdClosed checks it to open the
     * exit confirmation instead of running the parked step, and onReady clears it.
     */
    private boolean mExitingGame = false;
    /**
     * Level id from message 675, or -1 when that message has no data; kept so message 676, posted
     * after a splash ad, can start the same level.
     */
    private int mPlayLevelId = 0;
    /**
     * Written before an ad is shown and read once in handleRunAction when the ad closes.
     */
    private RunAction mRunAction = RunAction.NONE;
    private RewardAction mRewardAction = RewardAction.NONE;

    private ProgressBar mLoadingBar;
    private AdView mAdView;
    private RatingManager mRatingManager;
    private AdsManager mAdsManager;
    private AnalyticsManager mAnalyticsManager;

    public MainActivity()
    {
        // The previous default handler is captured before being replaced, so that non-filtered
        // crashes still reach it; a later instance in the same process keeps the one captured first.
        if (Thread.getDefaultUncaughtExceptionHandler() != mCaughtExceptionHandler)
            mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler);

        // Called only for its side effect; the returned instance is discarded.
        GameManager.getInstance();
    }

    private void setRunAction(RunAction action)
    {
        mRunAction = action;
    }

    private RunAction getRunAction()
    {
        return mRunAction;
    }

    private void setRewardAction(RewardAction action)
    {
        mRewardAction = action;
    }

    private RewardAction getRewardAction()
    {
        return mRewardAction;
    }

    /**
     * Turns AdsManager callbacks into Core messages, so every follow-up step runs in onMessage
     * like the rest of the game's messages.
     */
    private class CustomAdsManagerListener implements AdsManager.AdsManagerListener
    {
        @Override
        public void onInitialized()
        {
            // Right after the manager is ready, 143 asks it for a splash ad and 144 calls loadAds,
            // which starts the manager.
            Core.sendMessage(143, null);
            Core.sendMessage(144, null);
        }

        @Override
        public void onAdLoaded()
        {
        }

        @Override
        public void onAdShown()
        {
        }

        @Override
        public void onAdClosed()
        {
            // An exit-game request showed an interstitial first; once it closes, the confirmation
            // dialog is opened and the flag is cleared so later ad closes run the parked step
            // again.
            if (mExitingGame) {
                mExitingGame = false;
                showConfirmationDialog(STATE_EXIT_GAME);
            } else {
                // Message 703 runs handleRunAction, which performs whatever step was parked before
                // requestShow was called.
                Core.sendMessage(703, null);
            }
        }

        @Override
        public void onAdSplashLoaded()
        {
        }

        @Override
        public void onAdSplashShown()
        {
        }

        @Override
        public void onAdSplashClosed()
        {
            // Message 704 also runs handleRunAction, so splash and interstitial ads share the same
            // parked step.
            Core.sendMessage(704, null);
        }

        @Override
        public void onRewardGranted()
        {
            // Message 705 reaches rewardGranted, which applies the reward chosen before
            // showRewardedAd was called.
            Core.sendMessage(705, null);
        }

        @Override
        public void onRewardedAdFailedToLoad() {

        }

        @Override
        public void onRewardedAdLoaded() {

        }

        @Override
        public void onRewardedAdShown() {

        }

        @Override
        public void onRewardedAdStarted() {

        }

        @Override
        public void onRewardedAdClosed() {

        }
    }

    /**
     * Arguments for showConfirmationDialog, compared by ==; STATE_EXIT_APP gives the exit-app text
     * and message 126, and any other value gives the exit-game text and message 127.
     */
    public static int STATE_EXIT_APP = 0x0000;
    public static int STATE_EXIT_GAME = 0x0001;

    /**
     * Builds the screen and the services that need the Activity: layout and CoreView, screen kept
     * on, hidden loading bar, analytics, music volume keys, a 30 fps cap, the store and the Core
     * ad flag.
     */
    protected void onMainCreate(){
        setContentView(R.layout.norletra_layout);
        setCoreView((CoreView)findViewById(R.id.id_norletra_view));
        keepScreenOn(true);

        // get loading progress bar
        mLoadingBar = findViewById(R.id.loadingBar);
        // Stays hidden until message 147 shows it; message 148 hides it again when loading ends.
        mLoadingBar.setVisibility(View.GONE);

        // create analytics manager
        mAnalyticsManager = new AnalyticsManager(this);
        mAnalyticsManager.init();

        // set stream type
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Core.hideFps();
        Core.setMaxFps(30);

        // initialize store manager
        StoreManager.getInstance().init(this, GameConfig.getInstance().isMarketStoreAvailable());
        StoreManager.getInstance().addListener(this);
        StoreManager.getInstance().load();

        // Core's ad flag mirrors the saved setting; enableAds and disableAds change both later.
        if (GameConfig.getInstance().areAdsEnabled()) {
            Core.enableAds();
        } else {
            Core.disableAds();
        }
    }

    /**
     * Does nothing until initAdsManager has run on message 141; message 144, sent from
     * onInitialized, calls it.
     */
    protected void loadAds(){
        if (mAdsManager == null) {
            return;
        }
        mAdsManager.start();
    }

    /**
     * Creates a single bottom-centred banner, sized to the screen width, and starts its load;
     * message 142 calls it with false so the banner loads hidden, and showBanner calls it with
     * true when no banner exists yet.
     */
    protected void loadBannerAd(boolean visible){
        if (!GameConfig.getInstance().areAdsEnabled()) {
            return;
        }
        if (mAdsManager == null) {
            return;
        }
        // Returns early until the ad manager reports it is initialized, so a 142 or 149 that
        // arrives sooner leaves no banner, and a later showBanner call must try again.
        if (!mAdsManager.isInitialized()) {
            return;
        }
        // Only one banner is ever added to the layout; after that, showBanner and hideBanner only
        // switch its visibility.
        if (mAdView != null) {
            return;
        }
        Debug.inf(TAG, "Ads enabled");
        mAdView = new AdView(this);
        if (mAdView == null) {
            return;
        }

        // select banner size version
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(DEF_AD_MEDIATION_BANNER_UNIT_ID);
        mAdView.setBackgroundColor(Color.TRANSPARENT);

        // add ad view to layout
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed at the bottom edge and centred, over the game view in the same RelativeLayout.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_norletra_relative_layout);
        layout.addView(mAdView, adParams);


        // load ads
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The load is already started, so a banner hidden here still fetches its ad and showBanner
        // only has to make it visible.
        if (!visible) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty here; the child-directed ads dialog calls it with the user's answer, so a subclass
     * that overrides it receives that choice.
     */
    protected void setChildDirectedAds(boolean enabled){}

    /**
     * Builds the ad manager once; later calls are ignored. Message 141 calls it and then hands the
     * manager to GameManager.
     */
    public void initAdsManager() {
        if (mAdsManager == null) {
            // Consent is set for IronSource and in Unity metadata ("gdpr.consent") before the
            // manager is built, so it is already in place when the networks start.
            IronSource.setConsent(true);

            MetaData metaData = new MetaData(this);
            metaData.set("gdpr.consent", true);
            metaData.commit();

            mAdsManager = new AdsManager(getApplication(), this, DEF_AD_MEDIATION_REWARDED_UNIT_ID, DEF_AD_MEDIATION_INTERSTITIAL_UNIT_ID, DEF_AD_MEDIATION_INTERSTITIAL_SPLASH_UNIT_ID, DEF_MAX_ADS_UPDATE, DEF_INTERSTITIAL_ADS_TIMER_INTERVAL, DEF_AD_APP_OPEN);
            // Takes its enabled state from the saved setting; disableAds and enableAds update it
            // later.
            mAdsManager.setAdsEnabled(GameConfig.getInstance().areAdsEnabled());
            mAdsManager.addListener(new CustomAdsManagerListener());
            mAdsManager.init();
        }
    }

    /**
     * Skips the call while a rewarded ad is still loading, so the repeated calls after each level
     * start and end never start a second load.
     */
    private void loadRewardedAd() {
        if (mAdsManager != null && !mAdsManager.isRewardedAdLoading()) {
            mAdsManager.loadRewardedAd();
        }
    }

    /**
     * The reward to grant must be chosen first, because rewardGranted reads mRewardAction when
     * message 705 arrives; messages 153 to 155 set it just before calling this.
     */
    private void showRewardedAd() {
        if (mAdsManager != null) {
            mAdsManager.showRewardedAd();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        if (mAdsManager != null) {
            mAdsManager.pause();
        }
        if (mRatingManager != null) {
            mRatingManager.save();
        }
        SoundManager.pauseMusic();

        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        IronSource.onResume(this);

        SoundManager.resumeMusic();
        if (mAdView != null) {
            mAdView.resume();
        }
        if (mAdsManager != null) {
            mAdsManager.resume();
        }
        initRating();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        StoreManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }



    @Override
    protected void onInit() {
        super.onInit();

        initExternalImages();

        // initialize sound manager
        SoundManager.init(this);

        // initialize game manager
        GameManager.getInstance();

        // load game config
        GameConfig.getInstance().load();
        SoundManager.setEnabledSound(GameConfig.getInstance().isSoundEnabled());
        SoundManager.setEnabledMusic(GameConfig.getInstance().isMusicEnabled());
    }

    @Override
    protected void onTerm() {
        // remove game manager listener
        GameManager.getInstance().removeListener(this);

        GameManager.getInstance().setAdsManager(null);

        Log.i(TAG, "================= Terminating!");

        StoreManager.getInstance().term();
        SoundManager.term();

        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        if (mAdsManager != null) {
            mAdsManager.term();
            mAdsManager = null;
        }
        if (mRatingManager != null) {
            // The rating manager is terminated but the field stays set, unlike the ad and
            // analytics fields.
            mRatingManager.term();
        }

        if (mAnalyticsManager != null) {
            mAnalyticsManager.term();
            mAnalyticsManager = null;
        }
        super.onTerm();
    }

    @Override
    protected void onReady() {
        super.onReady();
        Core.checkPackage("4@>]<2DFC@:5]32==D3C62<6C");

        mExitingGame = false;

        initRating();


        // check cookies agreement for EU users
        Core.sendMessage(669, null);

        checkNotifications();

    }

    /**
     * Creates the rating manager once, so onReady and every onResume reuse the same instance and
     * its counters.
     */
    private void initRating() {

        if (mRatingManager == null) {
            mRatingManager = new RatingManager(this);
            mRatingManager.init(0, 20, 2);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onMessage(int messageId, Object data) {
        switch (messageId) {
            // Messages 1000 to 1008 flip settings and show a toast; 1006 is accepted and ignored.
            case 1000:
                soundEnabled(true);
                break;

            case 1001:
                soundEnabled(false);
                break;

            case 1002:
                musicEnabled(true);
                break;

            case 1003:
                musicEnabled(false);
                break;

            case 1004:
                blindModeEnabled(true);
                break;

            case 1005:
                blindModeEnabled(false);
                break;

            case 1007:
                doubleTapEnabled(true);
                break;

            case 1008:
                doubleTapEnabled(false);
                break;

            case 1006:
                break;

            case 103:
                showMenuContext();
                break;

            case 104:
                break;

            case 105:
                showHelpDialog();
                break;

            // Exit-app path: 128 opens the confirmation, and its Yes button posts 126, which
            // quits.
            case 128:
                showConfirmationDialog(STATE_EXIT_APP);
                break;

            case 126: // message sent from dialog
                quit();
                break;

            // Yes in the exit-game confirmation posts 127, which returns to the main menu sliding
            // in from the right.
            case 127: // message sent from dialog
                runMainMenu(true);
                break;

            case 129:
                // Exit-game path: an interstitial is tried first; if requestShow returns false the
                // dialog opens at once, otherwise onAdClosed opens it when the ad ends. Without a
                // manager the dialog opens directly.
                mExitingGame = true;
                if (mAdsManager != null) { // ads enabled
                    if (!mAdsManager.requestShow()) {
                        mExitingGame = false;
                        showConfirmationDialog(STATE_EXIT_GAME);
                    }
                }
                if (mAdsManager == null) { // ads disabled
                    showConfirmationDialog(STATE_EXIT_GAME);
                }
                break;

            case 136:
                // The data must be a Bundle carrying "prevWorldId" and "prevWorldPass"; a missing
                // key reads as 0, and null data shows nothing.
                if (data != null) {
                    Bundle bundle = (Bundle)data;
                    int prevWorldId = bundle.getInt("prevWorldId");
                    int prevWorldPass = bundle.getInt("prevWorldPass");
                    showWorldLockedDialog(prevWorldId, prevWorldPass);
                }
                break;

            case 137:
                // The data must be a Bundle with "newWorldId"; null data shows no dialog.
                if (data != null) {
                    Bundle bundle = (Bundle)data;
                    int newWorldId = bundle.getInt("newWorldId");
                    showNewWorldUnlockedDialog(newWorldId);
                }
                break;

            case 135:
                showLoadSavedGameDialog();
                break;

            case 138:
                // Posted to the UI thread, where an AlertDialog has to be created and shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCookiesDialog();
                    }
                });
                break;

            case 141:
                // Creates the ad manager on first call and hands it to GameManager, which gets it
                // back as null in onTerm.
                initAdsManager();
                if (mAdsManager != null) {
                    GameManager.getInstance().setAdsManager(mAdsManager);
                }
                break;

            case 142:
                // Loads the banner hidden, so later 149 messages only have to reveal it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd(false);
                    }
                });
                break;

            case 149:
                showBanner();
                break;

            case 150:
                hideBanner();
                break;

            case 144:
                loadAds();
                break;

            case 143:
                if (mAdsManager != null) {
                    mAdsManager.loadSplashAd();
                }
                break;

            case 147:
                if (mLoadingBar != null) {
                    mLoadingBar.setVisibility(View.VISIBLE);
                }
                break;

            case 148:
                if (mLoadingBar != null) {
                    mLoadingBar.setVisibility(View.GONE);
                }
                // After loading, a ready splash ad is shown first with the main menu parked, so
                // the menu opens when message 704 arrives; otherwise music stops and the menu
                // opens at once.
                if ((mAdsManager != null) && (mAdsManager.isSplashReady())) {
                    if ((mAdsManager != null) && (mAdsManager.isSplashReady())) {
                        setRunAction(RunAction.RUN_MAIN_MENU);
                        Resources.stopMusic();
                        mAdsManager.showSplashAd();
                    }
                } else {
                    setRunAction(RunAction.NONE);
                    Resources.stopMusic();
                    runMainMenu(true);
                }
                break;

            case 203:
                // Level-end handling: a rewarded ad is preloaded and the level end is logged when
                // a current world exists.
                loadRewardedAd();

                if (mAnalyticsManager != null) {
                    World world = GameManager.getInstance().getCurrentWorld();
                    if (world != null) {
                        mAnalyticsManager.logLevelEnd(world.getId(), world.getCurrentLevelId());
                    }
                }

                break;

            case 669:
                {
                    // Halves the renderer size and, when the half still exceeds 480 wide or 800
                    // high, renders at that half size and scales touch input by 0.5. For example
                    // 1080x2400 becomes 540x1200, so the surface is fixed at 540x1200; 720x1280
                    // gives 360x640 and keeps full resolution.
                    int coreWidth = Renderer.getWidth();
                    int coreHeight = Renderer.getHeight();

                    coreWidth /= 2;
                    coreHeight /= 2;

                    if((coreWidth > 480) || (coreHeight > 800)) {
                        if (Renderer.getSurfaceHolder()!=null) {
                            Core.setInputScale(0.5f);
                            Renderer.getSurfaceHolder().setFixedSize(coreWidth, coreHeight);
                        }
                    }
                    checkForEUCookies();
                }
                break;

            // Both cookie outcomes turn on anti-aliasing and then send a core message: 672, the EU
            // case, sends code 1 and 673 sends code 2.
            case 672:
                Renderer.setAntiAlias(true);
                Core.sendCoreMsg(new CoreMsg(1, null));
                break;

            case 673:
                Renderer.setAntiAlias(true);
                Core.sendCoreMsg(new CoreMsg(2, null));
                break;

            case 674:
                // Start button: runStart offers a saved game if one exists, otherwise it goes to
                // world selection.
                runStart();
                break;

            case 670:
                runMainMenu(true);
                break;

            case 671: {
                runMainMenu(false);
            } break;

            case 677:
                runChooseWorldScreen();
                break;

            case 678:
                // The data is unboxed to int, so it has to be a non-null Integer carrying the
                // world id.
                runChooseLevelScreen((int)data);
                break;

            case 675:
                // With a ready splash ad, the level id is kept and RUN_PLAY is parked, so 704 then
                // 676 starts the level after the ad; otherwise the level starts at once.
                if (data != null) {
                    int levelId = (int)data;
                    mPlayLevelId = levelId;
                } else {
                    mPlayLevelId = -1;
                }
                if (mAdsManager != null && mAdsManager.isSplashReady()) {
                    setRunAction(RunAction.RUN_PLAY);
                    Resources.stopMusic();
                    mAdsManager.showSplashAd();
                } else {
                    runPlayLevelScreen(mPlayLevelId);
                }
                break;

            case 676:
                // Runs after the splash ad and reads the level id stored by message 675.
                runPlayLevelScreen(mPlayLevelId);
                break;

            case 683:
                // Next level with ads: splash first, then interstitial, each with RUN_NEXT_LEVEL
                // parked so 684 runs after the ad; only when neither is ready does the level
                // advance at once and post 149 to show the banner.
                if (mAdsManager == null) {
                    runMenuNextLevel();
                } else {
                    if (mAdsManager.isSplashReady()) {
                        setRunAction(RunAction.RUN_NEXT_LEVEL);
                        mAdsManager.showSplashAd();
                    } else {
                        if (mAdsManager.isInterstitialAdReady()) {
                            setRunAction(RunAction.RUN_NEXT_LEVEL);
                            mAdsManager.requestShow();
                        } else {
                            runMenuNextLevel();
                            Core.sendMessage(149, null);
                        }
                    }
                }
                break;

            case 684:
                // Direct continuation, reached through handleRunAction after an ad or posted
                // without one.
                runMenuNextLevel();
                break;

            case 685:
                runMenuRetryLevel();
                break;

            case 687:
                // Same ad order as the next-level case, with RUN_NEW_LEVEL parked so 688 runs
                // after the ad closes.
                if (mAdsManager == null) {
                    runMenuNewLevel();
                } else {
                    if (mAdsManager.isSplashReady()) {
                        setRunAction(RunAction.RUN_NEW_LEVEL);
                        mAdsManager.showSplashAd();
                    } else {
                        if (mAdsManager.isInterstitialAdReady()) {
                            setRunAction(RunAction.RUN_NEW_LEVEL);
                            mAdsManager.requestShow();
                        } else {
                            runMenuNewLevel();
                            Core.sendMessage(149, null);
                        }
                    }
                }
                break;

            case 688:
                runMenuNewLevel();
                break;

            case 689:
                // Main menu from a game, also sent by the context menu; music is stopped before
                // any ad, and 690 opens the menu once the ad closes.
                if (mAdsManager == null) {
                    runMainMenu(true);
                } else {
                    if (mAdsManager.isSplashReady()) {
                        setRunAction(RunAction.RUN_MAIN_MENU);
                        Resources.stopMusic();
                        mAdsManager.showSplashAd();
                    } else {
                        if (mAdsManager.isInterstitialAdReady()) {
                            setRunAction(RunAction.RUN_MAIN_MENU);
                            Resources.stopMusic();
                            mAdsManager.requestShow();
                        } else {
                            runMainMenu(true);
                        }
                    }
                }
                break;

            case 690:
                runMainMenu(true);
                break;

            case 406:
            // Both ids start the no-ads purchase; the result comes back through onPurchaseSuccess.
            case 503:
                runShowStore();
                break;

            case 706:
                loadRewardedAd();
                break;

            case 153:
                // Each rewarded request records its reward before showing the ad, so the grant in
                // message 705 knows what to apply.
                setRewardAction(RewardAction.REWARD_SKIP_LEVEL);
                showRewardedAd();
                break;

            case 154:
                setRewardAction(RewardAction.REWARD_DAILY_DOUBLE);
                showRewardedAd();
                break;

            case 155:
                setRewardAction(RewardAction.REWARD_CHARGE_COINS);
                showRewardedAd();
                break;

            case 705:
                // Sent by onRewardGranted; the parked reward is applied and then cleared.
                rewardGranted();
                break;

            case 703:
                // Interstitial closed (703) and splash closed (704) share the same continuation.
                handleRunAction();
                break;

            case 704:
                handleRunAction();
                break;

            // Links open through openWebPage, which does nothing when no app can handle the URL.
            case 405: openWebPage("http://studio.example"); break;
            case 404: openWebPage("https://www.facebook.com/examplepage/"); break;
            case 403: openWebPage(GameConfig.getInstance().getRatingUrl()); break;

            case 504:
                // Sent after a no-ads purchase or when the store load finds one; 505 turns ads
                // back on when the store finds no such purchase.
                disableAds();
                break;

            case 505:
                enableAds();
                break;

            case 204:
                // Another level-end message: it also counts a game for the rating manager, then
                // preloads a rewarded ad and logs the level end.
                if (mRatingManager != null) {
                    mRatingManager.updateGames();
                }
                loadRewardedAd();

                if (mAnalyticsManager != null) {
                    World world = GameManager.getInstance().getCurrentWorld();
                    if (world != null) {
                        mAnalyticsManager.logLevelEnd(world.getId(), world.getCurrentLevelId());
                    }
                }

                break;

            case 209:
                // Level start: the ad manager is updated, a rewarded ad is preloaded, the start is
                // logged, and the rating manager counts the game and may show its prompt.
                if (mAdsManager != null) {
                    mAdsManager.update();
                }
                loadRewardedAd();

                if (mAnalyticsManager != null) {
                    World world = GameManager.getInstance().getCurrentWorld();
                    if (world != null) {
                        mAnalyticsManager.logLevelStart(world.getId(), world.getCurrentLevelId());
                    }
                }

                if (mRatingManager != null) {
                    mRatingManager.updateGames();
                    mRatingManager.showRating();
                }

                break;
        }
    }

    /**
     * Shows fixed title and message strings in a custom layout; OK plays the click sound and hides
     * the Core dialog, while cancelling hides it silently.
     */
    protected void showNewWorldUnlockedDialog(int worldId) {

        String title = Core.getString(R.string.IDS_WORLD_UNLOCKED_TITLE);
        String message = Core.getString(R.string.IDS_WORLD_UNLOCKED_MESSAGE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Resources.playSound(3, 0);
                        Core.hideDlg();
                    }
                }).setOnCancelListener
                        (
                                new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(DialogInterface dialog)
                                    {
                                        Core.hideDlg();
                                    }
                                }
                        );


        LayoutInflater layoutInflater = getLayoutInflater();
        View worldUnlockedView = layoutInflater.inflate(R.layout.world_unlocked_view, null);

        builder.setView(worldUnlockedView);

        AlertDialog dialog = builder.create();

        TextView txtTitle = worldUnlockedView.findViewById(R.id.worldUnlockedTitle);
        txtTitle.setHorizontallyScrolling(false);
        txtTitle.setSingleLine(false);
        txtTitle.setText(title);

        TextView txtMessage = worldUnlockedView.findViewById(R.id.worldUnlockedMessage);
        txtMessage.setHorizontallyScrolling(false);
        txtMessage.setSingleLine(false);
        txtMessage.setText(message);

        dialog.show();

    }

    /**
     * Joins the thirteen help strings, numbers 0 to 12, with blank lines between them into one
     * text and shows it in a layout chosen by skin, with a fixed footer line.
     */
    protected void showHelpDialog() {

        String msg = Core.getString(R.string.IDS_HELP_TXT_0);

        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_1);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_2);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_3);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_4);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_5);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_6);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_7);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_8);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_9);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_10);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_11);
        msg += "\n\n" + Core.getString(R.string.IDS_HELP_TXT_12);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Resources.playSound(3, 0);
                        Core.hideDlg();
                    }
                }).setOnCancelListener
                    (
                        new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                Core.hideDlg();
                            }
                        }
                    );


        int layoutViewId = R.layout.help_view;

        // skin 1 is the wood skin
        if (SkinManager.getInstance().getSkinId() == 1) {
            layoutViewId = R.layout.wood_help_view;
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        View helpView = layoutInflater.inflate(layoutViewId, null);

        builder.setView(helpView);

        AlertDialog dialog = builder.create();

        TextView txtHelp0 = helpView.findViewById(R.id.helpTxtMain);
        txtHelp0.setHorizontallyScrolling(false);
        txtHelp0.setSingleLine(false);
        txtHelp0.setText(msg);

        TextView txtHelp1 = helpView.findViewById(R.id.helpTxtFooter);
        txtHelp1.setHorizontallyScrolling(false);
        txtHelp1.setSingleLine(false);

        // The msg variable is reused for the footer after the help text has been set.
        msg = "\n\nCopyrights (C) 2021 by\nExample Games";

        txtHelp1.setText(msg);

        dialog.show();

    }

    /**
     * Yes posts 675 with null data, so mPlayLevelId becomes -1 for the saved game; No posts 677 to
     * go to world selection.
     */
    protected void showLoadSavedGameDialog(){
        String msg = Core.getString(R.string.IDS_PLAY_SAVED_GAME);

        new AlertDialog.Builder(this).setMessage(msg).setCancelable(true)
                .setPositiveButton(Core.getString(R.string.IDS_BTN_YES), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Resources.playSound(3, 0);
                        Core.sendMessage(675, null);
                        Core.hideDlg();
                    }
                })
                .setNegativeButton(Core.getString(R.string.IDS_BTN_NO), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Resources.playSound(3, 0);
                        Core.sendMessage(677, null);
                        Core.hideDlg();
                    }
                }).setOnCancelListener
                (
                        new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                Core.hideDlg();
                            }
                        }
                )
                .show();
    }

    /**
     * Only reports the change; the setting itself is not stored here.
     */
    protected void blindModeEnabled(boolean enabled)
    {
        int resId;
        if (enabled)
            resId = R.string.IDS_MSG_COLORBLIND_MODE_ON;
        else
            resId = R.string.IDS_MSG_COLORBLIND_MODE_OFF;
        Toast.makeText(this, Core.getString(resId), Toast.LENGTH_SHORT).show();
    };

    /**
     * Turns the sound flag on or off in SoundManager and confirms it with a toast.
     */
    protected void soundEnabled(boolean enabled)
    {
        SoundManager.setEnabledSound(enabled);
        int resId;
        if (enabled)
            resId = R.string.IDS_MSG_SOUND_ON;
        else
            resId = R.string.IDS_MSG_SOUND_OFF;
        Toast.makeText(this, Core.getString(resId), Toast.LENGTH_SHORT).show();
    };

    protected void musicEnabled(boolean enabled)
    {
        // Music stops before the flag is cleared, and the flag is set before playMusic runs, so
        // playback starts with music already enabled.
        if (!enabled) {
            Resources.stopMusic();
            SoundManager.setEnabledMusic(enabled);
        } else {
            SoundManager.setEnabledMusic(enabled);
            Resources.playMusic(1, true);
        }
        int resId;
        if (enabled)
            resId = R.string.IDS_MSG_MUSIC_ON;
        else
            resId = R.string.IDS_MSG_MUSIC_OFF;
        Toast.makeText(this, Core.getString(resId), Toast.LENGTH_SHORT).show();
    };

    /**
     * Only reports the change with a toast.
     */
    protected void doubleTapEnabled(boolean enabled)
    {
        int resId;
        if (enabled)
            resId = R.string.IDS_MSG_DOUBLETAP_ON;
        else
            resId = R.string.IDS_MSG_DOUBLETAP_OFF;
        Toast.makeText(this, Core.getString(resId), Toast.LENGTH_SHORT).show();
    };

    /**
     * Yes posts 126 or 127 depending on newState, and No only plays the click sound; unlike the
     * other dialogs here, Core.hideDlg is not called.
     */
    protected void showConfirmationDialog(int newState)
    {
        String msg = (newState == STATE_EXIT_APP ? Core.getString(R.string.IDS_EXIT_APP) :
                Core.getString(R.string.IDS_EXIT_GAME));

        new AlertDialog.Builder(this).setMessage(msg).setCancelable(true)
                .setPositiveButton(Core.getString(R.string.IDS_BTN_YES), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        int msgId;
                        if (newState==STATE_EXIT_APP) {
                            msgId = 126;
                        } else {
                            msgId = 127;
                        }
                        Resources.playSound(3, 0);
                        Core.sendMessage(msgId, null);
                    }
                })
                .setNegativeButton(Core.getString(R.string.IDS_BTN_NO), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Resources.playSound(3, 0);
                    }
                })
                .show();
    }

    protected void showWorldLockedDialog(int prevWorldId, int prevWorldPass)
    {
        String msg;
        // Builds the text as part 1 + pass count + part 2 + world id + part 3; for prevWorldPass
        // 15 and prevWorldId 2 the numbers 15 and 2 are placed between the three string pieces.
        msg = Core.getString(R.string.IDS_MSG_WORLD_LOCKED_1) + Integer.toString(prevWorldPass);
        msg += Core.getString(R.string.IDS_MSG_WORLD_LOCKED_2) + Integer.toString(prevWorldId);
        msg += Core.getString(R.string.IDS_MSG_WORLD_LOCKED_3);

        new AlertDialog.Builder(this).setMessage(msg).setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Resources.playSound(3, 0);
                        Core.hideDlg();
                    }
                }).setOnCancelListener
                (
                        new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                Core.hideDlg();
                            }
                        }
                )
                .show();
    }

    /**
     * Position of each entry in the context menu list, or -1 when the entry is not shown;
     * showMenuContext sets them and its click listener reads them.
     */
    protected int idRestartBoard = -1;
    protected int idNewBoard = -1;
    protected int idUndo = -1;
    protected int idSave = -1;
    protected int idMainMenu = -1;

    /**
     * Lists undo (when GameManager allows it), restart, new board, save and main menu. With undo
     * the positions are 0 to 4 in a 5-item array; without it restart is 0 through main menu at 3,
     * and idUndo stays -1, which no click position can match.
     */
    protected void showMenuContext()
    {
        idRestartBoard = -1;
        idNewBoard = -1;
        idUndo = -1;
        idSave = -1;
        idMainMenu = -1;

        int index = 0;
        boolean itemEnabled = GameManager.getInstance().isUndoOptionsMenu();

        // set up undo option
        if (itemEnabled) {
            idUndo = index;
            index++;
        }

        // set up restart board option
        idRestartBoard = index;
        index++;

        // set up new board option
        idNewBoard = index;
        index++;

        // set up save option
        idSave = index;
        index++;

        // set up main menu option
        idMainMenu = index;
        index++;

        CharSequence[] items = new CharSequence[index];

        // Each item is filled at its own position, so the array order follows the indices above,
        // not the order of these checks.
        if (idSave!=-1) {
            items[idSave] = Core.getString(R.string.IDS_MENU_CONTEXT_SAVE);
        }
        if (idRestartBoard!=-1) {
            items[idRestartBoard] = Core.getString(R.string.IDS_MENU_CONTEXT_TRY_AGAIN);
        }
        if (idNewBoard!=-1) {
            items[idNewBoard] = Core.getString(R.string.IDS_MENU_CONTEXT_NEW_GAME);
        }
        if (idUndo!=-1) {
            items[idUndo] = Core.getString(R.string.IDS_MENU_CONTEXT_UNDO_MOVE);
        }
        if (idMainMenu!=-1) {
            items[idMainMenu] = Core.getString(R.string.IDS_MENU_CONTEXT_MAIN_MENU);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(
                new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        Core.hideDlg();
                    }
                }
        );
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int which)
            {
                Core.hideDlg();
                Resources.playSound(3, 0);

                // Board actions go to the core as CoreMsg codes, while main menu posts 689, so an
                // ad may run before the menu opens.
                if (which == idRestartBoard) {
                    Core.sendCoreMsg(new CoreMsg(51, null));
                } else if (which == idNewBoard) {
                    Core.sendCoreMsg(new CoreMsg(50, null));
                } else if (which == idUndo) {
                    Core.sendCoreMsg(new CoreMsg(52, null));
                } else if (which == idSave) {
                    Core.sendCoreMsg(new CoreMsg(53, null));
                } else if (which == idMainMenu) {
                    Core.sendMessage(689, null);
                }
                di.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Game load and save callbacks: failures and successful saves show a toast on the UI thread,
     * and a failed load also posts 677 to return to world selection.
     */
    public void gameLoadingSuccess(){
    };
    public void gameLoadingFailed(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "Problem occured. Game not loaded.", Toast.LENGTH_SHORT).show();
            }
        });
        Core.sendMessage(677, null);
        return;
    };
    public void gameSavedSuccess(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, Core.getString(R.string.IDS_GAME_SAVED), Toast.LENGTH_SHORT).show();
            }
        });
    };
    public void gameSavedFailed(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "Problem occured. Game not saved.", Toast.LENGTH_SHORT).show();
            }
        });
    };
    public void notify(GameManager mgr, int code){};

    public void onPurchaseError(int error){};
    /**
     * Only the "bb_no_ads" product turns ads off; any other product id is ignored here.
     */
    public void onPurchaseSuccess(String productId) {
        if (productId.equals("bb_no_ads")) {
            Core.sendMessage(504, null);
        }
    };
    /**
     * Brings the ad setting in line with the store: purchased with ads on posts 504, not purchased
     * with ads off posts 505, and matching states post nothing.
     */
    public void onLoaded(){
        if (StoreManager.getInstance().isPurchased("bb_no_ads")) {
            if (GameConfig.getInstance().areAdsEnabled()) {
                Core.sendMessage(504, null);
            }
        } else {
            if (!GameConfig.getInstance().areAdsEnabled()) {
                Core.sendMessage(505, null);
            }
        }
    };

    /**
     * Sets the directory name from which Core takes external images; onInit calls it first.
     */
    protected void initExternalImages(){
        Core.setExternalImagesDirectory(new String("ballsbreaker"));
    }

    protected void checkForEUCookies() {
        // The cookie notice is needed only when the config still wants it and CookieHelper places
        // the user in the EU; otherwise 673 continues start-up without it.
        if (GameConfig.getInstance().isCookiesInfo() && CookieHelper.isUserFromEU(this)) {
            Core.sendMessage(672, null);
        } else {
            // no need to show cookie info dialog
            Core.sendMessage(673, null);
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way on: it hides the notice for the future
     * and posts 673 to continue start-up.
     */
    protected void showCookiesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Cookies")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        GameConfig.getInstance().hideCookiesInfo();
                        Core.sendMessage(673, null);
                        dialog.dismiss();
                    }
                }).setNeutralButton(R.string.IDS_BTN_DETAILS, null);

        LayoutInflater layoutInflater = getLayoutInflater();
        View bannerLayout = layoutInflater.inflate(R.layout.cookies_view, null);

        builder.setView(bannerLayout);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // The Details listener is attached after show(): getButton returns the button only once
        // the dialog is shown, and a listener set this way does not dismiss the dialog, so it
        // stays open while the browser opens.
        Button neutral_button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        neutral_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Core.startBrowser("http://studio.example/privacypolicy/index.html");
            }
        });
    }

    /**
     * Limits the child-directed ads dialog to one showing per Activity instance.
     */
    private boolean mIsChildDirectedAdsDialog = true;

    protected void checkChildDirectedAds() {
        if (mIsChildDirectedAdsDialog && GameConfig.getInstance().isChildDirectedAdsInfo()) {
            // The emptiness check comes first so get(0) cannot fail; the dialog appears only while
            // the first world's max level is below 2, for example 1 shows it and 2 does not.
            if (!GameManager.getInstance().getWorlds().isEmpty() && GameManager.getInstance().getWorlds().get(0).getMaxLevel() < 2) {
                mIsChildDirectedAdsDialog = false;
                showChildDirectedAdsDialog();
            }
        }
    }

    /**
     * Yes and No save the answer, pass it to setChildDirectedAds, hide the question for the future
     * and show a thank-you; cancelling saves false without the thank-you.
     */
    protected void showChildDirectedAdsDialog() {
        String title = Core.getString(R.string.IDS_CHILD_DIRECTED_ADS_TITLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(title)
                .setPositiveButton(Core.getString(R.string.IDS_BTN_YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        GameConfig.getInstance().setChildDirectedAds(true);
                        setChildDirectedAds(true);
                        GameConfig.getInstance().hideChildDirectedAdsInfo();

                        showChildDirectedAdsThankYouDialog();

                        dialog.dismiss();

                    }
                })
                .setNegativeButton(Core.getString(R.string.IDS_BTN_NO), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        GameConfig.getInstance().setChildDirectedAds(false);
                        setChildDirectedAds(false);
                        GameConfig.getInstance().hideChildDirectedAdsInfo();

                        showChildDirectedAdsThankYouDialog();

                        dialog.dismiss();
                    }
                })
                .setOnCancelListener
                        (
                                new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        GameConfig.getInstance().setChildDirectedAds(false);
                                        setChildDirectedAds(false);
                                        GameConfig.getInstance().hideChildDirectedAdsInfo();
                                    }
                                }
                        );
        LayoutInflater layoutInflater = getLayoutInflater();
        View bannerLayout = layoutInflater.inflate(R.layout.child_directed_ads_view, null);

        builder.setView(bannerLayout);

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Information only; closing it changes no settings.
     */
    protected void showChildDirectedAdsThankYouDialog() {
        String title = Core.getString(R.string.IDS_CHILD_DIRECTED_ADS_TITLE_2);
        String message = Core.getString(R.string.IDS_CHILD_DIRECTED_ADS_MESSAGE_2);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener
                (
                        new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        }
                );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a rating prompt: if the rating manager reports a postponed rating, the prompt has
     * rate, no and later buttons, otherwise only rate and later. Rate and no stop further prompts,
     * rate also opens the rating URL, and later or cancel postpone.
     */
    public void requestRating() {
        mRatingManager.reset();
        if (mRatingManager != null && mRatingManager.isPostponed()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setTitle(Core.getString(R.string.IDS_RATING_TITLE))
                    .setMessage(GameConfig.getInstance().getRatingMessage())
                    .setPositiveButton(Core.getString(R.string.IDS_RATING_OK), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            if (mRatingManager != null) {
                                mRatingManager.stop();
                            }

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(GameConfig.getInstance().getRatingUrl()));
                            startActivity(i);
                        }

                    }).setNegativeButton(Core.getString(R.string.IDS_RATING_NO), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            if (mRatingManager != null) {
                                mRatingManager.stop();
                            }
                        }
                    }).setNeutralButton(Core.getString(R.string.IDS_RATING_LATER), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            if (mRatingManager != null) {
                                mRatingManager.postpone();
                            }
                        }
                    }).setOnCancelListener
                            (
                                    new DialogInterface.OnCancelListener()
                                    {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            if (mRatingManager != null) {
                                                mRatingManager.postpone();
                                            }
                                        }
                                    }
                            );
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (mRatingManager != null && !mRatingManager.isPostponed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setTitle(Core.getString(R.string.IDS_RATING_TITLE))
                    .setMessage(GameConfig.getInstance().getRatingMessage())
                    .setPositiveButton(Core.getString(R.string.IDS_RATING_OK), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            if (mRatingManager != null) {
                                mRatingManager.stop();
                            }

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(GameConfig.getInstance().getRatingUrl()));
                            startActivity(i);
                        }

                    }).setNeutralButton(Core.getString(R.string.IDS_RATING_LATER), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            if (mRatingManager != null) {
                                mRatingManager.postpone();
                            }
                        }
                    }).setOnCancelListener
                            (
                                    new DialogInterface.OnCancelListener()
                                    {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            if (mRatingManager != null) {
                                                mRatingManager.postpone();
                                            }
                                        }
                                    }
                            );
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Looks up the Play Store package; a NameNotFoundException leaves the result false.
     */
    private boolean isGooglePlayInstalled() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            app_installed = pm.getApplicationInfo("com.android.vending", 0).packageName.equals("com.android.vending");
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return app_installed;
    }

    /**
     * State for the in-app review flow; requestRatingNew first creates the manager and stores the
     * review info when its request succeeds.
     */
    private ReviewManager mReviewManager = null;
    private ReviewInfo mReviewInfo = null;

    /**
     * Works in two calls: the first creates the ReviewManager and requests a ReviewInfo
     * asynchronously, and a later call made once that info is stored launches the review flow and
     * postpones the rating when it ends. While the manager exists but no info is stored, nothing
     * happens.
     */
    private void requestRatingNew() {

        if (mReviewInfo != null && mReviewManager != null) {
            Task<Void> flow = mReviewManager.launchReviewFlow(this, mReviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task task) {
                    // the flow has finished; postpone the rating regardless of the result
                    mRatingManager.postpone();
                }
            });

        } else if (mReviewManager == null) {
            mReviewManager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = mReviewManager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // We got the ReviewInfo object
                        mReviewInfo = task.getResult();
                    }
                }
            });
        }


    }

    /**
     * Both SkinManager and GameConfig must still want the wood skin notice before it is shown.
     */
    private void checkWoodSkinInfo(){
        if (SkinManager.getInstance().isWoodSkinInfo()) {
            if (GameConfig.getInstance().isWoodSkinInfo()) {
                showWoodSkinInfo();
            }
        }
    }

    /**
     * OK and cancel both clear the notice in GameConfig and hide the Core dialog, so it is not
     * shown again.
     */
    private void showWoodSkinInfo()    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setNeutralButton(Core.getString(R.string.IDS_BTN_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        GameConfig.getInstance().hideWoodSkinInfo();
                        dialog.dismiss();
                        Core.hideDlg();
                    }
                });

        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.wood_skin_info_view, null);


        builder.setOnCancelListener
                (
                        new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                GameConfig.getInstance().hideWoodSkinInfo();
                                Core.hideDlg();
                            }
                        }
                );


        builder.setView(layout);

        final AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Starts the browser intent only when some activity resolves it, so a missing handler means
     * nothing happens instead of an exception.
     */
    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Picks a fixed banner size from the width in dp: 468 dp and more, including 728 dp and more,
     * gets FULL_BANNER, anything narrower gets BANNER. For example 1080 px at density 2.625 is
     * about 411 dp, giving BANNER, and 1600 px at density 2.0 is 800 dp, giving FULL_BANNER.
     */
    protected AdSize getBannerSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        float adWidthPixels = displayMetrics.widthPixels;
        float adWidth = adWidthPixels / density;

        AdSize adSize;

        if (adWidth >= 728) {
            adSize = AdSize.FULL_BANNER; //468x60
        } else if (adWidth >= 468) {
            adSize = AdSize.FULL_BANNER; //468x60
        } else {
            adSize = AdSize.BANNER; //320x50
        }

        return adSize;
    }

    /**
     * Converts the display width to dp, truncated to an int, for the adaptive banner; for example
     * 1080 px / 2.625 = 411.4, so 411 is used.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * A saved board opens the Core dialog 135, which asks whether to continue it; otherwise 677
     * goes straight to world selection.
     */
    private void runStart() {
        BoardStorage boardStorage = new BoardStorage(Core.getContext());
        if (boardStorage.isGameSaved()) {
            Core.showDlg(135, null);
        } else {
            Core.sendMessage(677, null);
        }
    }

    private void runChooseWorldScreen() {
        Core.sendCoreMsg(new CoreMsg(5, null));
    }

    private void runChooseLevelScreen(int worldId) {
        Core.sendCoreMsg(new CoreMsg(6, worldId));
    }

    /**
     * Logs the theme first: skin id 2 is logged as normal and any other id as wood. It then opens
     * the menu and adds this Activity as GameManager listener on every visit; onTerm removes it.
     */
    private void runMainMenu(boolean toRight) {

        if (mAnalyticsManager != null) {
            if (SkinManager.getInstance().getSkinId() == 2) {
                mAnalyticsManager.logThemeNormal();
            } else {
                mAnalyticsManager.logThemeWood();
            }
        }

        Core.sendCoreMsg(new CoreMsg(4, toRight));
        GameManager.getInstance().addListener(this);
    }

    /**
     * Receives mPlayLevelId from messages 675 and 676, which may be -1 when a saved game is
     * continued.
     */
    private void runPlayLevelScreen(int worldId) {
        Core.sendCoreMsg(new CoreMsg(3, worldId));
    }

    private void runMenuNextLevel() {
        Core.sendCoreMsg(new CoreMsg(17, null));
    }

    private void runMenuNewLevel() {
        Core.sendCoreMsg(new CoreMsg(16, null));
    }

    private void runMenuRetryLevel() {
        Core.sendCoreMsg(new CoreMsg(15, null));
    }

    /**
     * Starts the no-ads purchase; success arrives in onPurchaseSuccess, which posts 504.
     */
    private void runShowStore() {
        StoreManager.getInstance().purchase("bb_no_ads");
    }

    /**
     * After granting, the action is reset, so a further grant with no new request does nothing.
     */
    private void rewardGranted() {
        switch(getRewardAction()) {
            case REWARD_SKIP_LEVEL:
                Core.sendCoreMsg(new CoreMsg(54, null));
                break;
            case REWARD_DAILY_DOUBLE:
                Core.sendCoreMsg(new CoreMsg(55, null));
                break;
            case REWARD_CHARGE_COINS:
                Core.sendCoreMsg(new CoreMsg(56, null));
                break;
        }
        setRewardAction(RewardAction.NONE);
    }

    /**
     * With ads turned off in config nothing is shown; otherwise an existing banner is made
     * visible, or a visible one is created, which loadBannerAd skips until the ad manager is
     * initialized.
     */
    private void showBanner() {
        if (!GameConfig.getInstance().areAdsEnabled()) {
            return;
        }
        if (mAdView != null) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            loadBannerAd(true);
        }
    }

    private void hideBanner() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: message 683 with a splash ready parks RUN_NEXT_LEVEL; when the splash closes, 704
     * arrives here and posts 684, which advances the level. The action is then reset so a later ad
     * close with nothing parked posts nothing.
     */
    private void handleRunAction() {
        switch(getRunAction()) {
            case RUN_MAIN_MENU:
                Core.sendMessage(690, null);
                break;
            case RUN_PLAY:
                Core.sendMessage(676, null);
                break;
            case RUN_NEXT_LEVEL:
                Core.sendMessage(684, null);
                break;
            case RUN_RETRY_LEVEL:
                Core.sendMessage(686, null);
                break;
            case RUN_NEW_LEVEL:
                Core.sendMessage(688, null);
                break;
        }
        setRunAction(RunAction.NONE);
    }

    /**
     * Turns ads off in the saved config, the ad manager and Core, and hides the banner; enableAds
     * below mirrors each step and shows the banner.
     */
    private void disableAds() {
        GameConfig.getInstance().setAdsEnabled(false);
        if (mAdsManager != null) {
            mAdsManager.setAdsEnabled(false);
        }
        Core.disableAds();
        hideBanner();
    }

    private void enableAds() {
        GameConfig.getInstance().setAdsEnabled(true);
        if (mAdsManager != null) {
            mAdsManager.setAdsEnabled(true);
        }
        Core.enableAds();
        showBanner();
    }

    /**
     * True only for API levels 16 to 20, the JELLY_BEAN to KITKAT_WATCH constants listed.
     */
    protected boolean isAndroid44() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2)
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH);
    }

    /**
     * On the first run, marked by the "notifStarted" key in the game's preferences, queues three
     * one-time notifications due 23, 73 and 166 hours later; later runs find the key and queue
     * nothing.
     */
    private void checkNotifications() {

        String prefsName = GameConfig.getInstance().getPrefsName();
        boolean isFirstRun = false;
        SharedPreferences mPrefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        // Only whether the key exists is checked, so its stored value does not matter; the mark is
        // written before the requests are queued.
        if(!mPrefs.contains("notifStarted"))
        {
            editor.putBoolean("notifStarted", true);
            editor.apply();
            isFirstRun = true;
        }

        if (isFirstRun == true) {

            // Each worker gets its own tag, so the three requests can be told apart in
            // WorkManager.
            OneTimeWorkRequest notifyRequest1 =
                    new OneTimeWorkRequest.Builder(NotifyWorkerDay1.class)
                            .setInitialDelay(23, TimeUnit.HOURS)
                            .addTag(workTag1)
                            .build();
            WorkManager.getInstance(getApplicationContext()).enqueue(notifyRequest1);

            OneTimeWorkRequest notifyRequest2 =
                    new OneTimeWorkRequest.Builder(NotifyWorkerDay3.class)
                            .setInitialDelay(73, TimeUnit.HOURS)
                            .addTag(workTag3)
                            .build();
            WorkManager.getInstance(getApplicationContext()).enqueue(notifyRequest2);

            OneTimeWorkRequest notifyRequest3 =
                    new OneTimeWorkRequest.Builder(NotifyWorkerDay7.class)
                            .setInitialDelay(166, TimeUnit.HOURS)
                            .addTag(workTag7)
                            .build();
            WorkManager.getInstance(getApplicationContext()).enqueue(notifyRequest3);
        }
    }
}
