/*
 * Sets up a world whose fixed table lists each level's starting rows, columns and types count,
 * with up to six types. generateLevel sizes cells as if one extra column were present, grows the
 * row count to fill the height, and then splits the cells among the types, making the sixth type
 * scarcer when six are used. isLevelFinished allows more fields to remain as the types count
 * grows, then hands star grading to the inherited checkStars. getBoard uses a
 * BoardHorizontalUpDown at the full given size.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardHorizontalUpDown;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.core.Misc;

public class World15 extends World
{
    /**
     * Entries are {rows, columns, types count}, read at index level-1. Six types appear only in
     * the grids from 14x11 upward.
     */
    private static final int mLevelsWorld15[][]= { {5,4,2},{5,4,3},{5,4,4},{5,4,5},{7,5,2},{7,5,3},{7,5,4},{7,5,5},
                                                   {8,6,2},{8,6,3},  {8,6,4},{8,6,5},{9,7,2},{9,7,3},{9,7,4},{9,7,5},
                                                   {11,8,2},{11,8,3},{11,8,4},{11,8,5},{12,9,2},{12,9,3},{12,9,4},{12,9,5},
                                                   {13,10,2},{13,10,3},{13,10,4},{13,10,5},{14,11,2},{14,11,3},{14,11,4},{14,11,5},{14,11,6},
                                                   {15,12,2},{15,12,3},{15,12,4},{15,12,5},{15,12,6},{16,13,2},{16,13,3},
                                                   {16,13,4},{16,13,5},{16,13,6},{17,14,2},{17,14,3},{17,14,4},{17,14,5},{17,14,6}
    };


    public World15(int width, int heigth, int left, int top, int skin) {
        super(width, heigth, left, top, skin);
        mMaxLevels=getLevelsSize(mLevelsWorld15);
    }

    @Override
    public BoardNormal getBoard(int left, int top, int width, int heigth, int values[], int vx, int vy) {

        return new BoardHorizontalUpDown(getSkin(),left,top,width,heigth,values,vx,vy);
    }

    @Override
    public boolean isLevelFinished(boolean flag,Player pl) {

        // A true flag keeps the level open.
        if(flag)
            return false;

        int f=getCurrentLevel().getTypesCount();

        // Allowed leftovers are up to 4 fields with six types, up to 3 with five, and up to 2 for
        // every other count. The four-type branch and the final else apply the same limit.
        if (f==6) {
            if (pl.getRemainedFields() > 4)
                return false;
        } else if (f==5) {
            if (pl.getRemainedFields() > 3)
                return false;
        } else if (f==4) {
            if (pl.getRemainedFields() > 2)
                return false;
        } else if (pl.getRemainedFields() > 2) {
            return false;
        }

        checkStars(pl);
        return true;
    }

    @Override
    public void generateLevel(int i) {
        int v=mLevelsWorld15[i-1][0];
        int h=mLevelsWorld15[i-1][1];
        getCurrentLevel().setRows(v);
        getCurrentLevel().setCols(h);
        getCurrentLevel().setTypesCount(mLevelsWorld15[i-1][2]);

        getCurrentLevel().setNumber(i);


        // Dividing the width by h+1 reserves one cell's worth of width beyond the columns. For a
        // 300x500 area and level 1 {5,4,2}: 300/5=60 against 500/5=100, so the cell is 60, and the
        // row loop below settles on 8 rows because 9*60=540 exceeds 500.
        int pixel=mWidth/(h+1);
        int pixel2=mHeight/v;
        if(pixel>=pixel2)
            pixel=pixel2;

        // add rows while they still fit into the height
        v=getCurrentLevel().getRows();
        for (int vl=v+1;;vl++)
        {
            int sz=(vl*pixel);
            if(sz>mHeight) {
                getCurrentLevel().setRows(vl - 1);
                break;
            }
        }
        initializeFieldsTypes();
    }


    private void initializeFieldsTypes()
    {
        // part is drawn on every call but is used only when there are six types.
        int part=Misc.nextIntMinMax(2, 4);
        int ilosc=getCurrentLevel().getRows()*getCurrentLevel().getCols();

        int[] d=new int[getCurrentLevel().getTypesCount()];

        int u=ilosc/getCurrentLevel().getTypesCount();
        int fa=0;
        for(int g=0;g<getCurrentLevel().getTypesCount();g++)
        {
            d[g]=u;
            fa+=u;
        }
        if(fa!=ilosc){
            d[getCurrentLevel().getTypesCount()-1]+=(ilosc-fa);;
        }

        // With six types, the last type shrinks to d[5]/part and the freed cells go evenly to the
        // other five, with the rounding loss added to d[0]. For 154 fields: each type gets 25,
        // with 4 extra on d[5], making 29. Part 2 cuts d[5] to 14 and frees 15, so each other type
        // gets 3 more: [28,28,28,28,28,14], which sums to 154.
        if(getCurrentLevel().getTypesCount()==6) {

            int f = d[5];
            d[5] = f / part;
            int przydzial = f - d[5];

            for (int q = 0; q < getCurrentLevel().getTypesCount() - 1; q++) {
                d[q] += (przydzial / (getCurrentLevel().getTypesCount() - 1));
            }

            int s = 0;
            for (int q = 0; q < getCurrentLevel().getTypesCount(); q++) {
                s += d[q];
            }
            d[0] += (ilosc - s);
        }

        getCurrentLevel().setFieldsTypesCount(d);
    }

}
