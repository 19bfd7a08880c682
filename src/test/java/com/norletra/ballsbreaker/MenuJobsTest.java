package com.norletra.ballsbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.norletra.ballsbreaker.boards.BoardSkin;
import com.norletra.core.Core;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.SoundManager;
import com.norletra.core.scene.SceneNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Jobs 1-7 played from the start: start-up (EU cookies), main menu items, help, web pages, share,
 * exit and the back and menu keys, in the wood skin (a first run) and in the normal skin.
 */
public class MenuJobsTest extends Host {
	private static final long TIMEOUT_MS = 15000;
	/** Background index of a normal-skin theme (SkinManager: 4 is wood). */
	private static final int NORMAL_BKG = 1;

	// ------------------------------------------------------------------ helpers

	/** Presets the stored background before SkinManager loads it, as a returning player has it. */
	protected void presetTheme(int bkgId) {
		mApp.getSharedPreferences(GameConfig.getInstance().getPrefsName(), Context.MODE_PRIVATE)
				.edit().putInt("currentBkgId", bkgId).commit();
	}

	protected void waitFor(String state) {
		for (long ms = 0; !topState().equals(state); ms += FRAME_MS) {
			if (ms >= TIMEOUT_MS) {
				throw new AssertionError("no " + state + ", top is " + topState() + "\n" + String.join("\n", mEvents));
			}
			waitMs(FRAME_MS);
		}
	}

	@SuppressWarnings("unchecked")
	protected Object top() {
		List<Object> states = (List<Object>) ReflectionHelpers.getStaticField(Core.class, "mStates");
		return states.get(states.size() - 1);
	}

	/** Waits until the menu of the screen on top stops flying in. */
	protected void settle(Menu menu) {
		for (long ms = 0; menu.areModifiersActive(); ms += FRAME_MS) {
			assertTrue("menu still moving", ms < TIMEOUT_MS);
			waitMs(FRAME_MS);
		}
		waitMs(200);
	}

	/**
	 * Taps a point of a list item that no item drawn over it covers, inside the screen, as a
	 * user taps what he sees.
	 */
	protected void tapItem(Menu menu, MenuItem item) {
		float[] point = pointOf(menu, item);
		assertNotNull("item not reachable on screen at " + item.getCoordsX() + "," + item.getCoordsY(), point);
		tap(point[0], point[1]);
	}

	protected float[] pointOf(Menu menu, MenuItem item) {
		List<SceneNode> nodes = menu.getNodes();
		int index = nodes.indexOf(item);
		assertTrue("item not in the menu", index >= 0);
		for (float y = item.getCoordsY() + 2; y < item.getCoordsY() + item.getHeight(); y += 4) {
			for (float x = item.getCoordsX() + 2; x < item.getCoordsX() + item.getWidth(); x += 4) {
				if (x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT || !item.isCollisionPoint(x, y)) {
					continue;
				}
				boolean covered = false;
				for (int i = index + 1; i < nodes.size() && !covered; i++) {
					covered = nodes.get(i).isVisible() && nodes.get(i).isCollisionPoint(x, y);
				}
				if (!covered) {
					return new float[] {x, y};
				}
			}
		}
		return null;
	}

	private boolean isReward() {
		return topState().contains("Reward");
	}

	/** To the main menu, collecting the starter or daily reward shown over it. */
	protected void toMainMenu(String mainMenu) {
		for (long ms = 0; !isReward() && !topState().equals(mainMenu); ms += FRAME_MS) {
			if (ms >= TIMEOUT_MS) {
				throw new AssertionError("no " + mainMenu + ", top is " + topState() + "\n" + String.join("\n", mEvents));
			}
			waitMs(FRAME_MS);
		}
		while (isReward()) {
			waitMs(1000);
			tapItem("mMenuItemCollect");
			waitMs(500);
		}
		waitFor(mainMenu);
		settle((Menu) ReflectionHelpers.getField(top(), "mMenu"));
	}

	protected Intent nextStarted() {
		return shadowOf(mActivity).getNextStartedActivity();
	}

	// ------------------------------------------------------------------ jobs

	protected String pref(String key) {
		return String.valueOf(mApp.getSharedPreferences(GameConfig.getInstance().getPrefsName(), Context.MODE_PRIVATE).getAll().get(key));
	}

	protected AlertDialog alert() {
		Dialog dialog = shownDialog();
		assertTrue("no alert dialog on screen", dialog instanceof AlertDialog);
		return (AlertDialog) dialog;
	}

	// ------------------------------------------------------------------ jobs

	/** Job 1 outside the EU: loading, then the main menu of the wood skin a first run picks. */
	@Test
	public void startOutsideTheEuGoesToTheWoodMainMenu() {
		toMainMenu("WoodStateMainMenu");
		assertFalse(mEvents.toString(), mEvents.contains("state: WoodStateSplash"));
		assertTrue(mEvents.contains("state: WoodStateSplashLoading"));
		assertNull(shownDialog());
		assertEquals("4", pref("currentBkgId"));
		assertEquals(SkinManager.DEF_SKIN_WOOD, SkinManager.getInstance().getSkinId());
	}

	/** Job 1 in the EU: splash, the cookies dialog (Details opens the policy, Ok hides it for good). */
	@Test
	public void startInTheEuAsksAboutCookiesOnce() {
		TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimCountryIso("de");
		waitFor("WoodStateSplash");
		waitMs(1500);
		assertEquals("Cookies", shadowOf(alert()).getTitle().toString());
		assertEquals("WoodStateSplash", topState());

		dialog("Details");
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://studio.example/privacypolicy/index.html", page.getDataString());
		assertTrue(alert().isShowing());

		dialog("Ok");
		assertNull(shownDialog());
		toMainMenu("WoodStateMainMenu");
		assertEquals("false", pref("cookiesInfo"));
	}

	/** Job 2 in the normal skin: the store item is on, Start, Settings and Exit do their part. */
	@Test
	public void mainMenuItemsInTheNormalSkin() {
		presetTheme(NORMAL_BKG);
		toMainMenu("StateMainMenu");
		MenuItem store = (MenuItem) ReflectionHelpers.getField(top(), "mMenuItemStore");
		assertTrue(store.isVisible());
		assertNotNull(pointOf((Menu) ReflectionHelpers.getField(top(), "mMenu"), store));

		tapItem("mMenuItemStart");
		waitFor("StateChooseWorld");
		key("back");
		toMainMenu("StateMainMenu");

		tapItem("mMenuItemSettings");
		waitFor("StateSettings");
		key("back");
		toMainMenu("StateMainMenu");

		assertFalse(mActivity.isFinishing());
		tapItem("mMenuItemExit");
		waitMs(100);
		assertTrue(mActivity.isFinishing());
	}

	/** Job 4: Help shows the help texts in the wood layout; Ok gives the menu its touches back. */
	@Test
	public void helpDialogInTheWoodSkin() {
		toMainMenu("WoodStateMainMenu");
		tapItem("mMenuItemHelp");
		waitMs(100);
		View view = shadowOf(alert()).getView();
		TextView main = view.findViewById(R.id.helpTxtMain);
		assertTrue(main.getText().toString().startsWith(mApp.getString(R.string.IDS_HELP_TXT_0)));
		assertTrue(main.getText().toString().endsWith(mApp.getString(R.string.IDS_HELP_TXT_12)));
		assertEquals(0xFFFFF3E0, main.getCurrentTextColor());

		dialog("Ok");
		assertNull(shownDialog());
		tapItem("mMenuItemStart");
		waitFor("WoodStateChooseWorld");
	}

	/** Job 5 in the normal skin: Homepage, Facebook and Rate me open their pages where a browser is. */
	@Test
	public void webPagesOpenWhereABrowserIs() {
		presetTheme(NORMAL_BKG);
		toMainMenu("StateMainMenu");
		tapItem("mMenuItemHomepage");
		waitMs(100);
		assertNull(nextStarted());

		installBrowser();
		tapItem("mMenuItemHomepage");
		waitMs(100);
		assertEquals("http://studio.example", nextStarted().getDataString());
		tapItem("mMenuItemFacebook");
		waitMs(100);
		assertEquals("https://www.facebook.com/examplepage/", nextStarted().getDataString());
		tapItem("mMenuItemRateMe");
		waitMs(100);
		Intent rate = nextStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.norletra.ballsbreaker", rate.getDataString());
	}

	/** Job 6 in the wood skin: the chooser with the text and the market link. */
	@Test
	public void shareOpensTheChooser() {
		toMainMenu("WoodStateMainMenu");
		tapItem("mMenuItemShare");
		waitMs(100);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(mApp.getString(R.string.IDS_SHARE_GENERAL) + " https://play.google.com/store/apps/details?id=com.norletra.ballsbreaker",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Job 7 in the main menu: back asks to exit, No stays, Yes quits. */
	@Test
	public void backInTheMainMenuAsksToExit() {
		toMainMenu("WoodStateMainMenu");
		key("back");
		assertEquals(mApp.getString(R.string.IDS_EXIT_APP), shadowOf(alert()).getMessage().toString());
		dialog(mApp.getString(R.string.IDS_BTN_NO));
		waitMs(100);
		assertEquals("WoodStateMainMenu", topState());
		assertFalse(mActivity.isFinishing());

		key("back");
		dialog(mApp.getString(R.string.IDS_BTN_YES));
		waitMs(100);
		assertTrue(mActivity.isFinishing());
	}

	protected boolean isMusicPlaying() {
		MediaPlayer player = ReflectionHelpers.getStaticField(SoundManager.class, "mMusicPlayer");
		return player != null && player.isPlaying();
	}

	/** Taps the item and tells whether the click sound played. */
	protected boolean clicks(String field) {
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool"));
		pool.clearPlayed();
		tapItem(field);
		waitMs(100);
		return pool.wasResourcePlayed(R.raw.snd_3);
	}

	/**
	 * Job 3 in the wood skin: music, sound, colour-blind mode and double tap flip, show their
	 * toast, take effect and are saved; a restart reads them back (GameConfig.load).
	 */
	@Test
	public void settingsFlipAreSavedAndReadBack() {
		toMainMenu("WoodStateMainMenu");
		assertTrue(isMusicPlaying());
		tapItem("mMenuItemSettings");
		waitFor("WoodStateSettings");
		settle((Menu) ReflectionHelpers.getField(top(), "mMenu"));

		assertTrue(clicks("mMenuItemMusic"));
		assertFalse(isMusicPlaying());
		assertEquals(mApp.getString(R.string.IDS_MSG_MUSIC_OFF), ShadowToast.getTextOfLatestToast());
		tapItem("mMenuItemMusic");
		waitMs(100);
		assertTrue(isMusicPlaying());
		tapItem("mMenuItemMusic");
		waitMs(100);

		assertTrue(clicks("mMenuItemSound"));
		assertEquals(mApp.getString(R.string.IDS_MSG_SOUND_OFF), ShadowToast.getTextOfLatestToast());
		assertFalse(clicks("mMenuItemBlindMode"));
		assertEquals(mApp.getString(R.string.IDS_MSG_COLORBLIND_MODE_ON), ShadowToast.getTextOfLatestToast());
		tapItem("mMenuItemDoubleTap");
		waitMs(100);
		assertEquals(mApp.getString(R.string.IDS_MSG_DOUBLETAP_OFF), ShadowToast.getTextOfLatestToast());
		assertEquals("false", pref("music"));
		assertEquals("false", pref("sound"));
		assertEquals("true", pref("blindMode"));
		assertEquals("false", pref("doubleTap"));

		key("back");
		toMainMenu("WoodStateMainMenu");
		assertFalse(isMusicPlaying());
		assertTrue(ReflectionHelpers.getField(BoardSkin.getInstance(), "mSkinsMain") == ReflectionHelpers.getStaticField(BoardSkin.class, "mSkinsMainBlindMode"));

		// A restart: a new process has a new GameConfig, which reads the saved values.
		close();
		launch();
		toMainMenu("WoodStateMainMenu");
		GameConfig config = GameConfig.getInstance();
		assertFalse(config.isMusicEnabled());
		assertFalse(config.isSoundEnabled());
		assertTrue(config.isBlindModeEnabled());
		assertFalse(config.isDoubleTapEnabled());
		assertFalse(isMusicPlaying());
		assertFalse(clicks("mMenuItemSettings"));
	}

	/**
	 * Job 3, theme: the item cycles the backgrounds 4 (wood), 1, 2, 3, 0 and back to 4, the
	 * screens opened afterwards follow the skin, and Help shows the normal layout.
	 */
	@Test
	public void themeCyclesTheSkins() {
		toMainMenu("WoodStateMainMenu");
		tapItem("mMenuItemSettings");
		waitFor("WoodStateSettings");
		settle((Menu) ReflectionHelpers.getField(top(), "mMenu"));
		tapItem("mMenuItemBackground");
		waitMs(100);
		assertEquals("1", pref("currentBkgId"));
		assertEquals(SkinManager.DEF_SKIN_NORMAL, SkinManager.getInstance().getSkinId());
		assertEquals("WoodStateSettings", topState());

		key("back");
		toMainMenu("StateMainMenu");
		tapItem("mMenuItemHelp");
		waitMs(100);
		TextView main = shadowOf(alert()).getView().findViewById(R.id.helpTxtMain);
		assertEquals(0xFF202020, main.getCurrentTextColor());
		dialog("Ok");

		tapItem("mMenuItemSettings");
		waitFor("StateSettings");
		settle((Menu) ReflectionHelpers.getField(top(), "mMenu"));
		for (String bkg : new String[] {"2", "3", "0", "4"}) {
			tapItem("mMenuItemBackground");
			waitMs(100);
			assertEquals(bkg, pref("currentBkgId"));
		}
		assertEquals(SkinManager.DEF_SKIN_WOOD, SkinManager.getInstance().getSkinId());
		key("back");
		toMainMenu("WoodStateMainMenu");
	}

	/** Taps the first item of the scrolled list on top (world 1, level 1). */
	protected void tapFirstInList() {
		Menu panel = (Menu) ReflectionHelpers.getField(ReflectionHelpers.getField(top(), "mScrollPanel"), "mPanel");
		settle(panel);
		tapItem(panel, (MenuItem) panel.getNodes().get(0));
	}

	/**
	 * Job 7 while playing (wood skin): the menu key opens the in-game menu; back shows the
	 * interstitial when one is loaded, then the exit-game question, whose Yes returns to the
	 * main menu.
	 */
	@Test
	public void backAndMenuKeysWhilePlaying() {
		toMainMenu("WoodStateMainMenu");
		tapItem("mMenuItemStart");
		waitFor("WoodStateChooseWorld");
		tapFirstInList();
		waitFor("WoodStateChooseLevel");
		tapFirstInList();
		waitFor("WoodStatePlay");
		waitMs(2000);

		key("menu");
		assertEquals(mApp.getString(R.string.IDS_MENU_CONTEXT_MAIN_MENU), String.valueOf(shadowOf(alert()).getItems()[shadowOf(alert()).getItems().length - 1]));
		alert().cancel();
		waitMs(100);

		// No interstitial loaded yet: the question at once; No stays in the game.
		key("back");
		assertEquals(mApp.getString(R.string.IDS_EXIT_GAME), shadowOf(alert()).getMessage().toString());
		dialog(mApp.getString(R.string.IDS_BTN_NO));
		waitMs(100);
		assertEquals("WoodStatePlay", topState());

		// The ads timer loads one after 90 s; back shows it first.
		waitMs(91000);
		int shown = mEvents.size();
		key("back");
		waitMs(500);
		String after = mEvents.subList(shown, mEvents.size()).toString();
		assertTrue(after, after.contains("interstitial YOUR_INTERSTITIAL_AD_UNIT_ID shown"));
		assertTrue(after, after.indexOf("closed") < after.indexOf("dialog: " + mApp.getString(R.string.IDS_EXIT_GAME)));
		assertEquals(mApp.getString(R.string.IDS_EXIT_GAME), shadowOf(alert()).getMessage().toString());
		dialog(mApp.getString(R.string.IDS_BTN_YES));
		toMainMenu("WoodStateMainMenu");
	}
}
