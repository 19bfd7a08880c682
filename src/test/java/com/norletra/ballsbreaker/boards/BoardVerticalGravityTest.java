package com.norletra.ballsbreaker.boards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.norletra.ballsbreaker.MainActivity;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardVertical6Cascade;
import com.norletra.ballsbreaker.boards.def.BoardVertical9;
import com.norletra.ballsbreaker.boards.def.BoardVerticalUpDown;
import com.norletra.ballsbreaker.boards.def.BoardVerticalUpDownCascade;
import com.norletra.core.Core;
import com.norletra.core.TextureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Gravity of the staggered boards built on BoardVertical: a known board, one tap as the game
 * sends it (double tap off), then frames until the board is still. Even columns sit higher than
 * odd ones, so an odd column touches the two fields diagonally below it and an even column the two
 * above it. 0 is an empty cell.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardVerticalGravityTest {

	private static final long FRAME_MS = 33;

	@Before
	public void setUp() {
		// What Core.init does for the boards: the context for the drawables, the texture pool and
		// the running clock.
		Core.setContext(Robolectric.buildActivity(MainActivity.class).get());
		TextureManager.init();
		Core.getTimer().start();
	}

	private static void frame(BoardNormal board) {
		SystemClock.sleep(FRAME_MS);
		Core.getTimer().update();
		board.update();
	}

	/** Builds the board, sets its balls and plays the reveal transition to its end. */
	private static <T extends BoardNormal> T start(T board, int[][] types) {
		board.setDoubleTapEnabled(false);
		board.setFieldsTypes(types, types);
		board.startFieldsTransition();
		for (int i = 0; i < 300; i++) {
			frame(board);
		}
		return board;
	}

	/** Taps the centre of a field, then runs frames until the balls have settled. */
	private static void tap(BoardNormal board, int row, int col) {
		FieldSprite field = board.getCurrentFields()[row][col];
		assertTrue(board.touch(field.getCoordsX() + field.getWidth() / 2f,
				field.getCoordsY() + field.getHeight() / 2f));
		for (int i = 0; i < 300; i++) {
			frame(board);
		}
	}

	private static int[][] types(BoardNormal board) {
		FieldSprite[][] fields = board.getCurrentFields();
		int[][] res = new int[board.getRows()][board.getCols()];
		for (int r = 0; r < res.length; r++) {
			for (int c = 0; c < res[r].length; c++) {
				res[r][c] = fields[r][c].getFieldType();
			}
		}
		return res;
	}

	@Test
	public void vertical9_lowerHalfRisesAndUpperHalfStays() {
		// (2,1) and (3,0) are one group only through the staggered diagonal.
		BoardVertical9 board = start(new BoardVertical9(1, 4, 4, 400, 400, new int[] {16}, 0, 0),
				new int[][] {
					{2, 3, 4, 5},
					{4, 5, 6, 2},
					{3, 1, 5, 6},
					{1, 4, 2, 3}});

		tap(board, 2, 1);

		assertArrayEquals(new int[][] {
			{2, 3, 4, 5},
			{4, 5, 6, 2},
			{3, 4, 5, 6},
			{0, 0, 2, 3}}, types(board));
	}

	@Test
	public void vertical6Cascade_slidesFromTheHigherColumnWhenNothingFalls() {
		// Two columns, so no column closes sideways. Column 1 sits lower than column 0.
		BoardVertical6Cascade board = start(new BoardVertical6Cascade(1, 3, 2, 300, 400, new int[] {6}, 0, 0),
				new int[][] {
					{2, 1},
					{3, 1},
					{4, 5}});

		tap(board, 0, 1);

		assertArrayEquals(new int[][] {
			{0, 0},
			{2, 3},
			{4, 5}}, types(board));
	}

	@Test
	public void verticalUpDown_directionFlipsOnEveryMove() {
		BoardVerticalUpDown board = start(new BoardVerticalUpDown(1, 3, 2, 300, 400, new int[] {6}, 0, 0),
				new int[][] {
					{2, 3},
					{1, 6},
					{1, 6}});

		// The first move rises: nothing is below the emptied cells, so the top ball stays.
		tap(board, 1, 0);
		assertArrayEquals(new int[][] {
			{2, 3},
			{0, 6},
			{0, 6}}, types(board));

		// The second move falls.
		tap(board, 1, 1);
		assertArrayEquals(new int[][] {
			{0, 0},
			{0, 0},
			{2, 3}}, types(board));
	}

	@Test
	public void verticalUpDownCascade_firstMoveRisesThenSlidesUp() {
		BoardVerticalUpDownCascade board = start(new BoardVerticalUpDownCascade(1, 3, 2, 300, 400, new int[] {6}, 0, 0),
				new int[][] {
					{1, 2},
					{1, 3},
					{4, 5}});

		tap(board, 0, 0);

		assertArrayEquals(new int[][] {
			{4, 2},
			{3, 5},
			{0, 0}}, types(board));
	}
}
