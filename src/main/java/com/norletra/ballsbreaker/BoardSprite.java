/*
 * Holds a rows-by-cols grid of FieldSprite blocks and runs the game on it: shuffling types at
 * start, clearing a touched group of same-type neighbours, letting blocks fall, then closing empty
 * columns to the left. touch() starts a move and update() plays it frame by frame, so callers are
 * expected to call update() each frame. mIsAnimating blocks new touches until updateFields() has
 * run the side shift. Layout depends on mWorld: world 1 is a square grid, and world 2 staggers
 * columns and adds diagonal neighbours both when matching and when checking for remaining moves. A
 * snapshot of the starting layout serves reset() and getFields(), and each clear is pushed to an
 * UndoManager.
 */
package com.norletra.ballsbreaker;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;

import java.util.Random;

public class BoardSprite {

    private static final String TAG = BoardSprite.class.getSimpleName();
    
    /**
     * Number of full shuffle passes randomizeFields makes over the board.
     */
    private static final int DEF_RANDOMIZE_DEPTH = 5;
    
    /**
     * Indexed [row][col]; a field type of 0 means the cell is empty and is neither drawn nor
     * matched.
     */
    private FieldSprite[][] mFields;
    /**
     * Snapshot of the starting types, written by saveFields and read back by reset() through
     * restoreFields.
     */
    private int[][] mFieldsOld;
    private int mRows;
    private int mCols;
    private int mWidth;
    private int mHeight;
    // 1: square grid with checkered background, 2: staggered columns with diagonal neighbours
    private int mWorld;
    /**
     * Receives a copy of the types before each successful clear, and is emptied whenever a new
     * starting layout is set.
     */
    private UndoManager mUndoManager;
    
    // fields offsets
    private int mOffsetX;
    private int mOffsetY;

    // single field size
    private int mFieldWidth;
    private int mFieldHeight;
    /**
     * Evaluates to 0 as written, so fields sit edge to edge and the spacing terms in the size
     * formulas drop out.
     */
    private int mFieldSpace;

    private Random mRandom;
    
    /**
     * Set by moveFieldsDown when any block starts falling, and cleared by updateFields once every
     * field reports done.
     */
    private boolean mIsMovingDown;
    /**
     * True from a successful touch until the side shift has run; while set, touch() ignores input
     * and isMovePossible() returns true.
     */
    private boolean mIsAnimating;

    // table to keep blocks count for particular type
    private int[] mFieldsTypesCount;
    
    private Particles mParticles;
    
    private TransitionManager mTransitionManager;

    // cached Rect objects for background tiles
    private Rect[][] mRectsBkg;
    
    /**
     * Order matters: field size is needed to centre the offsets, the centred offsets position the
     * sprites, and the sprites must exist before types are assigned and snapshotted. The
     * TransitionManager is built last because it is given the filled mFields array.
     */
    public BoardSprite(int world, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY) {
    
        mWorld = world;
        if(mWorld != 1 && mWorld != 2) {
            Debug.err(TAG, "Wrong world type!");
            mWorld = 1;
        }
        
        mRows = rows;
        mCols = cols;
        mWidth = width;
        mHeight = height;
        
        mFields = new FieldSprite[mRows][mCols];
        mRectsBkg = new Rect[mRows][mCols];
        mFieldsOld = new int[mRows][mCols];
        mUndoManager = new UndoManager(mRows, mCols);
        
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mFieldWidth = 0;
        mFieldHeight = 0;
        mFieldSpace = (int)(0.0f * Core.getScale());
        
        mRandom = new Random();
        
        mIsMovingDown = false;
        mIsAnimating = false;

        // make sure the skin instance exists
        BoardSkin.getInstance();

        // do the calculations
        calculateFieldSize();
        // Centres the grid in the leftover space; for example, width 730 with 10 columns of 72
        // adds (730 - 720) / 2 = 5.
        mOffsetX += (width - mCols * mFieldWidth) / 2;
        mOffsetY += (height - mRows * mFieldHeight) / 2;
        generateSkin();
        calculateFields();

        mFieldsTypesCount = fieldsTypesCount;
        
        // randomize the fields
        randomizeFields(DEF_RANDOMIZE_DEPTH);
        // Records the shuffled layout as the starting point for reset().
        saveFields();
        
        mParticles = new Particles();
        
        mTransitionManager = new TransitionManager(mFields, mRows, mCols, 50);
    }
    
    /**
     * Makes count random overwrites, each at a random cell (one cell can be hit more than once),
     * with a type from mRandom.nextInt(end) + start, that is, in [start, start + end).
     */
    public void randomize(int count, int start, int end) {
        // overwrite the types of randomly chosen fields
        for(int i = 0; i < count; ++i) {
            FieldSprite field = mFields[mRandom.nextInt(mRows)][mRandom.nextInt(mCols)];
            int randType = mRandom.nextInt(end) + start;
            field.setFieldType(randType);
        }
    }
    
    /**
     * Clears undo history and puts back the layout recorded by the last saveFields.
     */
    public void reset() {
        Debug.inf(TAG, "Board reset");
        mUndoManager.clean();
        restoreFields();
    }
    
    /**
     * Reshuffles with the existing type counts and makes the result the new starting layout.
     */
    public void newBoard() {
        Debug.inf(TAG, "New board");
        mUndoManager.clean();
        randomizeFields(DEF_RANDOMIZE_DEPTH);
        saveFields();        
    }
    
    /**
     * While a transition runs it replaces normal play: fields are updated directly, and neither
     * updateFields nor the particles advance.
     */
    public void update() {
        if(mTransitionManager.isActive()) {
            mTransitionManager.update();
            callUpdateFields();
        }
        else {
            updateFields();
            mParticles.update();
        }
    }
    
    public void render() {
        renderFields();
        mParticles.render();
    }

    public void renderBkgOnly() {
        renderBkg();
    }
    
    // return true if something changed on board
    public boolean touch(float x, float y) {
        // Input is ignored during a transition and while a previous move is still animating.
        if(mTransitionManager.isActive())
            return false;
        
        // check if animation is in progress
        if(!isAnimating()) {
            mIsAnimating = proceedFields(x, y);
            return isAnimating();
        }
        return false;
    }
    
    public void setFieldsVisible(boolean visible) {
        for(int i = 0; i < mRows; ++i) {
            for(int j = 0; j < mCols; ++j) {
                mFields[i][j].setVisible(visible);
            }
        }
    }
    
    /**
     * Stores fields as the starting layout (used by reset and getFields) but leaves restore on
     * screen, so play can continue from a different position than the one reset() returns to.
     */
    public void setFieldsTypes(int[][] fields, int[][] restore) {
        for(int i = 0; i < mRows; ++i) {
            for(int j = 0; j < mCols; ++j) {
                mFields[i][j].setFieldType(fields[i][j]);
            }
        }
        mUndoManager.clean();
        saveFields();
        for(int i = 0; i < mRows; ++i) {
            for(int j = 0; j < mCols; ++j) {
                mFields[i][j].setFieldType(restore[i][j]);
            }
        }
    }
    
    /**
     * Once active, the transition is driven by update() and touch() rejects input.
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

    /**
     * Counts cells whose type is not 0.
     */
    public int getRemainedBlocks() {
        int ret = 0;
        for(int i = 0; i < mRows; ++i) {
            for(int j = 0; j < mCols; ++j) {
                if(mFields[i][j].getFieldType() != 0) {
                    ++ret;
                }
            }
        }
        return ret;
    }
    
    public int getFieldsCount() {
        return mRows * mCols;
    }
    
    /**
     * Returns the starting snapshot, not the current board; use getCurrentFields for live state.
     */
    public int[][] getFields() {
        return mFieldsOld;
    }
    
    public FieldSprite[][] getCurrentFields() {
        return mFields;
    }
    
    /**
     * Scans for any filled field that has a same-type neighbour under checkMove's adjacency; while
     * animating the answer is not settled yet, so it reports true.
     */
    public boolean isMovePossible() {
        if(!isAnimating()) {
            for(int i = 0; i < mRows; ++i) {
                for(int j = 0; j < mCols; ++j) {
                    int type = mFields[i][j].getFieldType();
                    if(type != 0) { // exclude disappeared blocks
                        if(checkMove(i, j, type)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        else {
            return true;
        }
    }
    
    private boolean isAnimating() {
        return mIsAnimating;
    }
    
    private boolean checkMove(int i, int j, int type) {
        
        // The four orthogonal tests always apply; the diagonal group is ANDed with mWorld == 2 and
        // so only counts there. Even columns look up-left and up-right (i - 1, j ± 1), and odd
        // columns look down-left and down-right (i + 1, j ± 1), matching proceedFoundField.
        if(
           // up
           (i > 0 && mFields[i - 1][j].getFieldType() == type)
           // right
           || (j + 1 < mCols && mFields[i][j + 1].getFieldType() == type)
           // down
           || (i + 1 < mRows && mFields[i + 1][j].getFieldType() == type)
           // left
           || (j > 0 && mFields[i][j - 1].getFieldType() == type)
           // diagonal neighbours in staggered world
           || (mWorld == 2)
              &&
              (
               (j % 2 == 0) // even column
               ?
                 (
                  (j > 0 && i > 0 && mFields[i - 1][j - 1].getFieldType() == type) // up left
                  ||
                  (j + 1 < mCols && i > 0 && mFields[i - 1][j + 1].getFieldType() == type)    // up right
                 )
               :                 // odd column
                 (
                  (j > 0 && i + 1 < mRows && mFields[i + 1][j - 1].getFieldType() == type)
                  ||
                  (j + 1 < mCols && i + 1 < mRows && mFields[i + 1][j + 1].getFieldType() == type)
                 )
              )
          ) {
            return true;
        }
        return false;
    }
    
    public boolean areParticlesActive() {
        return mParticles.getSize() != 0;
    }
    
    /**
     * Used during transitions so field animations keep advancing without the fall and side-shift
     * logic.
     */
    private void callUpdateFields() {
        for(int i = 0; i < mRows; ++i) {
            for(int j = 0; j < mCols; ++j) {
                mFields[i][j].update();
            }
        }
    }
    
    private void saveFields() {
        for(int i = 0; i < mRows; ++i) {
            for(int j = 0; j < mCols; ++j) {
                mFieldsOld[i][j] = mFields[i][j].getFieldType();
            }
        }
    }
    
    private void restoreFields() {
        for(int i = 0; i < mRows; ++i) {
            for(int j = 0; j < mCols; ++j) {
                mFields[i][j].setFieldType(mFieldsOld[i][j]);
            }
        }
    }
    
    /**
     * Advances every field each frame while animating. When all are done, the fall is over; the
     * side shift then runs once and ends the move. If nothing fell, mIsMovingDown is already false
     * and the shift happens on the first frame.
     */
    private void updateFields() {
        
        boolean move_to_side = true;
        
        if(mIsAnimating) {
            for(int i = 0; i < mRows; ++i) {
                for(int j = 0; j < mCols; ++j) {
                    FieldSprite field = mFields[i][j];
                    field.update();
                    if(!field.isDone()) {
                        move_to_side = false;
                    }
                }
            }
            if(move_to_side) {
                mIsMovingDown = false;
            }
            if(!mIsMovingDown) {
                Debug.inf(TAG, "Moving to side!");
                moveFieldsToSide();
                mIsAnimating = false;
            }
        }
    }
    
    /**
     * Staggers world 2 by passing a vertical change of minus a quarter field height to even
     * columns and plus a quarter to odd columns through updateCoordsXY.
     */
    private void updateFieldsPositions() {
        for(int i = 0; i < mRows; ++i) {
            for(int j = 0; j < mCols; ++j) {
                FieldSprite field = mFields[i][j];
                if(j % 2 == 0) {
                    field.updateCoordsXY(0, -field.getHeight()/4);
                }
                else {
                    field.updateCoordsXY(0, field.getHeight()/4);
                }
            }
        }
    }
    
    /**
     * Called before the matched group is cleared, so undo returns to the board as it was before
     * the touch.
     */
    private void saveFieldsToUndo() {
        mUndoManager.push(mFields);
    }
    
    public boolean isUndoAvailable() {
        return mUndoManager.isAvailable();
    }
    
    /**
     * Only types are restored; positions, the start snapshot and animation flags are left
     * untouched.
     */
    public void undo() {
        int[][] fields = mUndoManager.pop();
        if(fields == null) {
            Debug.err(TAG, "No undo elements!");
        }
        else {
            for(int i = 0; i < mRows; ++i) {
                for(int j = 0; j < mCols; ++j) {
                    mFields[i][j].setFieldType(fields[i][j]);
                }
            }
        }
    }
    
    /**
     * bkg flips before every cell, which alternates along a row. With an even column count an
     * extra flip at each row start shifts the pattern so rows alternate too: for 2 columns, row 0
     * gets off,on and row 1 gets on,off. With odd counts the parity already shifts.
     */
    private void renderFields() {
        boolean bkg = false;
        for(int i = 0; i < mRows; ++i) {
            if(mCols % 2 == 0) {
                if(bkg == true) {
                    bkg = false;
                }
                else {
                    bkg = true;
                }
            }
            for(int j = 0; j < mCols; ++j) {
                if(bkg == true) {
                    bkg = false;
                }
                else {
                    bkg = true;
                }
                renderField(i, j, bkg);
            }
        }
    }
    
    /**
     * The translucent checker tile is drawn only in world 1, from the Rect cached at layout time,
     * and before the block so the block sits on top.
     */
    private void renderField(int i, int j, boolean bkg) {
        
        FieldSprite field = mFields[i][j];
        
        if(mWorld == 1) {
            if(bkg) {
                Renderer.setStyle(Paint.Style.FILL);
                Renderer.setColor(Color.WHITE);
                Renderer.setAlpha(20);
                Renderer.drawRect(mRectsBkg[i][j]);
            }
        }
        
        // skip empty fields
        if(field.getFieldType() != 0) {
            field.render();
        }

    }
    
    /**
     * Unlike renderField, this draws tiles for any world, at each sprite's current coordinates
     * rather than from the cached Rects.
     */
    private void renderBkg() {
        boolean bkg = false;
        for(int i = 0; i < mRows; ++i) {
            if(mCols % 2 == 0) {
                if(bkg == true) {
                    bkg = false;
                }
                else {
                    bkg = true;
                }
            }
            for(int j = 0; j < mCols; ++j) {
                FieldSprite field = mFields[i][j];
                if(bkg == true) {
                    bkg = false;
                }
                else {
                    bkg = true;
                }
                
                if(bkg) {
                    Renderer.setStyle(Paint.Style.FILL);
                    Renderer.setColor(Color.WHITE);
                    Renderer.setAlpha(20);
                    Renderer.drawRect(field.getCoordsX(), field.getCoordsY(),
                                      field.getCoordsX() + mFieldWidth,
                                      field.getCoordsY() + mFieldHeight);
                }
            }
        }
    }

    /**
     * Both worlds use square cells, but they fit to different edges.
     */
    private void calculateFieldSize() {
        if(mWorld == 1) {
            // fit the columns into the board width
            mFieldWidth = (mWidth - ((mCols - 1) * mFieldSpace)) / mCols;
            // width and height of single field should be the same
            mFieldHeight = (int)(mFieldWidth);
        }
        else if(mWorld == 2) {
            // fit the rows (plus one for the staggered columns) into the board height
            mFieldHeight = (mHeight - ((mRows - 1) * mFieldSpace)) / (mRows + 1);
            // width and height of single field should be the same
            mFieldWidth = (int)(mFieldHeight);
        }
        else {
            Debug.err(TAG, "Wrong board shape type!");
        }
    }
    
    private void generateSkin() {
        Debug.inf(TAG, "Generating skin");
        BoardSkin.getInstance().scale(mWorld, mFieldWidth, mFieldHeight);
    }
    
    /**
     * Lays the sprites out in row-major order from the centred offsets, stepping by field size
     * plus spacing.
     */
    private void calculateFields() {
        
        Debug.inf(TAG, "fieldWidth: " + mFieldWidth + ", fieldHeight: " + mFieldHeight);
        
        int x = mOffsetX;
        int y = mOffsetY;
        
        for(int i = 0; i < mRows; ++i) {
            for(int j = 0; j < mCols; ++j) {
                
                FieldSprite sprite = new FieldSprite(x, y);
                sprite.setCoordsXY(x, y);
                mFields[i][j] = sprite;
                
                // save to background cache
                mRectsBkg[i][j] = new Rect(x, y, x + mFieldWidth, y + mFieldHeight);
                
                x += mFieldWidth;
                x += mFieldSpace;
            }
            
            y += mFieldHeight;
            y += mFieldSpace;
            x = mOffsetX;
        }

        if(mWorld == 2)
            updateFieldsPositions();
    }

    /**
     * Fills types deterministically, then swaps each cell with a random cell mixdepth times. Swaps
     * keep how many cells hold each type, so the counts from mFieldsTypesCount are preserved.
     */
    private void randomizeFields(int mixdepth) {
        initFieldsTypes(); // initialize types
        for(int loop = 0; loop < mixdepth; ++loop) {
            for(int i = 0; i < mRows; ++i) {
                for(int j = 0; j < mCols; ++j) {
                    int tmp = mFields[i][j].getFieldType();
                    int r = mRandom.nextInt(mRows);
                    int c = mRandom.nextInt(mCols);
                    mFields[i][j].setFieldType(mFields[r][c].getFieldType());
                    mFields[r][c].setFieldType(tmp);
                }
            }
        }
    }
    
    /**
     * Fills cells in row-major order, starting at type 1 and moving to the next type after
     * mFieldsTypesCount[type - 1] cells. For example, counts {3, 2} on a 1x5 board give 1,1,1,2,2.
     * Each step reads the array, so the counts need to total at least rows*cols.
     */
    private void initFieldsTypes() {
        
        int count = 0;
        int type = 1;
        
        if(mFieldsTypesCount == null) {
            Debug.err(TAG, "Field types not initialized!");
        }
        else {
            for(int i = 0; i < mRows; ++i) {
                for(int j = 0; j < mCols; ++j) {
                        mFields[i][j].setFieldType(type);
                        ++count;
                        if(count >= mFieldsTypesCount[type - 1]) {
                            count = 0;
                            ++type;
                        }
                }
            }
        }
    }
    
    // return true if at least two similar fields found and proceeded
    private boolean proceedFields(float x, float y) {
        
        FieldSprite field = null;
        boolean field_found = false;
        boolean ret = false;
        int fi = 0;
        int fj = 0;
        
        // The double break leaves fi and fj at the hit cell, and they are passed to the flood
        // fill.
        for(fi = 0; fi < mRows; ++fi) {
            for(fj = 0; fj < mCols; ++fj) {
                field = mFields[fi][fj];
                if(field.isCollisionPoint(x, y)) {
                    field_found = true;
                    break;
                }
            }
            if(field_found)
                break;
        }

        if(field_found) {
            if(field.getFieldType() != 0) {
                // mark as selected
                field.setStatus(1);
                proceedFoundField(fi, fj, field.getFieldType());
                ret = proceedProcessingFields();
                if(!ret) {
                    // mark as deselected
                    field.setStatus(0);
                }
                else {
                    // fields found and processed - move blocks
                     moveFieldsDown();
                }
            }
        }
        
        return ret;
    }
    
    // recursively mark (status 1) all connected fields of the same type
    private void proceedFoundField(int i, int j, int type_to_find) {
        
        FieldSprite field;
        
        if(i > 0) {
            field = mFields[i - 1][j];
            if(field.getStatus() != 1) {
                if(field.getFieldType() == type_to_find) {
                    field.setStatus(1);
                    proceedFoundField(i - 1, j, type_to_find);
                }
            }
        }
        
        if(j + 1 < mCols) {
            field = mFields[i][j + 1];
            if(field.getStatus() != 1) {
                if(field.getFieldType() == type_to_find) {
                    field.setStatus(1);
                    proceedFoundField(i, j + 1, type_to_find);
                }
            }
        }
        
        if(i + 1 < mRows) {
            field = mFields[i + 1][j];
            if(field.getStatus() != 1) {
                if(field.getFieldType() == type_to_find) {
                    field.setStatus(1);
                    proceedFoundField(i + 1, j, type_to_find);
                }
            }
        }
        
        if(j > 0) {
            field = mFields[i][j - 1];
            if(field.getStatus() != 1) {
                if(field.getFieldType() == type_to_find) {
                    field.setStatus(1);
                    proceedFoundField(i, j - 1, type_to_find);
                }
            }
        }
        
        if(mWorld == 2) {
            if(j % 2 == 0) {
                if(j > 0 && i > 0) {
                    field = mFields[i - 1][j - 1];
                    if(field.getStatus() != 1) {
                        if(field.getFieldType() == type_to_find) {
                            field.setStatus(1);
                            proceedFoundField(i - 1, j - 1, type_to_find);
                        }
                    }
                }
                if(j + 1 < mCols && i > 0) {
                    field = mFields[i - 1][j + 1];
                    if(field.getStatus() != 1) {
                        if(field.getFieldType() == type_to_find) {
                            field.setStatus(1);
                            proceedFoundField(i - 1, j + 1, type_to_find);
                        }
                    }
                }
            }
            else {
                if(j > 0 && i + 1 < mRows) {
                    field = mFields[i + 1][j - 1];
                    if(field.getStatus() != 1) {
                        if(field.getFieldType() == type_to_find) {
                            field.setStatus(1);
                            proceedFoundField(i + 1, j - 1, type_to_find);
                        }
                    }
                }
                if(j + 1 < mCols && i + 1 < mRows) {
                    field = mFields[i + 1][j + 1];
                    if(field.getStatus() != 1) {
                        if(field.getFieldType() == type_to_find) {
                            field.setStatus(1);
                            proceedFoundField(i + 1, j + 1, type_to_find);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * A group needs at least two marked cells. On success every marked cell gets particles and
     * becomes empty with its status reset, so the next flood fill starts clean.
     */
    private boolean proceedProcessingFields() {
        
        boolean ret = false;
        int count = 0;
        
        for(int i = 0; i < mRows; ++i) {
            for(int j = 0; j < mCols; ++j) {
                if(mFields[i][j].getStatus() == 1)
                    ++count;
            }
        }

        if(count > 1) {
            saveFieldsToUndo();
            for(int i = 0; i < mRows; ++i) {
                for(int j = 0; j < mCols; ++j) {
                    FieldSprite field = mFields[i][j];
                    if(field.getStatus() == 1) {
                        // Centres the small icon in the cell; for example, a 72-wide field with a
                        // 24-wide icon starts 24 pixels in.
                        mParticles.addParticles(field.getCoords().x + 
                                                (field.getWidth() - BoardSkin.getInstance().getFieldIconSmallWidth()) / 2,
                                                field.getCoords().y +
                                                (field.getHeight() - BoardSkin.getInstance().getFieldIconSmallHeight()) / 2,
                                                field.getFieldType());
                        field.setStatus(0);
                        field.setFieldType(0);
                    }
                }
            }
            ret = true;
        }
        else {
            Debug.inf(TAG, "Not enough the same fields: " + count);
        }
        
        return ret;
    }
    
    /**
     * Runs each column from the bottom. Every blank cell takes the nearest filled cell above it,
     * and that source becomes blank and is reached later in the same pass, so the column compacts
     * in one sweep. For top-to-bottom [A,0,B,0], row 3 takes B with delay 0, then row 2 takes A
     * with delay 50.
     */
    private void moveFieldsDown() {
        for(int col = 0; col < mCols; ++col) {
            long delay = 0;
            for(int row = mRows - 1; row > 0; --row) {
                FieldSprite fd = mFields[row][col];
                if(fd.getFieldType() == 0) { // find blank field
                    for(int cm = row - 1; cm >= 0; --cm) { // look for a filled field above
                        FieldSprite fs = mFields[cm][col];
                        if(fs.getFieldType() != 0) {
                            fd.setFieldType(fs.getFieldType());
                            Debug.inf(TAG, "srcX: " + fs.getCoordsX() + ", srcY: " + fs.getCoordsY());
                            Debug.inf(TAG, "desX: " + fd.getCoordsX() + ", desY: " + fd.getCoordsY());
                            // The destination keeps the new type and its own position as the
                            // target, but starts drawn at the source's coordinates, so it appears
                            // to fall.
                            fd.setDestCoords(fd.getCoordsX(), fd.getCoordsY()); // animate to own position
                            fd.setCoordsXY(fs.getCoordsX(), fs.getCoordsY());   // starting from the source
                            fd.calcSteps();
                            fd.setDelay(delay);
                            fs.setFieldType(0);
                            mIsMovingDown = true;
                            break;
                        }
                    }
                    // Added for every blank cell, filled or not, so the lower blocks in a column
                    // start falling first.
                    delay += 50;
                }
            }
        }
    }
    
    /**
     * Repeats until a pass moves nothing, so runs of empty columns collapse fully. For [empty,
     * empty, X], the first pass moves X to column 1 and the second moves it to column 0. The last
     * column is never tested because it has no right neighbour.
     */
    private void moveFieldsToSide() {
        boolean moved = true;
        while(moved) {
            moved = false;
            for(int col = 0; col < mCols - 1; ++col) {
                boolean isEmpty = true;
                for(int row = 0; row < mRows; ++row) {
                    if(mFields[row][col].getFieldType() != 0) {
                        isEmpty = false;
                        break;
                    }
                }
                if(isEmpty) {
                    if(moveFieldsToLeft(col)) {
                        moved = true;
                    }
                }
            }
        }
    }
    
    /**
     * Copies column col + 1 into column col instantly, with no animation, and reports whether any
     * block moved so moveFieldsToSide can stop.
     */
    private boolean moveFieldsToLeft(int col) {
        boolean moved = false;
        for(int row = 0; row < mRows; ++row) {
            FieldSprite fs = mFields[row][col + 1];
            if(fs.getFieldType() != 0) {
                mFields[row][col].setFieldType(fs.getFieldType());
                fs.setFieldType(0);
                moved = true;
            }
        }
        return moved;
    }
}
