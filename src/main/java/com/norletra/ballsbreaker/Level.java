/*
 * Describes a level's grid size, number of types and optional per-type field counts. Each
 * constructor call takes the next id from a static counter, so ids run 1, 2, 3 unless setId
 * overrides one.
 */
package com.norletra.ballsbreaker;

public class Level {

    private static int mNextId;

    private int         mId;
    private int         mRows;
    private int         mCols;
    private int         mFieldsCount;
    private int         mTypesCount;
    private int         mNumber;
    private int[]       mFieldsTypesCount;

    static {
        mNextId = 0;
    }

    /**
     * Defaults to a 5 by 5 grid (25 fields) with 3 types and number -1.
     */
    public Level() {
        mNextId++;
        mId = mNextId;
        mRows = 5;
        mCols = 5;
        mTypesCount = 3;
        mFieldsCount = mCols * mRows;
        mFieldsTypesCount = null;
        mNumber = -1;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    /**
     * mFieldsCount tracks rows times columns, so 4 rows by 6 columns gives 24.
     */
    public void setRows(int rows) {
        mRows = rows;
        mFieldsCount = mCols * mRows;
    }

    public int getRows() {
        return mRows;
    }

    public void setCols(int cols) {
        mCols = cols;
        mFieldsCount = mCols * mRows;
    }

    public int getCols() {
        return mCols;
    }

    public int getFieldsCount() {
        return mFieldsCount;
    }

    public void setTypesCount(int typesCount) {
        mTypesCount = typesCount;
    }

    public int getTypesCount() {
        return mTypesCount;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public int getNumber() {
        return mNumber;
    }

    /**
     * Arrays whose length differs from mTypesCount are ignored, so set the types count first. The
     * array reference itself is stored, and a null argument throws NullPointerException.
     */
    public void setFieldsTypesCount(int[] count){
        if (count.length != mTypesCount) {
            return;
        }
        mFieldsTypesCount = count;
    }

    public int[] getFieldsTypesCount() {
        return mFieldsTypesCount;
    }


}
