package com.norletra.ballsbreaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.core.Core;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 8-18 played from the start, in the wood and the normal skin: choose world and level, a move
 * on the board of every world, the end of a level and the screens after it, undo, powerups, the
 * last level of a world, a world unlocked, save and resume. Progress a returning player has (and a
 * saved game, for a known board) is stored before the start.
 */
public class PlayJobsTest extends Host {
	private static final long TIMEOUT_MS = 20000;
	/** Background index of a normal-skin theme (SkinManager: 4 is wood). */
	static final int NORMAL_BKG = 1;
	static final int WOOD_BKG = 4;

	@Rule
	public TestName mTestName = new TestName();

	// ------------------------------------------------------------------ stored data before the start

	/**
	 * Stores values in the game's preferences, as a device holds them from earlier runs. No starter
	 * reward and today's daily reward taken, so the main menu comes up bare.
	 */
	void preset(int bkgId, Object... keysAndValues) {
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(GameConfig.getInstance().getPrefsName(), Context.MODE_PRIVATE).edit();
		editor.putInt("currentBkgId", bkgId).putBoolean("rstartAv", false).putInt("rewardc", 0)
				.putLong("rewLT", System.currentTimeMillis());
		for (int i = 0; i < keysAndValues.length; i += 2) {
			put(editor, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		editor.commit();
	}

	/**
	 * Writes the saved game as Save writes it: level and moves, rows and columns, the start layout
	 * and the current one (here the same).
	 */
	void presetSavedGame(int level, int[][] layout) throws Exception {
		StringBuilder data = new StringBuilder(level + ":0\n" + layout.length + ":" + layout[0].length);
		for (int copy = 0; copy < 2; copy++) {
			for (int[] row : layout) {
				data.append('\n');
				for (int c = 0; c < row.length; c++) {
					data.append(c > 0 ? ":" : "").append(row[c]);
				}
			}
		}
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("lastSavedGame.dat", Context.MODE_PRIVATE)) {
			out.write(data.toString().getBytes());
		}
	}

	SharedPreferences stored() {
		return mApp.getSharedPreferences(GameConfig.getInstance().getPrefsName(), Context.MODE_PRIVATE);
	}

	// ------------------------------------------------------------------ driving

	void waitFor(String stateEnd) {
		for (long ms = 0; !topState().endsWith(stateEnd); ms += FRAME_MS) {
			assertTrue("no *" + stateEnd + " within " + TIMEOUT_MS + " ms, top is " + topState() + "\n" + mEvents, ms < TIMEOUT_MS);
			waitMs(FRAME_MS);
		}
		// Lets the screen's items fly in.
		waitMs(1200);
	}

	@SuppressWarnings("unchecked")
	Object top() {
		List<Object> states = (List<Object>) ReflectionHelpers.getStaticField(Core.class, "mStates");
		return states.get(states.size() - 1);
	}

	/** Taps the index-th item of the menu held in the named field of the screen on top. */
	void tapMenu(String field, int index) {
		List<SceneNode> items = ((com.norletra.core.Menu) ReflectionHelpers.getField(top(), field)).getNodes();
		tapNode(items.get(index));
	}

	void tapNode(SceneNode node) {
		tap(node.getCoordsX() + node.getWidth() / 2f, node.getCoordsY() + node.getHeight() / 2f);
		waitMs(300);
	}

	/** The world or level items of the choose screen on top, in order. */
	List<SceneNode> panelItems() {
		Object panel = ReflectionHelpers.getField(top(), "mScrollPanel");
		return ((com.norletra.core.Menu) ReflectionHelpers.getField(panel, "mPanel")).getNodes();
	}

	/** From the main menu: Start, then world (1-based) in the choose-world screen. */
	void startWorld(int world) {
		tapItem("mMenuItemStart");
		waitFor("ChooseWorld");
		SceneNode item = panelItems().get(world - 1);
		// The screen scrolls to the current world; the next one shows below it.
		tap(item.getCoordsX() + item.getWidth() / 2f, Math.min(item.getCoordsY() + item.getHeight() / 2f, item.getCoordsY() + 40));
		waitMs(300);
	}

	BoardNormal playBoard() {
		return ReflectionHelpers.getField(GameManager.getInstance(), "mBoard");
	}

	int[][] types() {
		FieldSprite[][] fields = playBoard().getCurrentFields();
		int[][] res = new int[fields.length][fields[0].length];
		for (int r = 0; r < res.length; r++) {
			for (int c = 0; c < res[r].length; c++) {
				res[r][c] = fields[r][c].getFieldType();
			}
		}
		return res;
	}

	/** Waits until the reveal, the bursts and the falling are over. */
	void settle() {
		for (long ms = 0; ; ms += FRAME_MS) {
			BoardNormal board = playBoard();
			Object transitions = ReflectionHelpers.getField(board, "mTransitionManager");
			boolean busy = (Boolean) ReflectionHelpers.callInstanceMethod(transitions, "isActive")
					|| (Boolean) ReflectionHelpers.getField(board, "mIsAnimating") || board.areParticlesActive();
			if (!busy) {
				break;
			}
			assertTrue("board still moving", ms < TIMEOUT_MS);
			waitMs(FRAME_MS);
		}
		waitMs(2 * FRAME_MS);
	}

	void tapBall(int row, int col) {
		FieldSprite field = playBoard().getCurrentFields()[row][col];
		tap(field.getCoordsX() + field.getWidth() / 2f, field.getCoordsY() + field.getHeight() / 2f);
		settle();
	}

	/** Taps balls in reading order until the board takes one as a move; returns its place. */
	int[] move() {
		int moves = GameManager.getInstance().getPlayer().getMoves();
		int[][] types = types();
		for (int r = 0; r < types.length; r++) {
			for (int c = 0; c < types[r].length; c++) {
				if (types[r][c] != 0) {
					tapBall(r, c);
					if (GameManager.getInstance().getPlayer().getMoves() > moves) {
						return new int[] {r, c};
					}
				}
			}
		}
		throw new AssertionError("no move on " + Arrays.deepToString(types));
	}

	// ------------------------------------------------------------------ boards

	/** World 1, level 1 (5 x 4): a pair, then a lone ball that stays (2 stars). */
	static final int[][] ONE_LEFT = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 1, 1, 2}};
	/** World 1, level 1: one pair, after which three balls stay with no pair. */
	static final int[][] STUCK = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {2, 0, 0, 0}, {2, 1, 2, 1}};
	/** World 1, level 1: a row of one colour over a chequered board. */
	static final int[][] CHEQUERED = {{1, 1, 1, 1}, {2, 1, 2, 1}, {1, 2, 1, 2}, {2, 1, 2, 1}, {1, 2, 1, 2}};

	/** A rows x cols board, empty but for a pair at the bottom left. */
	static int[][] pair(int rows, int cols) {
		int[][] layout = new int[rows][cols];
		layout[rows - 1][0] = 1;
		layout[rows - 1][1] = 1;
		return layout;
	}

	/** Main menu, Start, Yes to the saved game. */
	void resume() {
		waitFor("MainMenu");
		tapItem("mMenuItemStart");
		waitMs(300);
		dialog("Yes");
		waitFor("Play");
		settle();
	}

	/** Main menu, Start, the next arrows of the choose-world and choose-level screens. */
	void playCurrent() {
		waitFor("MainMenu");
		tapItem("mMenuItemStart");
		waitFor("ChooseWorld");
		tapMenu("mTopMenu", 0);
		waitFor("ChooseLevel");
		tapMenu("mTopMenu", 0);
		waitFor("Play");
		settle();
	}

	/** A ball with a neighbour of its colour in the same row or column. */
	static int[] pairAt(int[][] types) {
		for (int r = 0; r < types.length; r++) {
			for (int c = 0; c < types[r].length; c++) {
				if (types[r][c] != 0 && ((c + 1 < types[r].length && types[r][c + 1] == types[r][c])
						|| (r + 1 < types.length && types[r + 1][c] == types[r][c]))) {
					return new int[] {r, c};
				}
			}
		}
		throw new AssertionError("no pair on " + Arrays.deepToString(types));
	}

	int moves() {
		return GameManager.getInstance().getPlayer().getMoves();
	}

	// ------------------------------------------------------------------ tests

	/** Jobs 8 and 9, wood skin. */
	@Test
	public void chooseWorldThenLevel() {
		waitFor("MainMenu");
		tapItem("mMenuItemStart");
		waitFor("WoodStateChooseWorld");
		List<SceneNode> worlds = panelItems();
		assertEquals(20, worlds.size());
		SceneNode first = ReflectionHelpers.getField(worlds.get(0), "mNodeNormal");
		assertEquals("4%", ((Text) ReflectionHelpers.getField(first, "mText")).getText());
		assertEquals("2/210", ((Text) ReflectionHelpers.getField(ReflectionHelpers.getField(first, "mStars"), "mText")).getText());

		// Locked world 2: the message names world 1 and its pass percentage.
		tapNode(worlds.get(1));
		assertTrue(mEvents.toString(), mEvents.contains("dialog: This world is locked. Finish 40% of world 1 to unlock it. (Ok)"));
		dialog("Ok");
		assertEquals("WoodStateChooseWorld", topState());

		tapNode(panelItems().get(0));
		waitFor("WoodStateChooseLevel");
		List<SceneNode> levels = panelItems();
		assertEquals(70, levels.size());
		// Level 5 is locked: nothing happens.
		tapNode(levels.get(4));
		waitMs(500);
		assertEquals("WoodStateChooseLevel", topState());
		key("back");
		waitFor("WoodStateChooseWorld");
		tapNode(panelItems().get(0));
		waitFor("WoodStateChooseLevel");
		tapNode(panelItems().get(2));
		waitFor("WoodStatePlay");
		assertEquals(3, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());
		assertEquals(3, stored().getInt("lastLevel", 0));

		key("back");
		waitMs(300);
		dialog("Yes");
		waitFor("MainMenu");
		tapItem("mMenuItemStart");
		waitFor("WoodStateChooseWorld");
		key("back");
		waitFor("WoodStateMainMenu");
	}

	/**
	 * Job 10, wood skin, double tap off: level 1 of every world, one move, and the balls left
	 * stand the way that world's board moves them.
	 */
	@Test
	public void everyWorldPlaysItsBoard() {
		// D down, U up, M toward the middle row, A away from it, F either way (flips each move),
		// X toward or away from the middle (alternates).
		String gravity = "DDDMMMUUUDDAAAFFFFFX";
		waitFor("MainMenu");
		for (int world = 1; world <= 20; world++) {
			startWorld(world);
			waitFor("ChooseLevel");
			tapMenu("mTopMenu", 0);
			waitFor("Play");
			settle();
			if (world == 20) {
				// The twentieth counted game brings the rating question over the board.
				dialog("Later");
			}
			int before = playBoard().getRemainedBalls();
			move();
			int[][] types = types();
			String where = "world " + world + " " + playBoard().getClass().getSimpleName() + " " + Arrays.deepToString(types);
			assertEquals(where, 1, moves());
			assertTrue(where, playBoard().getRemainedBalls() < before);
			assertEquals(where, playBoard().getRemainedBalls(), GameManager.getInstance().getPlayer().getRemainedFields());
			char rule = gravity.charAt(world - 1);
			int rows = types.length;
			int half = rows / 2;
			boolean down = packed(types, 0, rows, true);
			boolean up = packed(types, 0, rows, false);
			boolean middle = packed(types, 0, half, true) && packed(types, rows - half, rows, false);
			boolean away = packed(types, 0, half, false) && packed(types, rows - half, rows, true);
			boolean ok = rule == 'D' ? down : rule == 'U' ? up : rule == 'M' ? middle : rule == 'A' ? away
					: rule == 'F' ? down || up : middle || away;
			assertTrue(where, ok);
			key("back");
			waitMs(300);
			dialog("Yes");
			waitFor("MainMenu");
		}
	}

	/** True when, in rows from..to of every column, no ball has an empty cell on its falling side. */
	static boolean packed(int[][] types, int from, int to, boolean down) {
		for (int c = 0; c < types[0].length; c++) {
			for (int r = from; r + 1 < to; r++) {
				int ball = down ? types[r][c] : types[r + 1][c];
				int beyond = down ? types[r + 1][c] : types[r][c];
				if (ball != 0 && beyond == 0) {
					return false;
				}
			}
		}
		return true;
	}

	/** Jobs 11, 13 (next) and 14 (undo from the next-level screen), normal skin. */
	@Test
	public void levelFinishedPaysStarsAndOpensNextLevel() {
		resume();
		move();
		waitFor("StateNextLevel");
		// One ball left: 2 stars, 15 coins, level 2 open and stored.
		assertEquals(2, stored().getInt("starsCount_1", 0));
		assertEquals(15f, stored().getFloat("walc", 0f), 0f);
		assertEquals(2, stored().getInt("maxLevel", 0));
		assertEquals(2, stored().getInt("lastLevel", 0));
		assertEquals(1, stored().getInt("moves_1", 0));

		// Undo takes the move back, the board as it was.
		tapItem("mMenuItemUndoMove");
		waitFor("StatePlay");
		assertArrayEquals(ONE_LEFT, types());
		assertEquals(0, moves());

		// The same stars again pay nothing.
		move();
		waitFor("StateNextLevel");
		assertEquals(15f, stored().getFloat("walc", 0f), 0f);
		tapItem("mMenuItemNext");
		waitFor("StatePlay");
		settle();
		assertEquals(2, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());
		assertEquals(GameManager.STATE_LEVEL_STARTED, GameManager.getInstance().getState());
		assertEquals(20, playBoard().getRemainedBalls());
	}

	/** Job 13: BACK pressed twice on the next-level screen goes on one level, to the play screen. */
	@Test
	public void nextLevelTakesBackOnce() {
		resume();
		move();
		waitFor("StateNextLevel");
		key("back");
		key("back");
		waitFor("StatePlay");
		assertEquals(2, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());
	}

	/** Jobs 12, 13 (retry, try again, skip by a rewarded video) and 14 (undo), wood skin. */
	@Test
	public void levelFailedOffersRetryTryAgainUndoAndSkip() {
		resume();
		move();
		waitFor("WoodStateTryAgain");
		assertEquals(GameManager.STATE_LEVEL_FAILED, GameManager.getInstance().getState());

		tapItem("mMenuItemUndoMove");
		waitFor("WoodStatePlay");
		assertArrayEquals(STUCK, types());
		assertEquals(GameManager.STATE_LEVEL_STARTED, GameManager.getInstance().getState());

		// Retry: the same layout again.
		move();
		waitFor("WoodStateTryAgain");
		tapItem("mMenuItemNewGame");
		waitFor("WoodStatePlay");
		settle();
		assertArrayEquals(STUCK, types());
		assertEquals(0, moves());

		// Try again: a new layout of the same level.
		move();
		waitFor("WoodStateTryAgain");
		tapItem("mMenuItemRepeat");
		waitFor("WoodStatePlay");
		settle();
		assertEquals(1, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());
		assertEquals(20, playBoard().getRemainedBalls());

		// In-game menu: Restart level brings back this layout, New game makes another.
		int[][] layout = types();
		move();
		key("menu");
		waitMs(300);
		dialog("Restart level");
		settle();
		assertArrayEquals(layout, types());
		assertEquals(0, moves());
		move();
		key("menu");
		waitMs(300);
		dialog("New game");
		settle();
		assertEquals(20, playBoard().getRemainedBalls());
		assertEquals(1, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());

		key("menu");
		waitMs(300);
		dialog("Main menu");
		waitFor("MainMenu");
	}

	/** Job 13 (skip level by a rewarded video), normal skin. */
	@Test
	public void failedLevelSkippedByRewardedVideo() {
		resume();
		move();
		waitFor("StateTryAgain");
		tapItem("mMenuItemVideo");
		waitFor("StatePlay");
		assertTrue(mEvents.toString(), mEvents.contains("standin: ads: rewarded YOUR_REWARDED_AD_UNIT_ID reward earned"));
		assertEquals(2, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());
		assertEquals(2, stored().getInt("maxLevel", 0));
		assertEquals(0, stored().getInt("starsCount_1", 0));
	}

	/** Job 14: undo from the top bar and the in-game menu, double tap on, normal skin. */
	@Test
	public void undoFromTopBarAndMenu() {
		playCurrent();
		int[][] layout = types();
		// Nothing to undo: the button is off and the board stays.
		MenuItem undo = ReflectionHelpers.getField(top(), "mTopMenuUndoItem");
		assertFalse((Boolean) ReflectionHelpers.getField(undo, "mEnabled"));
		tap(undo.getCoordsX() + undo.getWidth() / 2f, undo.getCoordsY() + undo.getHeight() / 2f);
		settle();
		assertArrayEquals(layout, types());
		assertEquals(0, moves());

		// Double tap: the first tap on a group only selects it, the second removes it.
		int[] at = pairAt(layout);
		tapBall(at[0], at[1]);
		assertEquals(0, moves());
		assertArrayEquals(layout, types());
		tapBall(at[0], at[1]);
		assertEquals(1, moves());
		assertNotEquals(Arrays.deepToString(layout), Arrays.deepToString(types()));

		tapItem("mTopMenuUndoItem");
		settle();
		assertArrayEquals(layout, types());
		assertEquals(0, moves());

		tapBall(at[0], at[1]);
		tapBall(at[0], at[1]);
		assertEquals(1, moves());
		key("menu");
		waitMs(300);
		dialog("Undo move");
		settle();
		assertArrayEquals(layout, types());
		assertEquals(0, moves());
	}

	/** Job 10, double tap on: after a group is let go for a lone ball, that ball takes no second tap. */
	@Test
	public void doubleTapRemovesOnlyGroups() {
		resume();
		tapBall(4, 1);
		tapBall(4, 3);
		tapBall(4, 3);
		assertEquals(0, moves());
		assertArrayEquals(ONE_LEFT, types());
	}

	/** Job 15, wood skin: hammer 50, lines 100, colour 200 coins; short of coins, charge coins. */
	@Test
	public void powerupsSpendCoins() {
		resume();
		// Hammer: one ball.
		tapItem("mTopMenuItemPowerupHammer");
		tapBall(4, 0);
		tapBall(4, 0);
		assertEquals(19, playBoard().getRemainedBalls());
		assertEquals(300f, stored().getFloat("walc", 0f), 0f);
		assertEquals(1, moves());

		// Lines: the row and the column of the ball.
		tapItem("mTopMenuItemPowerupLines");
		tapBall(2, 1);
		tapBall(2, 1);
		assertEquals(19 - 8, playBoard().getRemainedBalls());
		assertEquals(200f, stored().getFloat("walc", 0f), 0f);

		// Colour: every ball of that colour.
		int[][] types = types();
		int colour = types[4][3];
		int others = 0;
		for (int[] row : types) {
			for (int type : row) {
				others += type != 0 && type != colour ? 1 : 0;
			}
		}
		tapItem("mTopMenuItemPowerupColor");
		tapBall(4, 3);
		tapBall(4, 3);
		assertEquals(others, playBoard().getRemainedBalls());
		assertEquals(0f, stored().getFloat("walc", 0f), 0f);
		assertEquals(3, moves());

		// No coins left: the hammer opens the charge-coins screen.
		tapItem("mTopMenuItemPowerupHammer");
		waitFor("WoodStateChargeCoins");
	}

	/** Job 16, normal skin: the last level of world 1 finished. */
	@Test
	public void levelsDoneAfterLastLevel() {
		resume();
		assertEquals(70, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());
		move();
		waitFor("StateLevelsDone");
		assertEquals(3, stored().getInt("starsCount_70", 0));
		assertTrue(stored().getBoolean("finishedWorld1", false));
		tapItem("mMenuItemHome");
		waitFor("StateMainMenu");
	}

	/** Job 17, wood skin: finishing level 28 passes 40% of world 1; level 29 tells of world 2. */
	@Test
	public void worldUnlockedMessage() {
		resume();
		assertFalse(GameManager.getInstance().getWorlds().get(1).isUnlocked());
		move();
		waitFor("WoodStateNextLevel");
		assertTrue(GameManager.getInstance().getWorlds().get(1).isUnlocked());
		tapItem("mMenuItemNext");
		waitFor("WoodStatePlay");
		assertEquals(29, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());
		assertTrue(mEvents.toString(), mEvents.contains("dialog: New world unlocked! A new world is waiting for you. Good luck! (Ok)"));
		dialog("Ok");
		waitMs(100);
	}

	/** Job 18, normal skin: save from the in-game menu; Start offers it, Yes plays it, No drops it. */
	@Test
	public void saveAndResume() {
		playCurrent();
		move();
		int[][] saved = types();
		key("menu");
		waitMs(300);
		dialog("Save game");
		waitMs(300);
		assertTrue(mEvents.toString(), mEvents.contains("toast: Game saved."));
		assertTrue(mApp.getFileStreamPath("lastSavedGame.dat").exists());

		key("back");
		waitMs(300);
		dialog("Yes");
		resume();
		assertArrayEquals(saved, types());
		assertEquals(1, moves());
		assertFalse(mApp.getFileStreamPath("lastSavedGame.dat").exists());

		key("menu");
		waitMs(300);
		dialog("Save game");
		key("back");
		waitMs(300);
		dialog("Yes");
		waitFor("MainMenu");
		tapItem("mMenuItemStart");
		waitMs(300);
		dialog("No");
		waitFor("StateChooseWorld");
		assertFalse(mApp.getFileStreamPath("lastSavedGame.dat").exists());
	}

	@Before
	@Override
	public void launch() {
		// A new process builds the worlds afresh from the stored progress; the singleton kept
		// from an earlier test would hold that test's unlocks.
		ReflectionHelpers.setField(GameManager.getInstance(), "mWorlds", null);
		try {
			switch (mTestName.getMethodName()) {
				case "chooseWorldThenLevel":
					preset(WOOD_BKG, "maxLevel", 3, "starsCount_1", 2);
					break;
				case "everyWorldPlaysItsBoard": {
					preset(WOOD_BKG, "doubleTap", false);
					for (int w = 1; w <= 20; w++) {
						// Every world passed.
						preset(WOOD_BKG, w == 1 ? "maxLevel" : "world" + w + "_maxLevel", 100);
					}
					break;
				}
				case "levelFinishedPaysStarsAndOpensNextLevel":
				case "nextLevelTakesBackOnce":
					preset(NORMAL_BKG, "doubleTap", false);
					presetSavedGame(1, ONE_LEFT);
					break;
				case "levelFailedOffersRetryTryAgainUndoAndSkip":
					preset(WOOD_BKG, "doubleTap", false);
					presetSavedGame(1, STUCK);
					break;
				case "failedLevelSkippedByRewardedVideo":
					preset(NORMAL_BKG, "doubleTap", false);
					presetSavedGame(1, STUCK);
					break;
				case "doubleTapRemovesOnlyGroups":
					preset(NORMAL_BKG);
					presetSavedGame(1, ONE_LEFT);
					break;
				case "undoFromTopBarAndMenu":
				case "saveAndResume":
					preset(NORMAL_BKG);
					break;
				case "powerupsSpendCoins":
					preset(WOOD_BKG, "walc", 350f);
					presetSavedGame(1, CHEQUERED);
					break;
				case "levelsDoneAfterLastLevel":
					preset(NORMAL_BKG, "doubleTap", false, "maxLevel", 70);
					presetSavedGame(70, pair(31, 22));
					break;
				case "worldUnlockedMessage":
					preset(WOOD_BKG, "doubleTap", false, "maxLevel", 27);
					presetSavedGame(28, pair(18, 13));
					break;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.launch();
	}
}
