/*
 * Describes a world whose table lists each level's starting rows, columns and types count, ranging
 * from two to five types. generateLevel maps a 1-based level number to those values, adds rows
 * while whole cells still fit the height, and then divides the final cell count among the types by
 * a rule chosen from the types count. getBoard supplies a narrowed BoardNormalUpDown.
 * isLevelFinished grades four- and five-type levels against thresholds proportional to the field
 * count; other levels finish once at most two fields remain and use the inherited checkStars.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardNormalUpDown;
import com.norletra.core.Core;
import com.norletra.core.Misc;

public class World16 extends World
{
    /**
     * Entries are {rows, columns, types count}, looked up at index level-1. The rows value is a
     * floor that generateLevel may raise.
     */
    private final static int mLevelsWorld16[][]= { {6,5,2},{6,5,3},{8,6,2},
                                                   {8,6,3},{9,7,2},{9,7,3},{9,7,4},{10,8,2},{10,8,3},
                                                   {10,8,4},{12,9,2},{12,9,3},{12,9,4},{13,10,2},{13,10,3},
                                                   {13,10,4},{15,11,2},{15,11,3},{15,11,4},{16,12,2},{16,12,3},
                                                   {16,12,4},{18,13,2},{18,13,3},{18,13,4},{19,14,2},{19,14,3},
                                                   {19,14,4},{19,14,5},{20,15,2},{20,15,3},{20,15,4},{20,15,5},
                                                   {21,16,2},{21,16,3},{21,16,4},{21,16,5},{23,17,2},{23,17,3},
                                                   {23,17,4},{23,17,5},{25,18,2},{25,18,3},{25,18,4},{25,18,5},
                                                   {26,19,2},{26,19,3},{26,19,4},{26,19,5},{27,20,2},{27,20,3},
                                                   {27,20,4},{27,20,5},{29,21,2},{29,21,3}

    };

    public World16(int width, int heigth, int left, int top, int skin) {
        super(width, heigth, left, top, skin);
        // The level count comes from this table via getLevelsSize, so editing entries changes how
        // many levels exist.
        mMaxLevels=getLevelsSize(mLevelsWorld16);

    }

    @Override
    public BoardNormal getBoard(int left, int top, int width, int heigth, int values[], int vx, int vy) {

        // The board is made Core.getScaled(20) narrower, and vx moves by Core.getScaled(10), half
        // of that amount.
        return new BoardNormalUpDown(getSkin(),left,top,width-(int)Core.getScaled(20),heigth,values,vx+((int)Core.getScaled(10)),vy);
    }

    @Override
    public boolean isLevelFinished(boolean flag,Player pl) {

        // A true flag keeps the level running, whatever remains.
        if(flag)
            return false;

        float p = getCurrentLevel().getFieldsCount();
        int t = getCurrentLevel().getTypesCount();
        // With five types, the thresholds rise with the field count and are forced strictly
        // upward. With 100 fields, ir=(int)1.9=1, iy=(int)2.4=2, ig=(int)2.9=2 is bumped to 3, and
        // ib=(int)3.4=3 is bumped to 4. So 0 remaining gives 3 stars, 1 gives 2, 2 gives 1 and 3
        // gives 0.
        if (t==5) {
            int ir = (int) ((0.009 * p) + 1);
            int iy = (int) ((0.014 * p) + 1);
            if (iy <= ir)
                iy = ir + 1;
            int ig = (int) ((0.019 * p) + 1);
            if (ig <= iy)
                ig = iy + 1;
            int ib = (int) ((0.024 * p) + 1);
            if (ib <= ig)
                ib = ig + 1;

            if (pl.getRemainedFields() < ir) {
                pl.setStars(3);
                return true;
            }
            if (pl.getRemainedFields() >= ir && pl.getRemainedFields() < iy) {
                pl.setStars(2);
                return true;
            }

            if (pl.getRemainedFields() >= iy && pl.getRemainedFields() < ig) {
                pl.setStars(1);
                return true;
            }
            // The under-9 fallback also ends the level with 0 stars. With 100 fields, any count
            // from 3 through 8 scores 0, and 9 or more keeps playing.
            if ((pl.getRemainedFields() >= ig && pl.getRemainedFields() < ib) || pl.getRemainedFields()<9) {
                pl.setStars(0);
                return true;
            }
            return false;
        }
        // Four types use smaller coefficients. With 200 fields, ir=2, iy=3, ig=4 and ib=5, so 0-1
        // remaining gives 3 stars, 2 gives 2, 3 gives 1, and 4 or 5 gives 0 through the ib band or
        // the under-6 fallback.
        if (t==4) {
            int ir = (int) ((0.005 * p) + 1);
            int iy = (int) ((0.01 * p) + 1);
            if (iy <= ir)
                iy = ir + 1;
            int ig = (int) ((0.015 * p) + 1);
            if (ig <= iy)
                ig = iy + 1;
            int ib = (int) ((0.02 * p) + 1);
            if (ib <= ig)
                ib = ig + 1;

            if (pl.getRemainedFields() < ir) {
                pl.setStars(3);
                return true;
            }
            if (pl.getRemainedFields() >= ir && pl.getRemainedFields() < iy) {
                pl.setStars(2);
                return true;
            }

            if (pl.getRemainedFields() >= iy && pl.getRemainedFields() < ig) {
                pl.setStars(1);
                return true;
            }
            if ((pl.getRemainedFields() >= ig && pl.getRemainedFields() < ib) || pl.getRemainedFields()<6) {
                pl.setStars(0);
                return true;
            }
            return false;
        }


        // Any other types count needs at most two fields left, and checkStars picks the stars.
        if (pl.getRemainedFields() > 2) {
            return false;
        }
        checkStars(pl);
        return true;
    }

    @Override
    public void generateLevel(int i) {
        int v=mLevelsWorld16[i-1][0];
        int h=mLevelsWorld16[i-1][1];
        getCurrentLevel().setRows(v);
        getCurrentLevel().setCols(h);
        getCurrentLevel().setTypesCount(mLevelsWorld16[i-1][2]);

        getCurrentLevel().setNumber(i);

        // The cell size is the smaller of width per column and height per row. For a 400x600 area
        // and level 3 {8,6,2}: 400/6=66 and 600/8=75, so the cell is 66. The loop below then finds
        // 9*66=594 fits but 10*66=660 does not, giving 9 rows.
        int pixel=mWidth/h;
        int pixel2=mHeight/v;
        if(pixel>=pixel2)
            pixel=pixel2;

        // add rows while they still fit into the height
        v=getCurrentLevel().getRows();
        // The loop stops at the first overflowing row count, and the cell size must be positive
        // for any count to overflow.
        for (int vl=v+1;;vl++)
        {
            int sz=(vl*pixel);
            if(sz>mHeight) {
                getCurrentLevel().setRows(vl - 1);
                break;
            }
        }
        // This runs after the rows are final, because the split covers rows times columns.
        initializeFieldsTypes();
    }


    private void initializeFieldsTypes()
    {
        // Types counts 4 and 5 get uneven splits, and all others get the even split.
        if(getCurrentLevel().getTypesCount()==4)
            initializeFieldsTypes14();
        else if(getCurrentLevel().getTypesCount()==5)
            initializeFieldsTypes15();
        else
            initializeFieldsTypesElse();
    }

    /**
     * The cells are split evenly, then the last type is divided by a value from
     * Misc.nextIntMinMax(2, 4). The freed cells go evenly to the other three, with the rounding
     * loss on d[0]. For 54 fields and part 2: [13,13,13,15] gives d[3]=7 and frees 8; adding 2 to
     * each other type gives [15,15,15,7], which sums to 52, and d[0] takes 2 more, giving
     * [17,15,15,7].
     */
    private void initializeFieldsTypes14()
    {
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

        int dp=getCurrentLevel().getTypesCount();

        int f=d[dp-1];
        d[dp-1]=f/part;
        int przydzial=f-d[dp-1];

        for(int q=0;q<dp-1;q++)
        {
            d[q]+=(przydzial/(dp-1));
        }

        int s=0;
        for(int q=0;q<dp;q++)
        {
            s+=d[q];
        }
        d[0]+=(ilosc-s);


        getCurrentLevel().setFieldsTypesCount(d);

    }

    /**
     * With five types, d[3] is divided by a value from Misc.nextIntMinMax(2, 4) and d[4] by one
     * from Misc.nextIntMinMax(4, 7). przydzial collects everything removed and shares it among the
     * first three. For 60 fields with divisors 3 and 4: [12,12,12,4,3] frees 17; adding 5 to each
     * of the first three gives [17,17,17,4,3], which sums to 58, and d[0] gets 2 more, giving
     * [19,17,17,4,3].
     */
    private void initializeFieldsTypes15()
    {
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
        int dp=getCurrentLevel().getTypesCount();

        int part=Misc.nextIntMinMax(2, 4);
        d[dp-2]=d[dp-2]/part;
        part=Misc.nextIntMinMax(4, 7);
        d[dp-1]=d[dp-1]/part;

        int przydzial=ilosc;
        for(int q=0;q<dp;q++)
        {
            przydzial-=d[q];
        }

        for(int q=0;q<dp-2;q++)
        {
            d[q]+=(przydzial/(dp-2));
        }

        int s=0;
        for(int q=0;q<dp;q++)
        {
            s+=d[q];
        }
        // Makes the counts add up to exactly rows times columns again after the integer divisions.
        d[0]+=(ilosc-s);


        getCurrentLevel().setFieldsTypesCount(d);
    }

    /**
     * Plain even split with the leftover on the last type: 50 fields over 3 types gives
     * [16,16,18].
     */
    private void initializeFieldsTypesElse()
    {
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
        getCurrentLevel().setFieldsTypesCount(d);
    }
    
}
