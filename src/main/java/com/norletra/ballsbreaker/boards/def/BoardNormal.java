/*
 * Runs a grid of ball cells for a tap-to-clear puzzle: it lays out square cells, fills them with a
 * shuffled mix of types, and turns touches into selections that are removed, burst into particles
 * and then compacted. Each cell keeps one fixed FieldSprite and only its type number moves, with 0
 * meaning empty; a moved sprite is placed at the source position and animated back to its own
 * cell. touch or touchPowerup select cells by a flood fill or a powerup rule, and a confirmed
 * removal runs proceedProcessingFields, which saves an undo entry before the fall starts. The
 * per-frame update then settles falls and shifts columns toward the middle until nothing moves,
 * after which mIsAnimating clears and touches are accepted again. mFieldsOld holds the starting
 * layout that reset restores.
 */
package com.norletra.ballsbreaker.boards.def;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norletra.ballsbreaker.boards.BoardSkin;
import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.ballsbreaker.boards.UndoManager;
import com.norletra.ballsbreaker.particles.Particles;
import com.norletra.ballsbreaker.powerups.Powerup;
import com.norletra.ballsbreaker.transitions.TransitionManager;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Misc;
import com.norletra.core.Renderer;

import java.util.Random;

public class BoardNormal {
    public enum BoardType {
        BOARD_NORMAL,
        BOARD_NORMAL_CASCADE,
        BOARD_VERTICAL,
        BOARD_VERTICAL_CASCADE,
        BOARD_HORIZONTAL,
        BOARD_HORIZONTAL_CASCADE
    }

    public enum BoardGravity {
        BOARD_GRAVITY_DOWN_MIDDLE,
        BOARD_GRAVITY_UP_MIDDLE,
        BOARD_GRAVITY_MIDDLE,
        BOARD_GRAVITY_UP_DOWN_MIDDLE
    }

    /**
     * Fixed-capacity LIFO used as the work list of the flood fill in proceedFoundField. Its
     * capacity of rows*cols is enough there because each cell is marked before it is pushed, so no
     * cell is pushed twice.
     */
    public class FieldStack {
        private FieldSprite[] mItems;
        private int mSize;
        private int mIndex;

        public FieldStack(int size) {
            mItems = new FieldSprite[size];
            mIndex = 0;
            mSize = size;
        }

        /**
         * There is no bound check: pushing past the array length throws
         * ArrayIndexOutOfBoundsException, so callers must keep the count within capacity.
         */
        public void push(FieldSprite item) {
            mItems[mIndex] = item;
            mIndex++;
        }

        /**
         * On an empty stack the index is put back to 0 and null is returned. The vacated slot is
         * nulled so the stack drops its reference to the popped sprite.
         */
        public FieldSprite pop() {
            mIndex--;
            if (mIndex < 0) {
                mIndex = 0;
                return null;
            }

            FieldSprite item = mItems[mIndex];
            mItems[mIndex] = null;
            return item;
        }

        public FieldSprite peek() {
            if (mIndex > 0)
                return mItems[mIndex - 1];
            else
                return null;
        }

        /**
         * Only rewinds the index; slots above it keep their old references until later pushes
         * overwrite them.
         */
        public void clear() {
            mIndex = 0;
        }

        /**
         * Returns the backing array itself, so slots at or past getCurrentSize may still hold
         * entries left from before a clear.
         */
        public FieldSprite[] getItems() {
            return mItems;
        }

        public void setItems(FieldSprite[] items) {
            mItems = items;
        }

        public void setSize(int size) {
            mSize = size;
        }

        public int getSize() {
            return mSize;
        }

        public int getCurrentSize() {
            return mIndex;
        }

        public void setCurrentSize(int size) {
            mIndex = size;
        }
    }

    private static final String TAG = "BoardNormal";
    /**
     * Number of full shuffle passes randomizeFields makes over the grid when a board is built or
     * renewed.
     */
    private static final int DEF_RANDOMIZE_DEPTH = 5;
    protected int mSkin;
    protected int mRows;
    protected int mCols;
    protected int mWidth;
    protected int mHeight;
    /**
     * Indexed [row][col]. The sprites are created once in calculateFields and are not replaced
     * afterwards; only their types change.
     */
    protected FieldSprite[][] mFields;
    /**
     * Snapshot of cell types taken by saveFields. reset uses it to return to the starting layout,
     * and getFields exposes it.
     */
    protected int[][] mFieldsOld;
    /**
     * Work stack for the flood fill; it is cleared before each selection.
     */
    protected FieldStack mStackTest;
    protected UndoManager mUndoManager;
    /**
     * When set, moveFieldsDown and moveFieldsUp stagger the start of falls within a column.
     * setReadyStatus turns it on at each selection.
     */
    protected boolean mFieldsDelayed;
    protected int mOffsetX;
    protected int mOffsetY;
    protected int mFieldWidth;
    protected int mFieldHeight;
    protected int mFieldSpace;
    protected Random mRandom;
    /**
     * Every move method sets this when it relocates a ball, the horizontal shifts included.
     * updateFields reads it to decide whether another settle pass is needed.
     */
    protected boolean mIsMovingDown;
    /**
     * Set when a touch is processed and cleared by updateFields once a pass moves nothing; touches
     * are ignored while it is set.
     */
    protected boolean mIsAnimating;
    // Tells if double tap is necessary to touch active field to interact
    protected boolean mDoubleTap;
    /**
     * Set when a selection is highlighted, so that the next touch on a highlighted cell confirms
     * the removal.
     */
    protected boolean mIsActivated;
    /**
     * Number of cells counted by the most recent selection. proceedFoundFieldLines can count the
     * touched cell twice.
     */
    protected int mTouchedFieldsActiveCounter;
    /**
     * Number of cells for each type, indexed by type minus 1, read by initFieldsTypes.
     */
    protected int[] mFieldsTypesCount;
    protected Particles mParticles;
    protected int mParticlesType;
    protected TransitionManager mTransitionManager;

    /**
     * Particle type of the current series. -1 means there is no series yet, so any random type is
     * accepted.
     */
    private int mLastParticleType = -1;
    /**
     * Selection size of the previous removal, or 0 before the first one. A smaller removal starts
     * a new particle series.
     */
    private int mLastCount = 0;
    private boolean mIsNewParticleSeries = true;

    /**
     * The order matters: the cell size must be known before the offsets are centred, the skin is
     * scaled and the sprites are placed. The type counts must be set before randomizeFields reads
     * them, and the TransitionManager is created last, once the grid holds sprites.
     */
    public BoardNormal(
            int skin,
            int rows,
            int cols,
            int width,
            int height,
            int[] fieldsTypes,
            int offsetX,
            int offsetY) {
        mSkin = skin;
        mRows = rows;
        mCols = cols;
        mWidth = width;
        mHeight = height;
        mFields = new FieldSprite[mRows][mCols];
        mFieldsOld = new int[mRows][mCols];
        mStackTest = new FieldStack((mRows * mCols));
        mUndoManager = new UndoManager(mRows, mCols);
        mFieldsDelayed = false;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mFieldWidth = 0;
        mFieldHeight = 0;
        // Evaluates to 0, so neighbouring cells touch with no gap.
        mFieldSpace = (int) (0 * Core.getScale());
        mRandom = new Random();
        mIsMovingDown = false;
        mIsAnimating = false;
        mDoubleTap = true;
        mIsActivated = false;
        mTouchedFieldsActiveCounter = 0;

        BoardSkin.getInstance();
        calculateFieldSize();
        // Centres the grid in the given area. For example, a width of 400 with 8 columns of 50
        // adds nothing, while a height of 600 with 10 rows of 50 adds 50 to the top offset.
        mOffsetX += ((width - (mCols * mFieldWidth)) / 2);
        mOffsetY += ((height - (mRows * mFieldHeight)) / 2);
        generateSkin();
        calculateFields();
        mFieldsTypesCount = fieldsTypes;
        randomizeFields(DEF_RANDOMIZE_DEPTH);
        // The freshly shuffled layout becomes the snapshot that reset restores.
        saveFields();

        mParticles = new Particles();
        mParticlesType = 0;

        mTransitionManager = new TransitionManager(mFields, mRows, mCols, 50);
    }

    public void setDoubleTapEnabled(boolean enabled) {
        mDoubleTap = enabled;
    }

    public boolean isDoubleTapEnabled() {
        return mDoubleTap;
    }

    /**
     * Overwrites the types of randomly picked cells, and the same cell can be picked more than
     * once. Each new type lies in typeMin to typeMin+typeMax-1, because nextInt(typeMax) yields 0
     * to typeMax-1. The snapshot is not updated, so reset discards these changes.
     */
    public void randomize(int times, int typeMin, int typeMax) {
        for (int i = 0; i < times; ++i) {
            FieldSprite randomField = mFields[mRandom.nextInt(mRows)][mRandom.nextInt(mCols)];
            randomField.setFieldType(mRandom.nextInt(typeMax) + typeMin);
        }
    }

    // Returns back to the state before you have started the game
    public void reset() {
        // Clears the undo history and the selection stack, restarts the particle series, and puts
        // the snapshot types back with every cell's direction flags re-enabled.
        Debug.inf(TAG, "Board reset");
        mStackTest.clear();
        mUndoManager.clean();

        resetParticlesStages();

        restoreFields();
        deactivate();
    }

    /**
     * Unlike reset, builds a new shuffled layout from the type counts and makes it the new
     * snapshot.
     */
    public void newBoard() {
        Debug.inf(TAG, "New board");
        deactivate();
        mStackTest.clear();
        mUndoManager.clean();
        resetParticlesStages();
        randomizeFields(DEF_RANDOMIZE_DEPTH);
        saveFields();
    }

    /**
     * While a transition runs, every sprite is updated directly and particles are not advanced.
     * Otherwise falls advance through updateFields only during an animation, and particles advance
     * on every frame.
     */
    public void update() {
        if (mTransitionManager.isActive()) {
            mTransitionManager.update();
            callUpdateFields();
        } else {
            if (isAnimating()) {
                updateFields();
            }

            mParticles.update();
        }
    }

    public void render() {
        renderBkg();
        renderFields();
        mParticles.render();
    }

    /**
     * With double tap off, a single touch both selects the group and, if it has at least two
     * cells, removes it. mIsAnimating is set even when nothing was removed, and updateFields
     * clears it on a pass that moves nothing. With double tap on, the first touch only selects and
     * highlights the group, and a second touch on a highlighted cell removes it. Touching anywhere
     * else replaces the selection.
     */
    public boolean touch(float x, float y) {

        if (mTransitionManager.isActive())
            return false;

        if (isAnimating()) {
            return false;
        }

        if (!isDoubleTapEnabled()) {
            Debug.inf(TAG, "Fields not activated, x: " + x + ", y: " + y);
            mTouchedFieldsActiveCounter = 0;
            proceedFields(x, y);
            boolean handled = false;
            // A lone ball gives a count of 1, so it stays on the board and no move is counted.
            if (mTouchedFieldsActiveCounter >= 2) {
                changeMove();
                animateFields(null);
                handled = true;
            }
            mIsActivated = false;
            mIsAnimating = true;
            return handled;
        } else {
            mTouchedFieldsActiveCounter = 0;

            // Only activateFields sets mIsActivated, which happens when an earlier touch selected
            // a group large enough to highlight.
            if (mIsActivated) {
                Debug.inf(TAG, "Fields activated, x: " + x + ", y: " + y);
                if (isTouchedFieldActive(x, y)) {
                    Debug.inf(TAG, "Activate field touched, x: " + x + ", y: " + y);
                    changeMove();
                    animateFields(null);
                    mIsActivated = false;
                    mIsAnimating = true;
                    return true;
                } else {
                    deactivateFields();
                    mIsAnimating = proceedFields(x, y);
                    if (isAnimating()) {
                        return true;
                    }
                }
            } else {
                deactivateFields();
                mIsAnimating = proceedFields(x, y);
                if (isAnimating()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Powerup form of the double-tap flow. The first touch selects cells by the powerup's rule,
     * and a second touch on a selected cell removes them with the powerup passed on, so
     * proceedProcessingFields can accept a single cell while the powerup is active. Returns true
     * only for that confirming touch.
     */
    public boolean touchPowerup(float x, float y, Powerup powerup) {
        boolean handled = false;

        if (mTransitionManager.isActive())
            return handled;

        if (isAnimating()) {
            return handled;
        }

        mTouchedFieldsActiveCounter = 0;
        if (mIsActivated) {
            Debug.inf(TAG, "Fields activated, x: " + x + ", y: " + y);
            if (isTouchedFieldActive(x, y)) {
                Debug.inf(TAG, "Activate field touched, x: " + x + ", y: " + y);
                changeMove();
                animateFields(powerup);
                mIsActivated = false;
                mIsAnimating = true;
                handled = true;
            } else {
                deactivateFields();
                proceedFieldsPowerup(x, y, powerup);
            }
        } else {
            deactivateFields();
            proceedFieldsPowerup(x, y, powerup);
        }

        return handled;
    }

    /**
     * Hook run just before a confirmed removal and after an undo. It does nothing here, so a
     * subclass can override it to react to moves.
     */
    public void changeMove() {}

    /**
     * Hit-tests every cell and reports whether the touched one is selected (status 1). The res
     * flag breaks out of both loops at the first hit on a selected cell.
     */
    private boolean isTouchedFieldActive(float x, float y) {
        boolean res = false;
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                FieldSprite field = mFields[i][j];

                if (field.isCollisionPoint(x, y)) {
                    if (field.getStatus() == 1) {
                        res = true;
                        break;
                    }
                }
            }

            if (res)
                break;
        }
        return res;
    }

    /**
     * Removal has to run before the fall, because moveFieldsDown looks for the cells whose type
     * was just set to 0.
     */
    private void animateFields(Powerup powerup) {
        proceedProcessingFields(powerup);
        onMovingVertically();
    }

    public void deactivate() {
        deactivateFields();
    }

    /**
     * Changes only selected cells, clearing their status and calling deactivate to undo the
     * highlight that activateFields applied.
     */
    protected void deactivateFields() {
        mIsActivated = false;
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                FieldSprite field = mFields[i][j];
                if (field.getStatus() == 1) {
                    field.deactivate();
                    field.setStatus(0);
                }
            }
        }
    }

    /**
     * mIsActivated becomes true only if at least one cell has status 1; otherwise it keeps its
     * earlier value.
     */
    protected void activateFields() {
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                FieldSprite field = mFields[i][j];
                if (field.getStatus() == 1) {
                    mIsActivated = true;
                    field.activate();
                }
            }
        }
    }

    public void setFieldsVisible(boolean visible) {
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                mFields[i][j].setVisible(visible);
            }
        }
    }

    /**
     * Loads two layouts. After the undo history is cleared, fields becomes the snapshot that reset
     * and getFields use, and fieldsOld becomes the types shown on the board. Both arrays must be
     * at least rows by cols.
     */
    public void setFieldsTypes(int[][] fields, int[][] fieldsOld) {
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                mFields[i][j].setFieldType(fields[i][j]);
            }
        }
        mUndoManager.clean();
        saveFields();

        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                mFields[i][j].setFieldType(fieldsOld[i][j]);
            }
        }
    }

    /**
     * Advances the TransitionManager and restarts it. update then drives the transition and
     * touches are refused until it is no longer active.
     */
    public void startFieldsTransition() {
        mTransitionManager.next();
        mTransitionManager.restart();
    }

    public int getRows() {
        return mRows;
    }

    public int getCols() {
        return mCols;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getParticlesType() {
        return mParticlesType;
    }

    /**
     * Counts the cells whose type is not 0, which are the balls still on the board.
     */
    public int getRemainedBalls() {
        int res = 0;
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                if (mFields[i][j].getFieldType() != 0) {
                    res++;
                }
            }
        }

        return res;
    }

    public int getFieldsCount() {
        return mRows * mCols;
    }

    /**
     * Returns the starting-layout snapshot, not the live grid; getCurrentFields gives the sprites.
     */
    public int[][] getFields() {
        return mFieldsOld;
    }

    public FieldSprite[][] getCurrentFields() {
        return mFields;
    }

    public void enableFieldsDelayed() {
        mFieldsDelayed = true;
    }

    public void disableFieldsDelayed() {
        mFieldsDelayed = false;
    }

    public boolean areFieldsDelayed() {
        return mFieldsDelayed;
    }

    /**
     * Returns true as soon as any ball has an orthogonal neighbour of the same type, since such a
     * pair is already a removable group of two.
     */
    public boolean isMovePossible() {
        // Skip the check while fields are still animating
        if (isAnimating())
            return true;

        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                int fieldType = mFields[i][j].getFieldType();
                if (fieldType != 0) {
                    if (checkMove(i, j, fieldType))
                        return true;
                }
            }
        }

        // Nothing found.
        return false;
    }

    protected boolean isAnimating() {
        return mIsAnimating;
    }

    /**
     * Checks up, right, down and left, each guarded by the grid edge. Diagonal neighbours do not
     * count.
     */
    protected boolean checkMove(int row, int col, int fieldType) {
        if ((row > 0) && (mFields[row - 1][col].getFieldType() == fieldType)) {
            return true;
        }

        if (((col + 1) < mCols) && (mFields[row][col + 1].getFieldType() == fieldType)) {
            return true;
        }

        if (((row + 1) < mRows) && (mFields[row + 1][col].getFieldType() == fieldType)) {
            return true;
        }

        if ((col > 0) && (mFields[row][col - 1].getFieldType() == fieldType)) {
            return true;
        }

        return false;
    }

    public boolean areParticlesActive() {
        return !mParticles.areNodesDone();
    }

    /**
     * Used during transitions, where every sprite needs updating regardless of the animation flag
     * and the particle state.
     */
    private void callUpdateFields() {
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                FieldSprite field = mFields[i][j];
                field.update();
            }
        }
    }

    /**
     * Copies each cell's current type into mFieldsOld.
     */
    private void saveFields() {
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                FieldSprite field = mFields[i][j];
                mFieldsOld[i][j] = field.getFieldType();
            }
        }
    }

    /**
     * Writes the snapshot types back and re-enables each cell's direction flags, so the next flood
     * fill can explore every neighbour.
     */
    private void restoreFields() {
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                FieldSprite field = mFields[i][j];
                field.setFieldType(mFieldsOld[i][j]);
                field.enableDirs();
            }
        }
    }

    /**
     * Runs one settle pass per frame. It waits until the particles finish, then updates every
     * sprite, and once all sprites have reached their destinations it tries a horizontal shift.
     * Because the move methods set mIsMovingDown, the animation ends only on a pass in which
     * nothing moved.
     */
    protected void updateFields() {
        if (!mIsAnimating)
            return;

        if (!mParticles.areNodesDone()) {
            return;
        }

        boolean isDone = true;
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                FieldSprite field = mFields[i][j];
                field.update();

                if (!field.isDone()) {
                    isDone = false;
                }
            }
        }

        // Finished
        if (isDone) {
            mIsMovingDown = false;
        }

        // Horizontal shifts wait until vertical falls are complete, so a column is judged empty
        // only after its balls have settled.
        if (!mIsMovingDown) {
            onMovingHorizontally();
            if (!mIsMovingDown) {
                mIsAnimating = false;
            }
        }
    }

    /**
     * Records the current types before a removal so that undo can return to them.
     */
    private void saveFieldsToUndo() {
        mUndoManager.push(mFields);
    }

    public boolean isUndoAvailable() {
        return mUndoManager.isAvailable();
    }

    /**
     * Restores the types from the most recent entry. Sprite positions and running animations are
     * left as they are, and the particle series is restarted so the next removal picks a fresh
     * type.
     */
    public void undo() {
        int[][] fields = mUndoManager.pop();
        if (fields == null) {
            Debug.err(TAG, "No undo elements!");
            return;
        }

        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                mFields[i][j].setFieldType(fields[i][j]);
            }
        }

        resetParticlesStages();
        deactivateFields();
        mTouchedFieldsActiveCounter = 0;

        changeMove();
    }

    /**
     * Computes a checkerboard parity. odd flips once per cell, and with an even column count it
     * also flips at each row start so that neighbouring rows alternate. For example, with 4
     * columns row 0 runs false, true, false, true and row 1 starts with true. With an odd column
     * count the per-cell flips already make rows alternate.
     */
    protected void renderFields() {
        boolean odd = false;

        for (int i = 0; i < mRows; ++i) {
            if (mCols % 2 == 0) {
                odd = !odd;
            }
            for (int j = 0; j < mCols; ++j) {
                if (odd) {
                    odd = false;
                } else {
                    odd = true;
                }
                renderField(i, j, odd);
            }
        }
    }

    /**
     * Tiles field icon 0 on the cells with odd parity, which draws a checkerboard behind the
     * balls. Alpha is set back to 255 afterwards.
     */
    public void renderBkg() {
        Renderer.setAntiAlias(false);
        boolean odd = false;

        for (int i = 0; i < mRows; ++i) {
            if (mCols % 2 == 0) {
                odd = !odd;
            }
            for (int j = 0; j < mCols; ++j) {
                if (odd) {
                    odd = false;
                } else {
                    odd = true;
                }
                if (odd) {
                    FieldSprite field = mFields[i][j];
                    Renderer.drawTexture(
                            BoardSkin.getInstance().getFieldIcon(0),
                            field.getOriginalCoordsX(),
                            field.getOriginalCoordsY());
                }
            }
        }
        Renderer.setAlpha(255);
    }

    /**
     * Paints the same checkerboard onto an Android Canvas at alpha 30. It changes the alpha and
     * anti-alias settings of the caller's Paint.
     */
    public void renderBkgToCanvas(Canvas canvas, Paint paint) {
        paint.setAlpha(30);
        paint.setAntiAlias(false);
        boolean odd = false;

        for (int i = 0; i < mRows; ++i) {
            if (mCols % 2 == 0) {
                odd = !odd;
            }
            for (int j = 0; j < mCols; ++j) {
                if (odd) {
                    odd = false;
                } else {
                    odd = true;
                }
                if (odd) {
                    FieldSprite field = mFields[i][j];
                    Renderer.drawTextureCanvas(
                            canvas,
                            paint,
                            BoardSkin.getInstance().getFieldIcon(0),
                            field.getOriginalCoordsX(),
                            field.getOriginalCoordsY());
                }
            }
        }
    }

    /**
     * Empty cells (type 0) are not drawn.
     */
    protected void renderField(int row, int col, boolean odd) {
        FieldSprite field = mFields[row][col];
        if (field.getFieldType() != 0) {
            field.render();
        }
    }

    /**
     * Keeps cells square by using the smaller of the width share and the height share. For
     * example, 400 by 600 with 8 columns and 10 rows gives 50 by 60, so both sides become 50.
     */
    protected void calculateFieldSize() {
        mFieldWidth = (mWidth - (mFieldSpace * (mCols - 1))) / mCols;
        mFieldHeight = (mHeight - (mFieldSpace * (mRows - 1))) / mRows;

        if (mFieldWidth < mFieldHeight) {
            mFieldHeight = mFieldWidth;
        }

        mFieldWidth = mFieldHeight;
    }

    /**
     * Scales the shared skin to the cell size, so it must run after calculateFieldSize.
     */
    private void generateSkin() {
        Debug.inf(TAG, "Generating skin");
        BoardSkin.getInstance().scale(mSkin, mFieldWidth, mFieldHeight);
    }

    /**
     * Places the sprites row by row from the centred offsets, stepping by the cell size plus the
     * spacing. Each sprite records its row and column, which the selection and move methods index
     * by, and its original coordinates, which renderBkg draws at.
     */
    protected void calculateFields() {
        Debug.inf(TAG, "fieldWidth: " + mFieldWidth + ", fieldHeight: " + mFieldHeight);
        int startX = mOffsetX;
        int stratY = mOffsetY;

        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                FieldSprite field = new FieldSprite(startX, stratY);
                field.setCoordsXY(startX, stratY);
                field.setOriginalCoordsXY(startX, stratY);
                field.mRow = i;
                field.mCol = j;
                mFields[i][j] = field;
                startX += (mFieldWidth + mFieldSpace);
            }
            stratY += (mFieldHeight + mFieldSpace);
            startX = mOffsetX;
        }
    }

    /**
     * Fills the types in order first. Then, on each of depth passes, every cell swaps its type
     * with a randomly chosen cell, so the number of cells of each type never changes.
     */
    private void randomizeFields(int depth) {
        initFieldsTypes();

        for (int k = 0; k < depth; ++k) {
            for (int i = 0; i < mRows; ++i) {
                for (int j = 0; j < mCols; ++j) {
                    int type = mFields[i][j].getFieldType();

                    int row = mRandom.nextInt(mRows);
                    int col = mRandom.nextInt(mCols);
                    mFields[i][j].setFieldType(mFields[row][col].getFieldType());
                    mFields[row][col].setFieldType(type);
                }
            }
        }
    }

    /**
     * Assigns types in row-major order: type 1 goes to the first mFieldsTypesCount[0] cells, type
     * 2 to the next count, and so on. For example, counts {3, 2} on a 5-cell board give 1, 1, 1,
     * 2, 2. The counts must add up to at least rows*cols, or the lookup past the last count
     * throws.
     */
    protected void initFieldsTypes() {
        if (mFieldsTypesCount == null) {
            Debug.err(TAG, "Field types not initialized!");
            return;
        }

        int typeCounter = 0;
        int fieldType = 1;
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                mFields[i][j].setFieldType(fieldType);

                typeCounter++;

                if (typeCounter >= mFieldsTypesCount[fieldType - 1]) {
                    typeCounter = 0;
                    fieldType++;
                }
            }
        }
    }

    /**
     * Prepares every cell for a new selection and turns on staggered falls for the removal that
     * follows.
     */
    protected void setReadyStatus() {
        enableFieldsDelayed();

        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                mFields[i][j].setStatus(0);
                mFields[i][j].setFollowed(false);
                mFields[i][j].enableDirs();
            }
        }
    }

    /**
     * Finds the touched cell, flood-fills its same-type group, and highlights the group only if it
     * has two or more cells. An empty cell or a touch outside the grid selects nothing.
     */
    protected boolean proceedFields(float x, float y) {
        mTouchedFieldsActiveCounter = 0;
        mStackTest.clear();
        // Reset all fields before selecting the touched ones below
        setReadyStatus();

        FieldSprite field = null;
        boolean found = false;

        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                field = mFields[i][j];

                if (field.isCollisionPoint(x, y)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                break;
            }
        }

        if (found) {
            if (field.getFieldType() == 0) {
                return false;
            }

            proceedFoundField(field);
            // Do not activate field if there were less than 2 fitting field
            if (mTouchedFieldsActiveCounter >= 2) {
                activateFields();
            }
        }

        return false;
    }

    /**
     * Works like proceedFields, but the selection rule depends on the powerup type: 1 selects a
     * single cell, 2 the touched row and column, and 3 every cell of the same type. Without a
     * powerup the normal group fill is used. A selection of a single cell is enough to highlight.
     */
    protected boolean proceedFieldsPowerup(float x, float y, Powerup powerup) {
        mStackTest.clear();
        // Reset all fields before selecting the touched ones below
        setReadyStatus();

        FieldSprite field = null;
        boolean found = false;

        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                field = mFields[i][j];

                if (field.isCollisionPoint(x, y)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                break;
            }
        }

        if (found) {
            if (field.getFieldType() == 0) {
                return false;
            }

            // Just activate fields
            if (powerup == null) {
                proceedFoundField(field);
            } else {
                switch (powerup.getType()) {
                    case 1:
                        proceedFoundFieldSingle(field);
                        break;
                    case 2:
                        proceedFoundFieldLines(field);
                        break;
                    case 3:
                        proceedFoundFieldSame(field);
                        break;
                }

                // Makes sure the touched cell itself is selected, whichever rule ran before.
                if (field != null) {
                    field.setStatus(1);
                }
            }

            // Do not activate field if there were less than 1 fitting field
            if (mTouchedFieldsActiveCounter >= 1) {
                activateFields();
            }
        }

        return false;
    }

    /**
     * Selects only the touched cell and counts it as one.
     */
    protected void proceedFoundFieldSingle(FieldSprite field) {
        mTouchedFieldsActiveCounter = 1;
        if (field != null) {
            field.setStatus(1);
        }
    }

    /**
     * Selects every non-empty cell in the touched row and column. The touched cell is counted once
     * in each loop, so on a full board of 8 columns and 10 rows the count is 18 while 17 cells are
     * selected.
     */
    protected void proceedFoundFieldLines(FieldSprite field) {
        mTouchedFieldsActiveCounter = 0;

        int row = field.mRow;
        for (int i = 0; i < mCols; ++i) {
            FieldSprite f = mFields[row][i];
            if (f != null) {
                if (f.getFieldType() != 0) {
                    f.setStatus(1);
                    mTouchedFieldsActiveCounter++;
                }
            }
        }

        int col = field.mCol;
        for (int i = 0; i < mRows; ++i) {
            FieldSprite f = mFields[i][col];
            if (f != null) {
                if (f.getFieldType() != 0) {
                    f.setStatus(1);
                    mTouchedFieldsActiveCounter++;
                }
            }
        }
    }

    /**
     * Selects every non-empty cell anywhere on the board for which isEqual reports a match with
     * the touched type.
     */
    protected void proceedFoundFieldSame(FieldSprite field) {
        mTouchedFieldsActiveCounter = 0;

        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                FieldSprite f = mFields[i][j];
                if (f.isEqual(field.getFieldType())) {
                    if (f.getFieldType() != 0) {
                        f.setStatus(1);
                        mTouchedFieldsActiveCounter++;
                    }
                }
            }
        }
    }

    /**
     * Default gravity: every column falls toward the bottom across the whole grid.
     */
    protected void onMovingVertically() {
        moveFieldsDown(0, mCols, 0, mRows);
    }

    /**
     * Gathers columns toward the middle. In the right half an empty column takes the balls of its
     * right neighbour, and in the left half it takes those of its left neighbour. For example,
     * with 8 columns moveFieldsLeft checks columns 4 to 6 and moveFieldsRight checks columns 3
     * down to 1.
     */
    protected void onMovingHorizontally() {
        moveFieldsLeft((mCols / 2), mCols, 0, mRows);
        moveFieldsRight(0, (mCols / 2), 0, mRows);
    }

    /**
     * Iterative flood fill over orthogonal neighbours of the touched type. A cell is marked
     * (status 1) before it is pushed, so each cell is processed once. Direction flags are cleared
     * on both sides of every explored edge so the pair is not checked again; setReadyStatus or
     * restoreFields must re-enable them before the next fill. mTouchedFieldsActiveCounter ends as
     * the group size: for example, a ball with a same-type neighbour to its right, which has
     * another below it, gives 3.
     */
    protected void proceedFoundField(FieldSprite field) {
        int fieldType = field.mFieldType;
        field.setStatus(1);
        mStackTest.push(field);

        mTouchedFieldsActiveCounter = 1;

        while (mStackTest.getCurrentSize() > 0) {
            FieldSprite f = mStackTest.pop();

            // check left
            if (f.mDirLeft) {
                if (f.mCol > 0) {
                    FieldSprite fl = mFields[f.mRow][f.mCol - 1];
                    // A neighbour that is already marked and of the same type only has its edge
                    // closed; it must not be pushed or counted again.
                    if (fl.mStatus == 1) {
                        if (fl.mFieldType == fieldType) {
                            f.mDirLeft = false;
                            fl.mDirRight = false;
                        }
                    } else {
                        if (fl.mFieldType == fieldType) {
                            fl.mStatus = 1;
                            mStackTest.push(fl);
                            f.mDirLeft = false;
                            fl.mDirRight = false;
                            mTouchedFieldsActiveCounter++;
                        }
                    }
                } else {
                    // At the grid edge there is nothing to the left, so this direction is closed.
                    f.mDirLeft = false;
                }
            }

            // Check right
            if (f.mDirRight) {
                if ((f.mCol + 1) < mCols) {
                    FieldSprite fr = mFields[f.mRow][f.mCol + 1];
                    if (fr.mStatus == 1) {
                        if (fr.mFieldType == fieldType) {
                            f.mDirRight = false;
                            fr.mDirLeft = false;
                        }
                    } else {
                        if (fr.mFieldType == fieldType) {
                            fr.mStatus = 1;
                            mStackTest.push(fr);
                            f.mDirRight = false;
                            fr.mDirLeft = false;
                            mTouchedFieldsActiveCounter++;
                        }
                    }
                } else {
                    f.mDirRight = false;
                }
            }

            // Check up
            if (f.mDirUp) {
                if (f.mRow > 0) {
                    FieldSprite fu = mFields[f.mRow - 1][f.mCol];
                    if (fu.mStatus == 1) {
                        if (fu.mFieldType == fieldType) {
                            f.mDirUp = false;
                            fu.mDirDown = false;
                        }
                    } else {
                        if (fu.mFieldType == fieldType) {
                            fu.mStatus = 1;
                            mStackTest.push(fu);
                            f.mDirUp = false;
                            fu.mDirDown = false;
                            mTouchedFieldsActiveCounter++;
                        }
                    }
                } else {
                    f.mDirUp = false;
                }
            }

            // check down
            if (f.mDirDown) {
                if ((f.mRow + 1) < mRows) {
                    FieldSprite fd = mFields[f.mRow + 1][f.mCol];
                    if (fd.mStatus == 1) {
                        if (fd.mFieldType == fieldType) {
                            f.mDirDown = false;
                            fd.mDirUp = false;
                        }
                    } else {
                        if (fd.mFieldType == fieldType) {
                            fd.mStatus = 1;
                            mStackTest.push(fd);
                            f.mDirDown = false;
                            fd.mDirUp = false;
                            mTouchedFieldsActiveCounter++;
                        }
                    }
                } else {
                    f.mDirDown = false;
                }
            }
        }
    }

    /**
     * Makes the next removal start a new particle series, with any type allowed.
     */
    protected void resetParticlesStages() {
        mLastParticleType = -1;
        mLastCount = 0;
        mIsNewParticleSeries = true;
    }

    public boolean isNewParticleSeries() {
        return mIsNewParticleSeries;
    }

    /**
     * Counts the selected cells. Unless there are fewer than two and no active powerup, it saves
     * an undo entry, picks the particle style, spawns particles for each selected cell and empties
     * that cell. Returns true only when cells were removed.
     */
    protected boolean proceedProcessingFields(Powerup powerup) {
        int counter = 0;
        int xpos = 0;
        int timing = 0;

        boolean res = false;

        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                if (mFields[i][j].getStatus() == 1) {
                    counter++;
                }
            }
        }

        // A single cell cannot be removed without an active powerup, and the selection is left as
        // it is.
        if ((counter <= 1) && ((powerup == null) || (!powerup.isActive()))) {
            Debug.inf(TAG, "Not enough the same fields: " + counter);
            return res;
        }

        saveFieldsToUndo();

        // A new series starts on the first removal or when fewer cells are removed than last time.
        // For example, removals of 3 and then 5 keep the type, and a following removal of 2 picks
        // a new one. The loop draws again until the type differs from the last one, which with -1
        // succeeds on the first draw.
        if ((counter < mLastCount) || (mLastCount == 0)) {
            while (true) {
                mParticlesType = Core.getRandom().nextInt(3);
                if (mLastParticleType != mParticlesType) {
                    break;
                }
            }
            mLastParticleType = mParticlesType;
            mIsNewParticleSeries = true;
        } else {
            mParticlesType = mLastParticleType;
            mIsNewParticleSeries = false;
        }
        mLastCount = counter;

        // Types 1 and 2 spread the particle start times over 200 units, while type 0 starts all
        // cells at once.
        switch (mParticlesType) {
            case 0:
                break;
            case 1:
            case 2:
                xpos = 200;
                break;
        }

        // Gap between the particle start times of successive cells. For example, type 1 with 5
        // cells gives 40, so the starts are 0, 40, 80, 120 and 160, in row-major order.
        timing = xpos / counter;

        int t = 0;

        // Add particles and remove fields
        for (int i = 0; i < mRows; ++i) {
            for (int j = 0; j < mCols; ++j) {
                FieldSprite field = mFields[i][j];
                if (field.getStatus() == 1) {
                    switch (mParticlesType) {
                        case 0:
                            mParticles.addParticles(
                                    field.getCoords().x,
                                    field.getCoords().y,
                                    field.getFieldType(),
                                    mParticlesType,
                                    t);
                            break;
                        // Type 1 spawns two sets of particles for each cell.
                        case 1:
                            mParticles.addParticles(
                                    field.getCoords().x,
                                    field.getCoords().y,
                                    field.getFieldType(),
                                    mParticlesType,
                                    t);
                            mParticles.addParticles(
                                    field.getCoords().x,
                                    field.getCoords().y,
                                    field.getFieldType(),
                                    mParticlesType,
                                    t);
                            break;
                        case 2:
                            mParticles.addParticles(
                                    field.getCoords().x,
                                    field.getCoords().y,
                                    field.getFieldType(),
                                    mParticlesType,
                                    t);
                            break;
                        default:
                            Debug.err(TAG, "Unsupported type!");
                            break;
                    }

                    // The following fall relies on this cell being emptied here to find the holes.
                    field.setStatus(0);
                    field.setFieldType(0);

                    t += timing;
                }
            }
        }
        res = true;

        return res;
    }

    /**
     * For each column, scans from the bottom row up to the row just below y1. Each empty cell
     * takes the type of the nearest settled, non-empty cell above it; its sprite is moved to the
     * source position and set to animate back to its own place. For example, a column reading 2,
     * 0, 3, 0 from top to bottom becomes 0, 0, 2, 3.
     */
    protected void moveFieldsDown(int x1, int x2, int y1, int y2) {
        int f = 1;
        if (x1 > x2) {
            f = -1;
        }

        for (int i = x1; i < x2; i += f) {
            long delay = 0;
            // Stops above y1 because the top row has no cell above it to draw from.
            for (int j = y2 - 1; j > y1; --j) {
                FieldSprite field = mFields[j][i];
                if (field.getFieldType() != 0) {
                    continue;
                }

                for (int k = j - 1; k >= y1; --k) {
                    FieldSprite srcField = mFields[k][i];
                    // Skips empty cells and also cells still moving, which are left for a later
                    // pass.
                    if ((srcField.getFieldType() == 0) || (!srcField.isDone())) continue;
                    field.setFieldType(srcField.getFieldType());

                    Debug.inf(TAG, "srcX: " + srcField.getCoordsX() + ", srcY: " + srcField.getCoordsY());
                    Debug.inf(TAG, "desX: " + field.getCoordsX() + ", desY: " + field.getCoordsY());

                    field.setDestCoords(field.getCoordsX(), field.getCoordsY());
                    field.setCoordsXY(srcField.getCoordsX(), srcField.getCoordsY());
                    field.calcSteps();
                    field.setDelay(delay);

                    srcField.setFieldType(0);

                    mIsMovingDown = true;

                    break;
                }

                // With staggered falls on, the delay grows with each row scanned, so later holes
                // in the same column start later. The delay is reset for each column.
                if (areFieldsDelayed()) {
                    delay += Misc.nextIntMinMax(30, 60);
                }
            }
        }
    }

    /**
     * Mirror of moveFieldsDown for upward gravity. Each column is scanned from row y1 with
     * increasing row index, and an empty cell takes the nearest settled ball below it.
     */
    protected void moveFieldsUp(int x1, int x2, int y1, int y2) {
        for (int i = x1; i < x2; ++i) {
            // Reset delay prior to next column
            // (so all fields will be moved
            // starting from the same delay)
            long delay = 0;
            for (int j = y1; j < y2; ++j) {
                FieldSprite field = mFields[j][i];
                if (field.getFieldType() != 0) {
                    continue;
                }

                for (int k = j + 1; k < y2; ++k) {
                    FieldSprite srcField = mFields[k][i];
                    if ((srcField.getFieldType() == 0) || (!srcField.isDone())) continue;
                    field.setFieldType(srcField.getFieldType());

                    Debug.inf(TAG, "srcX: " + srcField.getCoordsX() + ", srcY: " + srcField.getCoordsY());
                    Debug.inf(TAG, "desX: " + field.getCoordsX() + ", desY: " + field.getCoordsY());

                    field.setDestCoords(field.getCoordsX(), field.getCoordsY());
                    field.setCoordsXY(srcField.getCoordsX(), srcField.getCoordsY());
                    field.calcSteps();
                    field.setDelay(delay);

                    srcField.setFieldType(0);

                    mIsMovingDown = true;

                    break;
                }

                if (areFieldsDelayed()) {
                    delay += Misc.nextIntMinMax(30, 60);
                }
            }
        }
    }

    /**
     * Checks columns x1 to x2-2. An empty column takes, row by row, the settled balls of the
     * column to its right, moving them one step per call. Later settle passes in updateFields
     * close wider gaps.
     */
    protected void moveFieldsLeft(int x1, int x2, int y1, int y2) {
        for (int i = x1; i < (x2 - 1); ++i) {
            boolean isRowEmpty = true;
            for (int j = y1; j < y2; ++j) {
                if (mFields[j][i].getFieldType() != 0) {
                    isRowEmpty = false;
                    break;
                }
            }

            if (!isRowEmpty) {
                continue;
            }

            // OK, we have an empty column, so now shift the next column
            // to the left by one position
            for (int j = y1; j < y2; ++j) {
                // Move fields from next column (right hand side)
                FieldSprite srcField = mFields[j][i + 1];
                // Balls that are still animating stay behind for a later pass.
                if ((srcField.getFieldType() != 0) && (srcField.isDone())) {
                    FieldSprite destField = mFields[j][i];
                    destField.setFieldType(srcField.getFieldType());

                    destField.setDestCoords(destField.getCoordsX(), destField.getCoordsY());
                    destField.setCoordsXY(srcField.getCoordsX(), srcField.getCoordsY());
                    destField.calcSteps();
                    destField.setDelay(0);

                    srcField.setFieldType(0);

                    mIsMovingDown = true;
                }
            }
        }
    }

    /**
     * Mirror of moveFieldsLeft. Checks columns x2-1 down to x1+1 and fills an empty one from its
     * left neighbour.
     */
    protected void moveFieldsRight(int x1, int x2, int y1, int y2) {
        for (int i = x2 - 1; i > x1; --i) {
            // Check if the column is empty
            boolean isRowEmpty = true;
            for (int j = y1; j < y2; ++j) {
                if (mFields[j][i].getFieldType() != 0) {
                    isRowEmpty = false;
                    break;
                }
            }

            if (!isRowEmpty) {
                continue;
            }

            // OK, we have an empty column, so now shift the previous column
            // to the right by one position
            for (int j = y1; j < y2; ++j) {
                // Move fields from previous column (left hand side)
                FieldSprite srcField = mFields[j][i - 1];
                if ((srcField.getFieldType() != 0) && (srcField.isDone())) {
                    FieldSprite destField = mFields[j][i];
                    destField.setFieldType(srcField.getFieldType());

                    destField.setDestCoords(destField.getCoordsX(), destField.getCoordsY());
                    destField.setCoordsXY(srcField.getCoordsX(), srcField.getCoordsY());
                    destField.calcSteps();
                    destField.setDelay(0);

                    srcField.setFieldType(0);

                    mIsMovingDown = true;
                }
            }
        }
    }

    /**
     * Cascade gravity tries a plain fall first. Only when nothing fell do empty, settled cells
     * take balls diagonally: first from the cell up and to the left, then from the cell up and to
     * the right. Rows run from the bottom to y1+1, and the column bounds keep the diagonal source
     * inside the grid. Within a row, each move starts 50 later than the previous one.
     */
    protected void moveFieldsDownCascade(int x1, int x2, int y1, int y2) {
        moveFieldsDown(x1, x2, y1, y2);
        // Diagonal slides wait until straight falls have finished, so balls drop straight down
        // wherever they can.
        if (mIsMovingDown)
            return;

        // row loop
        for (int i = y2 - 1; i > y1; --i) {
            long delay = 0;
            // column loop
            for (int j = x2 - 1; j > x1; --j) {
                FieldSprite field = mFields[i][j];
                // Only settled holes are filled; cells still moving or holding a ball are skipped.
                if ((!field.isDone()) || (field.getFieldType() != 0)) continue;

                // mRow equals i here, because calculateFields set it to the grid index.
                int prevRowIndex = field.mRow - 1;
                FieldSprite srcField = mFields[prevRowIndex][j - 1];
                if (srcField.getFieldType() != 0) {
                    field.setFieldType(srcField.getFieldType());
                    field.mMoving = true;

                    field.setDestCoords(field.getCoordsX(), field.getCoordsY());
                    field.setCoordsXY(srcField.getCoordsX(), srcField.getCoordsY());
                    field.calcSteps();
                    field.setDelay(delay);

                    srcField.setFieldType(0);
                    srcField.mMoving = false;

                    mIsMovingDown = true;

                    delay += 50;
                }
            }
        }

        // row loop
        for (int i = y2 - 1; i > y1; --i) {
            long delay = 0;
            // column loop
            for (int j = x1; j < x2 - 1; ++j) {
                FieldSprite field = mFields[i][j];
                if ((!field.isDone()) || (field.getFieldType() != 0)) continue;

                int prevRowIndex = field.mRow - 1;
                FieldSprite srcField = mFields[prevRowIndex][j + 1];
                if (srcField.getFieldType() != 0) {
                    field.setFieldType(srcField.getFieldType());
                    field.mMoving = true;

                    field.setDestCoords(field.getCoordsX(), field.getCoordsY());
                    field.setCoordsXY(srcField.getCoordsX(), srcField.getCoordsY());
                    field.calcSteps();
                    field.setDelay(delay);

                    srcField.setFieldType(0);
                    srcField.mMoving = false;

                    mIsMovingDown = true;

                    delay += 50;
                }
            }
        }
    }

    /**
     * Upward counterpart of the cascade. Only after a plain upward move does nothing do empty,
     * settled cells take balls diagonally from the row below, first from the left and then from
     * the right, with the same 50-unit stagger within a row.
     */
    protected void moveFieldsUpCascade(int x1, int x2, int y1, int y2) {
        moveFieldsUp(x1, x2, y1, y2);
        if (mIsMovingDown)
            return;

        // row loop
        for (int i = y1; i < y2 - 1; ++i) {
            long delay = 0;
            // column loop
            for (int j = x2 - 1; j > x1; --j) {
                FieldSprite field = mFields[i][j];
                if ((!field.isDone()) || (field.getFieldType() != 0)) continue;

                int prevRowIndex = field.mRow + 1;
                FieldSprite srcField = mFields[prevRowIndex][j - 1];
                if (srcField.getFieldType() != 0) {
                    field.setFieldType(srcField.getFieldType());
                    field.mMoving = true;

                    field.setDestCoords(field.getCoordsX(), field.getCoordsY());
                    field.setCoordsXY(srcField.getCoordsX(), srcField.getCoordsY());
                    field.calcSteps();
                    field.setDelay(delay);

                    srcField.setFieldType(0);
                    srcField.mMoving = false;

                    mIsMovingDown = true;

                    delay += 50;
                }
            }
        }

        // row loop
        for (int i = y1; i < y2 - 1; ++i) {
            long delay = 0;
            // column loop
            for (int j = x1; j < x2 - 1; ++j) {
                FieldSprite field = mFields[i][j];
                if ((!field.isDone()) || (field.getFieldType() != 0)) continue;

                int prevRowIndex = field.mRow + 1;
                FieldSprite srcField = mFields[prevRowIndex][j + 1];
                if (srcField.getFieldType() != 0) {
                    field.setFieldType(srcField.getFieldType());
                    field.mMoving = true;

                    field.setDestCoords(field.getCoordsX(), field.getCoordsY());
                    field.setCoordsXY(srcField.getCoordsX(), srcField.getCoordsY());
                    field.calcSteps();
                    field.setDelay(delay);

                    srcField.setFieldType(0);
                    srcField.mMoving = false;

                    mIsMovingDown = true;

                    delay += 50;
                }
            }
        }
    }
}
