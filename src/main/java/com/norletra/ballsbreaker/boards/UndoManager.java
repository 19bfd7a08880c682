package com.norletra.ballsbreaker.boards;

import com.norletra.core.Debug;

import java.lang.reflect.Array;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * LIFO history of board snapshots holding only field types. It grows without limit until clean.
 */
public class UndoManager{
    private static final String TAG = UndoManager.class.getSimpleName();

    // Size over a row
    private int mRows;

    // Size over a column
    private int mCols;

	// Stack for storing elements
	private Stack<int[][]> mElements;
	
	// CONSTRUCTOR
	public UndoManager(int rows, int cols){
		mElements = new Stack<>();
        mRows = rows;
        mCols = cols;
	}
	
    // Adds a board to the elements to keep it in case of undo
	public void push(FieldSprite[][] grid) {
        // Checking parameter integrity
        if (grid == null) {
            // A null grid is logged and nothing is pushed.
            Debug.err(TAG, "Bada parameters!");
            return;
        }

        // Creating elements
        int[] dims = {mRows, mCols};
        // A fresh rectangular int[mRows][mCols], so later board changes leave the stored snapshot
        // unchanged.
        int[][] elemToStore = (int[][]) Array.newInstance(int.class, dims);

        // Copying elements
        for (int r = 0; r < mRows; r++) {
            for (int c = 0; c < mCols; c++) {
                // The grid must be at least mRows by mCols with no null cell. Only types are
                // saved, so status and coordinates are not part of the snapshot.
                elemToStore[r][c] = grid[r][c].getFieldType();
            }
        }

        // Storing recently created item
        mElements.push(elemToStore);
	}
	
	/**
	 * Returns the most recent snapshot, or null when empty; isAvailable tells which beforehand.
	 */
	public int[][] pop(){
        try {
            return mElements.pop();
        } catch (EmptyStackException e) {
            Debug.err(TAG, "No elements!");
            return null;
        }
	}
	
	public int size(){
		return mElements.size();
	}
	
	public boolean isAvailable(){
		return size()>0;
	}
	
	public void clean(){
		mElements.clear();
	}
}
