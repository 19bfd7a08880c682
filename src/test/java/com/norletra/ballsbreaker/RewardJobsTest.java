package com.norletra.ballsbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;

import com.norletra.core.Core;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Jobs 19-21 from the start: the starter reward, the daily reward and its double, charging coins
 * by a rewarded ad. Screens are driven by taps on their items; the daily streak is set up by the
 * stored rewards data a device would hold before the start.
 */
public class RewardJobsTest extends Host {
	static final String PREFS = "BALLSBREAKER_PREFS";
	private static final long HOUR_MS = 3600L * 1000;

	// ------------------------------------------------------------------ helpers shared with ServiceJobsTest

	static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Stores values before the start, as a device holds them from earlier runs.
	 */
	static void preset(Object... keysAndValues) {
		SharedPreferences.Editor editor = saved().edit();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			put(editor, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		editor.commit();
	}

	@SuppressWarnings("unchecked")
	static Object top() {
		List<Object> states = (List<Object>) ReflectionHelpers.getStaticField(Core.class, "mStates");
		return states.get(states.size() - 1);
	}

	static void waitFor(Host host, String stateEnd) {
		for (int ms = 0; ms < 20000 && !host.topState().endsWith(stateEnd); ms += FRAME_MS) {
			host.waitMs(FRAME_MS);
		}
		assertTrue("top state " + host.topState() + ", wanted *" + stateEnd, host.topState().endsWith(stateEnd));
		// Lets the screen's items fly in.
		host.waitMs(1500);
	}

	/**
	 * Taps the item held in the named field of the screen on top, then lets it act.
	 */
	static void tapOn(Host host, String field) {
		host.tapItem(field);
		host.waitMs(1000);
	}

	/**
	 * Taps the index-th item of the menu held in the named field of the screen on top.
	 */
	@SuppressWarnings("unchecked")
	static void tapMenu(Host host, String field, int index) {
		List<Object> items = (List<Object>) ReflectionHelpers.getField(ReflectionHelpers.getField(top(), field), "mNodes");
		RectF bounds = ReflectionHelpers.getField(items.get(index), "mBounds");
		host.tap(bounds.centerX(), bounds.centerY());
		host.waitMs(1000);
	}

	/**
	 * From the main menu to the first level of the current world: Start, then the next arrows of
	 * the choose-world and choose-level screens.
	 */
	static void playFromMainMenu(Host host) {
		tapOn(host, "mMenuItemStart");
		waitFor(host, "ChooseWorld");
		tapMenu(host, "mTopMenu", 0);
		waitFor(host, "ChooseLevel");
		tapMenu(host, "mTopMenu", 0);
		waitFor(host, "Play");
	}

	static float coins() {
		return saved().getFloat("walc", 0f);
	}

	// ------------------------------------------------------------------ stored data before the start

	@Rule
	public TestName mTestName = new TestName();

	@Before
	@Override
	public void launch() {
		long now = System.currentTimeMillis();
		switch (mTestName.getMethodName()) {
			case "dailyDoubleByRewardedAdAddsTwiceOncePerDay":
				// Normal skin; day 2 claimed yesterday.
				preset("currentBkgId", 1, "rstartAv", false, "rewardc", 1, "rewLT", now - 30 * HOUR_MS);
				break;
			case "dailyStreakRestartsAfterTwoDays":
				preset("rstartAv", false, "rewardc", 4, "rewLT", now - 72 * HOUR_MS);
				break;
			case "dailyCloseResetsStreak":
				preset("rstartAv", false, "rewardc", 2, "rewLT", now - 30 * HOUR_MS);
				break;
			case "chargeCoinsByRewardedAd":
				// Normal skin; today's reward claimed, so no reward screen comes up.
				preset("currentBkgId", 1, "rstartAv", false, "rewardc", 0, "rewLT", now);
				break;
		}
		super.launch();
	}

	// ------------------------------------------------------------------ tests

	@Test
	public void starterCollectAddsCoinsOnceThenDailyFollows() {
		waitFor(this, "RewardStarter");
		tapOn(this, "mMenuItemCollect");
		waitFor(this, "MainMenu");
		assertEquals(500f, coins(), 0f);
		assertFalse(saved().getBoolean("rstartAv", true));

		// The next main-menu entry offers no starter again, but the first streak day.
		tapOn(this, "mMenuItemStart");
		waitFor(this, "ChooseWorld");
		key("back");
		waitFor(this, "RewardDaily");
		tapOn(this, "mMenuItemCollect");
		waitFor(this, "MainMenu");
		assertEquals(550f, coins(), 0f);
		assertEquals(0, saved().getInt("rewardc", -1));
	}

	@Test
	public void starterCloseDiscardsIt() {
		waitFor(this, "RewardStarter");
		tapOn(this, "mMenuItemClose");
		waitFor(this, "MainMenu");
		assertEquals(0f, coins(), 0f);
		assertFalse(saved().getBoolean("rstartAv", true));
		assertEquals(-1, saved().getInt("rewardc", 0));
	}

	@Test
	public void dailyDoubleByRewardedAdAddsTwiceOncePerDay() {
		waitFor(this, "RewardDaily");
		assertEquals("StateRewardDaily", topState());
		tapOn(this, "mMenuItemCollectDouble");
		waitFor(this, "MainMenu");
		assertTrue(mEvents.toString(), mEvents.contains("standin: ads: rewarded YOUR_REWARDED_AD_UNIT_ID reward earned"));
		// Day 3 is 100 coins.
		assertEquals(200f, coins(), 0f);
		assertEquals(2, saved().getInt("rewardc", -1));

		// The same day brings no reward again.
		tapOn(this, "mMenuItemStart");
		waitFor(this, "ChooseWorld");
		key("back");
		waitFor(this, "MainMenu");
		waitMs(1000);
		assertEquals("StateMainMenu", topState());
	}

	@Test
	public void dailyStreakRestartsAfterTwoDays() {
		waitFor(this, "RewardDaily");
		tapOn(this, "mMenuItemCollect");
		waitFor(this, "MainMenu");
		assertEquals(50f, coins(), 0f);
		assertEquals(0, saved().getInt("rewardc", -1));
	}

	@Test
	public void dailyCloseResetsStreak() {
		waitFor(this, "RewardDaily");
		tapOn(this, "mMenuItemClose");
		waitFor(this, "MainMenu");
		assertEquals(0f, coins(), 0f);
		assertEquals(-1, saved().getInt("rewardc", 0));

		// The next main-menu entry starts over at day 1.
		tapOn(this, "mMenuItemStart");
		waitFor(this, "ChooseWorld");
		key("back");
		waitFor(this, "RewardDaily");
		tapOn(this, "mMenuItemCollect");
		assertEquals(50f, coins(), 0f);
	}

	@Test
	public void chargeCoinsByRewardedAd() {
		waitFor(this, "MainMenu");
		playFromMainMenu(this);

		// An unaffordable powerup opens the screen; Close returns to play.
		tapOn(this, "mTopMenuItemPowerupHammer");
		waitFor(this, "ChargeCoins");
		assertEquals("StateChargeCoins", topState());
		tapOn(this, "mMenuItemClose");
		waitFor(this, "StatePlay");
		assertEquals(0f, coins(), 0f);

		tapOn(this, "mTopMenuItemCoins");
		waitFor(this, "ChargeCoins");
		tapOn(this, "mMenuItemCollect");
		waitFor(this, "StatePlay");
		assertEquals(250f, coins(), 0f);
	}
}
