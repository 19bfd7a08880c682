/*
 * Manages interstitial, splash interstitial, rewarded and app open ads through the Google Mobile
 * Ads SDK, and passes their events to registered AdsManagerListener objects. The constructor
 * registers for activity and process lifecycle callbacks. init() starts SDK initialization and
 * creates the timer Handler; most load methods do nothing until that asynchronous initialization
 * sets mInitialized. A regular interstitial loads either when update() has been called
 * mAdsUpdateCountMax times or when the delayed timer fires. It then waits until requestShow()
 * displays it, and reset() restarts the cycle. mAdsEnabled gates interstitial, splash, timer and
 * app open work, but the rewarded ad methods never check it.
 */
package com.norletra.ballsbreaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class AdsManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Every event is delivered by enumerating mListeners, so listeners hear it in the order they
     * were added.
     */
    public interface AdsManagerListener {
        void onInitialized();
        // interstitial
        void onAdLoaded();
        void onAdShown();
        void onAdClosed();
        // splash
        void onAdSplashLoaded();
        void onAdSplashShown();
        void onAdSplashClosed();
        // rewarded
        void onRewardGranted();
        void onRewardedAdClosed();
        void onRewardedAdLoaded();
        void onRewardedAdFailedToLoad();
        void onRewardedAdStarted();
        void onRewardedAdShown();
    }

    private Activity mCurrentActivity;
    private AppOpenAd.AppOpenAdLoadCallback mAppOpenLoadCallback;
    private AppOpenAd mAppOpenAd = null;
    /**
     * Static, so this showing state is shared by all AdsManager instances; it is set when an app
     * open ad shows and cleared when it is dismissed.
     */
    private static boolean mShowingAppOpenAd;

    private static final String TAG = "AdsManager";

    private Application mApplication;
    private Context mContext;
    private String mInterstitialId;
    /**
     * Delay in milliseconds passed to Handler.postDelayed each time the timer starts.
     */
    private int mAdsTimerInterval;
    private String mInterstitialSplashId;
    /**
     * Number of update() calls needed before an interstitial load; mAdsUpdateCounter counts them
     * and is zeroed after each load request and by reset().
     */
    private int mAdsUpdateCountMax;
    private int mAdsUpdateCounter;
    private InterstitialAd mAdmobInterstitialSplashAd;
    private InterstitialAd mAdmobInterstitialAd;
    /**
     * True from the interstitial's onAdLoaded until reset(); while set, update() stops counting
     * and requestShow() may show the ad.
     */
    private boolean mShouldShowInterstitialAd;
    private Handler mAdsHandler;
    /**
     * Prevents mAdsRunnable from being posted twice; stopAdsTimer and the runnable itself clear
     * it.
     */
    private boolean mTimerRunning;
    /**
     * Ready and loading flags for the rewarded ad; together they allow at most one load request in
     * flight.
     */
    private boolean mRewardedVideAdReady;
    private RewardedAd mRewardedVideoAd;
    private String mRewardedAdId;

    private boolean mInitialized = false;

    private boolean mAdsEnabled;

    /**
     * Listeners in registration order; addListener keeps them distinct by identity.
     */
    protected Vector<AdsManagerListener> mListeners = new Vector<>();
    /**
     * Runs once per startAdsTimer post; it clears mTimerRunning first so a later startAdsTimer can
     * post again, then forces an interstitial load.
     */
    private Runnable mAdsRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "================ Going to load an ad from the timer..");
            mTimerRunning = false;
            forceToLoadAd();
        }
    };
    private boolean mRewardedVideAdLoading;
    private String mAppOpenId;
    /**
     * Epoch milliseconds of the last app open load; 0 until one loads.
     */
    private long mAppOpenAdLoadTime = 0;

    /**
     * Stores configuration and registers lifecycle callbacks only; mAdsEnabled starts false, so
     * nothing loads until setAdsEnabled(true) and a completed init().
     */
    public AdsManager(Application application, Context context, String rewardedId, String interstitialId, String interstitialSplashId, int adsUpdateCountMax, int adsTimerInterval, String appOpenId) {
        mApplication = application;
        mContext = context;
        mRewardedAdId = rewardedId;
        mInterstitialId = interstitialId;
        mAdsUpdateCountMax = adsUpdateCountMax;
        mAdsTimerInterval = adsTimerInterval;
        mInterstitialSplashId = interstitialSplashId;
        mAppOpenId = appOpenId;
        mInitialized = false;
        mApplication.registerActivityLifecycleCallbacks(this);
        // new app open ad
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Disabling cancels the timer, but enabling does not restart it; call start() or resume()
     * afterwards.
     */
    public void setAdsEnabled(boolean enabled) {
        mAdsEnabled = enabled;
        if (!mAdsEnabled) {
            stopAdsTimer();
        }

    }

    /**
     * The duplicate check uses identity (==), so the same object is never registered twice; null
     * is ignored.
     */
    public void addListener(AdsManagerListener listener) {
        if (listener == null) {
            return;
        }
        boolean hasListener = false;
        Enumeration<AdsManagerListener> listeners = mListeners.elements();
        while (listeners.hasMoreElements()) {
            AdsManagerListener l = listeners.nextElement();
            if (l == listener) {
                hasListener = true;
                break;
            }
        }
        if (!hasListener) {
            mListeners.add(listener);
        }
    }

    /**
     * Vector.remove drops the first element equal to listener and does nothing if it is absent.
     */
    public void removeListener(AdsManagerListener listener) {
        mListeners.remove(listener);
    }

    public void removeAllListeners() {
        mListeners.removeAllElements();
    }

    /**
     * Initialization completes asynchronously, so mInitialized is still false when init() returns;
     * loads should wait for onInitialized. The Handler is built here on the calling thread's
     * Looper, and the timer cannot post before this runs.
     */
    public void init() {
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                mInitialized = true;
                Enumeration<AdsManagerListener> listeners = mListeners.elements();
                while (listeners.hasMoreElements()) {
                    AdsManagerListener l = listeners.nextElement();
                    l.onInitialized();
                }
            }
        });
        initAdsHandler();
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Creates the splash interstitial once and reuses it for every later load; returns silently
     * when ads are disabled or initialization has not finished.
     */
    public void loadSplashAd() {
        if (!mAdsEnabled) {
            return;
        }

        if (!isInitialized()) {
            return;
        }

        if (mAdmobInterstitialSplashAd == null) {
            mAdmobInterstitialSplashAd = new InterstitialAd(mContext);
            mAdmobInterstitialSplashAd.setAdUnitId(mInterstitialSplashId);
            mAdmobInterstitialSplashAd.setAdListener(new CustomSplashAdListener());
        }
        if (mAdmobInterstitialSplashAd == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdmobInterstitialSplashAd.loadAd(adRequest);

    }

    /**
     * True only when ads are enabled and the splash ad has finished loading.
     */
    public boolean isSplashReady() {
        if (!mAdsEnabled) {
            return false;
        }
        if (mAdmobInterstitialSplashAd == null) {
            return false;
        }
        if (mAdmobInterstitialSplashAd.isLoaded()) {
            return true;
        }
        return false;

    }

    public void showSplashAd() {
        if (!mAdsEnabled) {
            return;
        }
        if (mAdmobInterstitialSplashAd == null) {
            return;
        }
        if (mAdmobInterstitialSplashAd.isLoaded()) {
            mAdmobInterstitialSplashAd.show();
        }
    }

    /**
     * start() checks mAdsEnabled itself, while resume() relies on the same check inside
     * startAdsTimer.
     */
    public void start() {
        if (!mAdsEnabled) {
            return;
        }
        startAdsTimer();
    }

    public void pause() {
        stopAdsTimer();
    }

    public void resume() {
        startAdsTimer();
    }

    public void term(){
        removeAllListeners();
    }

    /**
     * Counts calls toward an interstitial load. With mAdsUpdateCountMax 3, the first and second
     * calls raise the counter to 1 and 2; the third reaches 3, requests a load and zeroes the
     * counter. A max of zero or less triggers a load on the first call.
     */
    public void update() {

        if (!mAdsEnabled) {
            return;
        }

        // While a loaded ad waits to be shown, counting pauses, so no second load is requested.
        if (mShouldShowInterstitialAd) {
            // we already loaded the ad, we just waiting for displaying or reset without displaying
        } else {
            mAdsUpdateCounter++;
            if (mAdsUpdateCounter >= mAdsUpdateCountMax) {
                loadInterstitialAd();
                mAdsUpdateCounter = 0;
            }
        }

    }

    /**
     * Shows the interstitial only after onAdLoaded has set the flag; on success, reset() clears
     * the flag and counter and restarts the timer. Returns false when ads are disabled, no ad is
     * waiting or nothing was loaded.
     */
    public boolean requestShow() {

        if (!mAdsEnabled) {
            return false;
        }

        if (mShouldShowInterstitialAd) {
            if (showAd()) {
                reset();
                return true;
            }
        }
        return false;
    }

    /**
     * Each call that passes the guards replaces mRewardedVideoAd with a new instance. The loading
     * and ready flags block a second request while one is pending or while an unshown ad is ready.
     */
    public void loadRewardedAd() {
        if (!isInitialized()) {
            return;
        }

        if (mRewardedVideAdLoading) {
            return;
        }

        if (mRewardedVideAdReady) {
            return;
        }

        mRewardedVideoAd = new RewardedAd(mContext, mRewardedAdId);

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                mRewardedVideAdReady = true;
                mRewardedVideAdLoading = false;
                Enumeration<AdsManagerListener> listeners = mListeners.elements();
                while (listeners.hasMoreElements()) {
                    AdsManagerListener l = listeners.nextElement();
                    l.onRewardedAdLoaded();
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
                mRewardedVideAdReady = false;
                mRewardedVideAdLoading = false;
                Enumeration<AdsManagerListener> listeners = mListeners.elements();
                while (listeners.hasMoreElements()) {
                    AdsManagerListener l = listeners.nextElement();
                    l.onRewardedAdFailedToLoad();
                }
            }
        };
        // The flags are set before loadAd, so a call made during the request returns at the
        // loading check.
        mRewardedVideAdReady = false;
        mRewardedVideAdLoading = true;
        mRewardedVideoAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

    }

    public boolean isRewardedAdReady() {
        return mRewardedVideAdReady;
    }

    public boolean isRewardedAdLoading() {
        return mRewardedVideAdLoading;
    }

    /**
     * Returns without notifying anyone unless an ad reports isLoaded().
     */
    public void showRewardedAd() {
        if (mRewardedVideoAd == null) {
            return;
        }
        if (!mRewardedVideoAd.isLoaded()) {
            return;
        }

        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
                mRewardedVideAdReady = false;
                mRewardedVideAdLoading = false;
                Enumeration<AdsManagerListener> listeners = mListeners.elements();
                while (listeners.hasMoreElements()) {
                    AdsManagerListener l = listeners.nextElement();
                    l.onRewardedAdShown();
                }
            }
            @Override
            public void onRewardedAdClosed() {
                // Ad closed.
                mRewardedVideAdReady = false;
                mRewardedVideAdLoading = false;
                Enumeration<AdsManagerListener> listeners = mListeners.elements();
                while (listeners.hasMoreElements()) {
                    AdsManagerListener l = listeners.nextElement();
                    l.onRewardedAdClosed();
                }
                // Both flags were just cleared, so this call passes the guards in loadRewardedAd
                // and starts a fresh load.
                loadRewardedAd();// Preload the next video ad.
            }
            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                // User earned reward.
                Enumeration<AdsManagerListener> listeners = mListeners.elements();
                while (listeners.hasMoreElements()) {
                    AdsManagerListener l = listeners.nextElement();
                    l.onRewardGranted();
                }
            }
            // Clears readiness without notifying listeners or reloading; the next loadRewardedAd
            // call starts a new load.
            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                // Ad failed to display.
                mRewardedVideAdReady = false;
                mRewardedVideAdLoading = false;
            }
        };

        // The context given to the constructor must be an Activity here, or the cast throws
        // ClassCastException.
        Activity activity = (Activity)mContext;

        mRewardedVideoAd.show(activity, adCallback);

    }

    /**
     * Creates the regular interstitial once with CustomAdListener and reuses it; each call then
     * issues a new load request.
     */
    private void loadInterstitialAd() {
        if (!mAdsEnabled) {
            return;
        }

        if (!isInitialized()) {
            return;
        }

        if (mAdmobInterstitialAd == null) {
            mAdmobInterstitialAd = new InterstitialAd(mContext);
            mAdmobInterstitialAd.setAdUnitId(mInterstitialId);
            mAdmobInterstitialAd.setAdListener(new CustomAdListener());
        }
        if (mAdmobInterstitialAd == null) {
            return;
        }
        loadAdmobInterstitialAd();
    }

    private boolean showAd() {
        if (!mAdsEnabled) {
            return false;
        }
        return showAdmobInterstitialAd();
    }


    /**
     * Relies on loadInterstitialAd, its only caller here, having created mAdmobInterstitialAd.
     */
    private void loadAdmobInterstitialAd() {
        if (!mAdsEnabled) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdmobInterstitialAd.loadAd(adRequest);
    }

    private boolean showAdmobInterstitialAd() {
        if (!mAdsEnabled) {
            return false;
        }
        if (mAdmobInterstitialAd == null) {
            return false;
        }
        if (mAdmobInterstitialAd.isLoaded()) {
            mAdmobInterstitialAd.show();
            return true;
        }
        return false;
    }

    /**
     * Ignores mAdsEnabled and reports only the SDK's loaded state.
     */
    public boolean isInterstitialAdReady()  {
        if (mAdmobInterstitialAd == null) {
            return false;
        }
        else {
            return mAdmobInterstitialAd.isLoaded();
        }
    }

    /**
     * Setting the counter to the max makes update() request a load at once, unless ads are
     * disabled or a loaded ad is already waiting.
     */
    private void forceToLoadAd() {
        mAdsUpdateCounter = mAdsUpdateCountMax;
        update();
    }

    /**
     * Runs after a successful show and after a failed load, so a failed load is retried once the
     * timer interval elapses.
     */
    private void reset() {
        mShouldShowInterstitialAd = false;
        mAdsUpdateCounter = 0;
        startAdsTimer();
    }


    private void initAdsHandler() {
        Log.d(TAG, "Initializing the timer.");
        mAdsHandler = new Handler();
        mTimerRunning = false;
    }

    /**
     * Posts one delayed load. It skips when the interstitial is already loaded or a post is
     * pending. Before init() the handler is null, so nothing is posted, but mTimerRunning is still
     * set until stopAdsTimer clears it.
     */
    private void startAdsTimer() {

        if (!mAdsEnabled) {
            return;
        }

        Log.d(TAG, "Starting the timer.");
        if (mAdmobInterstitialAd != null) {
            if (mAdmobInterstitialAd.isLoaded()) {
                Log.d(TAG, "Ad is already loaded.");
                return;
            }
        }
        if (mTimerRunning) {
            Log.d(TAG, "Timer is already running");
            return;
        }

        if (mAdsHandler != null) {
            mAdsHandler.postDelayed(mAdsRunnable, mAdsTimerInterval);
        }
        mTimerRunning = true;

    }

    /**
     * Cancels any pending post and clears the flag; a null handler before init() is handled.
     */
    private void stopAdsTimer() {
        Log.d(TAG, "Stopping the timer.");
        mTimerRunning = false;
        if (mAdsHandler != null) {
            mAdsHandler.removeCallbacks(mAdsRunnable);
        }
    }

    /**
     * Listener for the regular interstitial ad.
     */
    class CustomAdListener extends AdListener {

        /**
         * Marks the ad as waiting to be shown, and stops the timer so no further load is forced
         * meanwhile.
         */
        @Override
        public void onAdLoaded() {
            mShouldShowInterstitialAd = true;
            stopAdsTimer();
            Enumeration<AdsManagerListener> listeners = mListeners.elements();
            while (listeners.hasMoreElements()) {
                AdsManagerListener l = listeners.nextElement();
                l.onAdLoaded();
            }
        }

        /**
         * reset() zeroes the counter and restarts the timer, so another attempt follows after
         * mAdsTimerInterval.
         */
        @Override
        public void onAdFailedToLoad(LoadAdError err) {
            String tmp = "onFailedToReceiveAd (" + err.toString() + ")";
            Log.d(TAG, tmp);
            reset();
        }

        @Override
        public void onAdOpened() {
            Enumeration<AdsManagerListener> listeners = mListeners.elements();
            while (listeners.hasMoreElements()) {
                AdsManagerListener l = listeners.nextElement();
                l.onAdShown();
            }
        }

        @Override
        public void onAdLeftApplication() {

        }

        /**
         * Closing leaves the waiting flag untouched; requestShow() already cleared it through
         * reset() when show() succeeded.
         */
        @Override
        public void onAdClosed() {
            Enumeration<AdsManagerListener> listeners = mListeners.elements();
            while (listeners.hasMoreElements()) {
                AdsManagerListener l = listeners.nextElement();
                l.onAdClosed();
            }
        }
    }

    /**
     * Splash load failures are ignored, so no listener hears of them and no retry is scheduled.
     */
    class CustomSplashAdListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int err) {
        }

        @Override
        public void onAdLoaded() {
            Enumeration<AdsManagerListener> listeners = mListeners.elements();
            while (listeners.hasMoreElements()) {
                AdsManagerListener l = listeners.nextElement();
                l.onAdSplashLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            Enumeration<AdsManagerListener> listeners = mListeners.elements();
            while (listeners.hasMoreElements()) {
                AdsManagerListener l = listeners.nextElement();
                l.onAdSplashShown();
            }
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdClosed() {
            Enumeration<AdsManagerListener> listeners = mListeners.elements();
            while (listeners.hasMoreElements()) {
                AdsManagerListener l = listeners.nextElement();
                l.onAdSplashClosed();
            }
        }
    }

    // App open

    private void fetchAppOpenAd() {
        // Loads a portrait app open ad. The callback keeps the ad and its load time; failures are
        // dropped.
        if (!mAdsEnabled) {
            return;
        }
        // Have unused ad, no need to fetch another.
        if (isAppOpenAdAvailable()) {
            return;
        }

        mAppOpenLoadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        mAppOpenAd = ad;
                        mAppOpenAdLoadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                mApplication, mAppOpenId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, mAppOpenLoadCallback);

    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Loaded two hours ago with numHours 4 gives 7,200,000 < 14,400,000, so true. With no load yet
     * the load time is 0, so the difference is the whole current epoch time.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.mAppOpenAdLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * App open ads are never reported as available.
     */
    public boolean isAppOpenAdAvailable() {
        return false;
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAppOpenAdIfAvailable() {
        // isAppOpenAdAvailable returns false, so this always takes the fetch branch. When an ad
        // does show, dismissal clears it and the showing flag, then fetches the next one.
        if (!mShowingAppOpenAd && isAppOpenAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mAppOpenAd = null;
                            mShowingAppOpenAd = false;
                            fetchAppOpenAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            mShowingAppOpenAd = true;
                        }
                    };
            mAppOpenAd.show(mCurrentActivity, fullScreenContentCallback);

        } else {
            fetchAppOpenAd();
        }
    }

    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Reached through AdsManager_LifecycleAdapter when the process hits ON_START; it only
        // checks mAdsEnabled and returns.
        if (!mAdsEnabled) {
            return;
        }
    }

    /**
     * ActivityLifecycleCallback methods
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Tracks the foreground activity that showAppOpenAdIfAvailable shows into.
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared when any activity is destroyed, even one other than mCurrentActivity.
        mCurrentActivity = null;
    }
}
