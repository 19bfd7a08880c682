/*
 * Drives the running game through its purchase, ad, analytics, rating, reminder and lifecycle
 * paths by tapping screen items, pressing keys, answering dialogs and passing time, then checks
 * the recorded event log, the stored preferences and Robolectric's shadows. Each test starts from
 * preferences that launch writes before the activity starts, chosen by the running test's method
 * name, so the case labels must match the method names exactly. The helpers shared with
 * RewardJobsTest find the screen on top through reflection. The billing flag that launch may set
 * is cleared by unpaid after every test.
 */
package com.norletra.ballsbreaker;

import static com.norletra.ballsbreaker.RewardJobsTest.playFromMainMenu;
import static com.norletra.ballsbreaker.RewardJobsTest.preset;
import static com.norletra.ballsbreaker.RewardJobsTest.saved;
import static com.norletra.ballsbreaker.RewardJobsTest.tapOn;
import static com.norletra.ballsbreaker.RewardJobsTest.top;
import static com.norletra.ballsbreaker.RewardJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.core.MenuItem;
import com.norletra.core.SoundManager;
import com.norletra.stubs.BillingServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Jobs 22-27 from the start: remove ads through Checkout and the billing stand-in, the ads, the
 * analytics events, the rating prompt, the reminder notifications, pause, resume and quit.
 */
public class ServiceJobsTest extends Host {
	/**
	 * Several tests compare the latest toast with this text, so it must match the game's message
	 * exactly.
	 */
	private static final String PROBLEM = "There was a problem with purchasing. Please, try again later.";

	/**
	 * Gives launch the running test's name; JUnit applies a rule only through a public field.
	 */
	@Rule
	public TestName mTestName = new TestName();

	/**
	 * Stored data a device holds before the start: today's reward already claimed, so no reward
	 * screen comes up, and single taps on the board; plus what each test needs.
	 */
	@Before
	@Override
	public void launch() {
		// The music tracks are plain tones Robolectric's player can't measure: give them a length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Written before every test: the starter reward gone, reward count 0 and the last reward
		// time now keep any reward screen off the main menu, and double tap off lets a single tap
		// act on the board. The per-test presets below are written afterwards, so they win on a
		// shared key.
		preset("rstartAv", false, "rewardc", 0, "rewLT", System.currentTimeMillis(), "doubleTap", false);
		// A test whose name has no case here starts with the defaults alone.
		switch (mTestName.getMethodName()) {
			case "removeAdsUnpaidShowsErrorAndStoreLoadTurnsAdsOn":
				// With ads off before the start, the test can show that a store load with nothing
				// owned turns them back on.
				preset("adsEnabled", false);
				break;
			case "removeAdsPaidAnswerWithoutValidSignatureIsRejected":
				preset("currentBkgId", 1);
				// This static flag makes the billing service report the item as owned; it lives
				// for the whole JVM, which is why unpaid clears it.
				BillingServiceStandIn.sPaid = true;
				break;
			case "analyticsLevelStartAndEnd":
			case "pauseResumeQuit":
				preset("currentBkgId", 1);
				break;
			case "ratingLaterPostponesAndCountsAreSaved":
			case "ratingOkOpensPageAndStops":
				// One game below the count that brings the question, so the level start in the
				// test raises it.
				preset("rateGames", 19);
				break;
			case "ratingNoStopsAfterPostponed":
				// With the question already postponed, the next counted game brings it with the No
				// button offered.
				preset("currentBkgId", 1, "rateGames", 39, "ratePostponed", true);
				break;
		}
		// The activity starts here, so every preset must already be committed; preset commits
		// synchronously.
		super.launch();
	}

	@After
	public void unpaid() {
		// Runs after every test, failed ones included, so a paid answer never leaks into the next
		// test.
		BillingServiceStandIn.sPaid = false;
	}

	private MenuItem storeItem() {
		// Reads the field of whichever screen is on top, so it only works while the main menu is
		// there.
		return ReflectionHelpers.getField(top(), "mMenuItemStore");
	}

	private boolean adsEnabled() {
		// A missing key counts as ads on.
		return saved().getBoolean("adsEnabled", true);
	}

	private String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Each call opens the in-play menu, restarts the level and waits, which counts as one more
	 * level start for the ad and rating counters.
	 */
	private void restartLevel() {
		key("menu");
		dialog("Restart level");
		waitMs(2000);
	}

	// ------------------------------------------------------------------ 22 remove ads

	@Test
	public void removeAdsUnpaidShowsErrorAndStoreLoadTurnsAdsOn() {
		waitFor(this, "MainMenu");
		// The store loaded with nothing owned while ads were off: they are on again.
		assertTrue(adsEnabled());

		tapOn(this, "mMenuItemStore");
		// Unpaid, the billing service answers the buy request as canceled; the store item must
		// stay enabled and visible so the player can try again.
		assertTrue(mEvents.contains("standin: billing: getBuyIntent bb_no_ads -> user canceled"));
		assertEquals(PROBLEM, lastToast());
		assertTrue((Boolean) ReflectionHelpers.getField(storeItem(), "mEnabled"));
		assertTrue(storeItem().isVisible());
		assertTrue(adsEnabled());
	}

	/**
	 * Even a stand-in answering paid can't switch the ads off: its purchases carry no signature,
	 * and Checkout's verifier with the game's key drops them, both on the store load and at the end
	 * of the purchase flow.
	 */
	@Test
	public void removeAdsPaidAnswerWithoutValidSignatureIsRejected() {
		waitFor(this, "MainMenu");
		assertTrue(mEvents.contains("standin: billing: getPurchases inapp -> owned [bb_no_ads]"));
		assertTrue(adsEnabled());

		tapOn(this, "mMenuItemStore");
		// The request code of the launched purchase flow is needed to route the result back to it.
		ShadowActivity.IntentSenderRequest request = shadowOf(mActivity).getLastIntentSenderRequest();
		assertNotNull(request);
		// The Play Store's part: it hands the finished purchase back to the activity.
		PendingIntent buy = PendingIntent.getActivity(mApp, 0,
				new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending"),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		// With FLAG_NO_CREATE the call only finds a pending intent already registered for an equal
		// intent, one the purchase flow made; the intent it wraps is handed back as the purchase
		// data.
		Intent result = shadowOf(buy).getSavedIntent();
		// onActivityResult is protected, hence reflection; RESULT_OK with the recorded request
		// code makes the purchase flow finish as if the store had answered.
		ReflectionHelpers.callInstanceMethod(Activity.class, mActivity, "onActivityResult",
				ClassParameter.from(int.class, request.requestCode),
				ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, result));
		waitMs(1000);
		assertEquals(PROBLEM, lastToast());
		assertTrue(adsEnabled());
		assertTrue(storeItem().isVisible());
	}

	/**
	 * The wood next-level screen offers removing the ads at every fifth showing (the count lives
	 * in GameManager, so earlier tests may have advanced it): levels are played until it comes.
	 */
	@Test
	public void removeAdsWoodNextLevelOfferUnpaid() {
		waitFor(this, "MainMenu");
		playFromMainMenu(this);
		MenuItem offer = null;
		// Each round plays a level to its end; a wood next-level screen without the offer moves on
		// with Next, any other end replays with Repeat, and the loop stops at the first offer or
		// after 12 rounds.
		for (int round = 0; round < 12 && offer == null; round++) {
			playToEnd();
			waitMs(2500);
			if (topState().equals("WoodStateNextLevel")) {
				offer = ReflectionHelpers.getField(top(), "mMenuItemNoAds");
				if (offer == null) {
					tapOn(this, "mMenuItemNext");
					waitFor(this, "Play");
				}
			} else {
				tapOn(this, "mMenuItemRepeat");
				waitFor(this, "Play");
			}
		}
		assertNotNull("no offer after 12 levels", offer);
		tapOn(this, "mMenuItemNoAds");
		assertTrue(mEvents.contains("standin: billing: getBuyIntent bb_no_ads -> user canceled"));
		assertEquals(PROBLEM, lastToast());
		assertTrue(offer.isVisible());
		assertTrue((Boolean) ReflectionHelpers.getField(offer, "mEnabled"));
		assertTrue(adsEnabled());
	}

	// ------------------------------------------------------------------ 23 ads

	@Test
	public void adsSplashBannerInterstitial() {
		waitFor(this, "MainMenu");
		// The splash ad after loading, the main menu when it closes.
		int shown = mEvents.indexOf("standin: ads: interstitial YOUR_INTERSTITIAL_SPLASH_AD_UNIT_ID closed");
		// The close event must precede the main-menu state, so the menu came only after the ad;
		// the check also fails when the close event is missing and indexOf gives -1.
		assertTrue(shown >= 0 && shown < mEvents.indexOf("state: WoodStateMainMenu"));
		View banner = ReflectionHelpers.getField(mActivity, "mAdView");
		// Before play the banner view may not exist yet, or exists but is hidden.
		assertTrue(banner == null || banner.getVisibility() != View.VISIBLE);

		playFromMainMenu(this);
		banner = ReflectionHelpers.getField(mActivity, "mAdView");
		assertEquals(View.VISIBLE, banner.getVisibility());

		// Every fourth level start loads an interstitial.
		String loaded = "standin: ads: interstitial YOUR_INTERSTITIAL_AD_UNIT_ID loaded";
		// playFromMainMenu was start 1, so these restarts are starts 2, 3 and 4: nothing loads
		// after the second and third, the load comes with the fourth.
		restartLevel();
		restartLevel();
		assertFalse(mEvents.contains(loaded));
		restartLevel();
		assertTrue(mEvents.contains(loaded));

		// Back in play shows it; the exit question comes when it closes.
		key("back");
		waitMs(1000);
		assertTrue(mEvents.contains("standin: ads: interstitial YOUR_INTERSTITIAL_AD_UNIT_ID closed"));
		dialog("Yes");
		waitFor(this, "MainMenu");
		// The same banner view seen in play is gone once the main menu is back.
		assertEquals(View.GONE, banner.getVisibility());
	}

	// ------------------------------------------------------------------ 24 analytics

	/**
	 * Plays the level to its end: taps a ball that has a neighbour of its colour until the level
	 * ends.
	 */
	private void playToEnd() {
		// At most 60 moves, ending as soon as the top state no longer ends in Play; the scan goes
		// row by row and takes the first nonzero cell whose right or lower neighbour has the same
		// type.
		for (int move = 0; move < 60 && topState().endsWith("Play"); move++) {
			BoardNormal board = ReflectionHelpers.getField(GameManager.getInstance(), "mBoard");
			FieldSprite[][] fields = board.getCurrentFields();
			FieldSprite pick = null;
			for (int r = 0; r < fields.length && pick == null; r++) {
				for (int c = 0; c < fields[r].length && pick == null; c++) {
					int type = fields[r][c].getFieldType();
					if (type != 0 && ((c + 1 < fields[r].length && fields[r][c + 1].getFieldType() == type)
							|| (r + 1 < fields.length && fields[r + 1][c].getFieldType() == type))) {
						pick = fields[r][c];
					}
				}
			}
			// No pair found: wait for the board to settle or the level to end; the wait still
			// counts as a move, which bounds the loop.
			if (pick == null) {
				waitMs(1000);
				continue;
			}
			RectF bounds = ReflectionHelpers.getField(pick, "mBounds");
			tap(bounds.centerX(), bounds.centerY());
			waitMs(1500);
		}
	}

	@Test
	public void analyticsLevelStartAndEnd() {
		waitFor(this, "MainMenu");
		assertTrue(mEvents.contains("standin: analytics: theme_normal {}"));
		playFromMainMenu(this);
		// Passing the whole log as the message prints it when the event is missing.
		assertTrue(mEvents.toString(), mEvents.contains("standin: analytics: z_level_start_1_01 {}"));
		playToEnd();
		assertTrue(mEvents.toString(), mEvents.contains("standin: analytics: z_level_end_1_01 {}"));
	}

	// ------------------------------------------------------------------ 25 rating

	private AlertDialog ratingDialog() {
		AlertDialog dialog = (AlertDialog) shownDialog();
		assertNotNull("no rating question", dialog);
		assertEquals("Rate this game", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void ratingLaterPostponesAndCountsAreSaved() {
		waitFor(this, "MainMenu");
		// The twentieth counted game brings the question; No is offered only once postponed.
		playFromMainMenu(this);
		AlertDialog dialog = ratingDialog();
		// On the first asking the negative button is hidden.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog("Later");
		// The two short waits let the answer be handled before the pause; the pause makes the game
		// store its counts, which are read while paused before resuming.
		waitMs(100);
		waitMs(100);
		mController.pause();
		assertTrue(saved().getBoolean("ratePostponed", false));
		// Later resets the count to 0, so the restart below brings it to 1 and no question.
		assertEquals(0, saved().getInt("rateGames", -1));
		mController.resume();

		restartLevel();
		assertNull(shownDialog());
		mController.pause();
		assertEquals(1, saved().getInt("rateGames", -1));
		mController.resume();
	}

	@Test
	public void ratingNoStopsAfterPostponed() {
		waitFor(this, "MainMenu");
		playFromMainMenu(this);
		ratingDialog();
		// No stops the question for good, so the next level start shows none.
		dialog("No, thanks");
		waitMs(100);
		waitMs(100);
		restartLevel();
		assertNull(shownDialog());
		mController.pause();
		assertTrue(saved().getBoolean("rateStopped", false));
		mController.resume();
	}

	@Test
	public void ratingOkOpensPageAndStops() {
		waitFor(this, "MainMenu");
		playFromMainMenu(this);
		ratingDialog();
		dialog("Rate now");
		waitMs(100);
		waitMs(100);
		// Robolectric hands back the intent the activity started for the store page.
		Intent page = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("market://details?id=com.norletra.ballsbreaker", page.getDataString());
		mController.pause();
		assertTrue(saved().getBoolean("rateStopped", false));
		mController.resume();
	}

	// ------------------------------------------------------------------ 26 reminders

	private List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void remindersDay1Day3Day7() throws Exception {
		waitFor(this, "MainMenu");
		assertTrue(saved().getBoolean("notifStarted", false));
		for (String tag : new String[] {"workDay1", "workDay3", "workDay7"}) {
			// get blocks until WorkManager answers; exactly one enqueued job per tag is expected.
			List<WorkInfo> works = WorkManager.getInstance(mApp).getWorkInfosByTag(tag).get();
			assertEquals(tag, 1, works.size());
			assertEquals(tag, WorkInfo.State.ENQUEUED, works.get(0).getState());
		}

		// The time passed adds up: 22.5 brings nothing, 23.5 the first reminder, 73.5 the second
		// and 166.5 the third.
		later(22.5);
		assertTrue(notifications().isEmpty());
		later(1);
		assertEquals(1, notifications().size());
		Notification day1 = notifications().get(0);
		assertEquals("New levels are waiting", day1.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back and break some balls!", day1.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		later(50);
		assertEquals(2, notifications().size());
		later(93);
		assertEquals(3, notifications().size());

		// A tap opens the game.
		day1.contentIntent.send();
		// Sending the content intent starts an activity from the application, recorded on its
		// shadow.
		Intent open = shadowOf(mApp).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	// ------------------------------------------------------------------ 27 pause, resume, quit

	@Test
	public void pauseResumeQuit() {
		waitFor(this, "MainMenu");
		MediaPlayer music = ReflectionHelpers.getStaticField(SoundManager.class, "mMusicPlayer");
		assertTrue(music.isPlaying());

		mController.pause();
		observe();
		assertFalse(music.isPlaying());
		assertTrue(saved().contains("rateGames"));
		assertTrue(mEvents.contains("standin: ironsource: paused"));
		// While paused the interstitial timer is stopped.
		waitMs(100000);
		assertFalse(mEvents.contains("standin: ads: interstitial YOUR_INTERSTITIAL_AD_UNIT_ID loaded"));

		// Events from here on are the ones resume produced.
		int resumed = mEvents.size();
		mController.resume();
		observe();
		assertTrue(music.isPlaying());
		List<String> onResume = mEvents.subList(resumed, mEvents.size());
		assertTrue(onResume.contains("standin: ironsource: resumed"));
		assertTrue(onResume.contains("log: AdsManager: Starting the timer."));

		tapOn(this, "mMenuItemExit");
		assertTrue(mActivity.isFinishing());
		// Exit only finishes the activity; the controller still has to take it through pause, stop
		// and destroy, after which the core's state stack is empty and the top state reads as an
		// empty string.
		mController.pause().stop().destroy();
		mController = null;
		observe();
		assertTrue(mEvents.contains("log: Core: Core terminated"));
		assertEquals("", topState());
	}
}
