/*
 * Builds one world of levels from a fixed table that gives each level's starting rows, columns and
 * number of ball types. generateLevel turns a 1-based level number into a level, grows its row
 * count to fill the available height, and then splits the final cell count among the types using a
 * rule picked by the types count. getBoard supplies a narrowed BoardNormal26Cascade for play.
 * isLevelFinished is polled with the player's remaining fields: for four, five or six types it
 * grades stars against thresholds proportional to the level's field count, and otherwise it defers
 * to the inherited checkStars once at most two fields remain.
 */
package com.norletra.ballsbreaker.worlds;

import com.norletra.ballsbreaker.Player;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.boards.def.BoardNormal26Cascade;
import com.norletra.core.Core;
import com.norletra.core.Misc;

public class World14 extends World
{
    /**
     * Each entry is {rows, columns, types count} for one level, read at index level-1 by
     * generateLevel. The rows value is only a minimum, since generateLevel may add rows to it.
     */
    private final static int mLevelsWorld14[][]= { {6,5,2}, {6,5,3}, {8,6,2},
                                                   {8,6,3}, {9,7,2}, {9,7,3}, {9,7,4},{10,8,2},
                                                   {10,8,3},{10,8,4},{12,9,2},{12,9,3},{12,9,4},
                                                   {13,10,2},{13,10,3},{13,10,4},{15,11,2},{15,11,3},
                                                   {15,11,4},{16,12,2},{16,12,3},{16,12,4},{18,13,2},
                                                   {18,13,3},{18,13,4},{19,14,2},{19,14,3},{19,14,4},
                                                   {20,15,2},{20,15,3},{20,15,4},{21,16,2},{21,16,3},
                                                   {21,16,4},{21,16,5},{23,17,2},{23,17,3},{23,17,4},
                                                   {23,17,5},{25,18,2},{25,18,3},{25,18,4},{25,18,5}
    };

    public World14(int width, int heigth, int left, int top, int skin) {
        super(width, heigth, left, top, skin);
        // mMaxLevels comes from this world's own table, so adding or removing an entry changes how
        // many levels the world offers.
        mMaxLevels=getLevelsSize(mLevelsWorld14);

    }

    @Override
    public BoardNormal getBoard(int left, int top, int width, int heigth, int values[], int vx, int vy) {

        // The board is made Core.getScaled(20) narrower, and its vx is moved by
        // Core.getScaled(10), half of that reduction.
        return new BoardNormal26Cascade(getSkin(),left,top,width-(int)Core.getScaled(20),heigth,values,vx+((int)Core.getScaled(10)),vy);
    }

    @Override
    public boolean isLevelFinished(boolean flag,Player player) {

        // A true flag means the level is not finished, whatever the player's remaining fields are.
        if(flag)
            return false;

        int f=getCurrentLevel().getTypesCount();

        // The thresholds scale with the field count and are then pushed apart so that ir < iy < ig
        // < ib always holds. With 100 fields, ir=3; iy=(int)3.5=3 is bumped to 4; ig=(int)4.2=4 is
        // bumped to 5; ib=(int)4.7=4 is bumped to 6. So 0-2 remaining gives 3 stars, 3 gives 2, 4
        // gives 1 and 5 gives 0.
        if (f==5 || f==6) {
            float i=getCurrentLevel().getFieldsCount();

            int ir=(int)((0.02*i)+1);
            int iy=(int)((0.025*i)+1);
            if(iy<=ir)
                iy=ir+1;
            int ig=(int)((0.032*i)+1);
            if(ig<=iy)
                ig=iy+1;
            int ib=(int)((0.037*i)+1);
            if(ib<=ig)
                ib=ig+1;

            if (player.getRemainedFields() < ir) {
                player.setStars(3);
                return true;
            }
            if (player.getRemainedFields() >= ir && player.getRemainedFields() < iy) {
                player.setStars(2);
                return true;
            }
            if (player.getRemainedFields() >= iy && player.getRemainedFields() < ig) {
                player.setStars(1);
                return true;
            }
            // Besides the ib band, any remaining count under 7 also finishes the level with 0
            // stars. With the 100-field thresholds above, 6 remaining ends here, while 7 or more
            // returns false.
            if ((player.getRemainedFields() >= ig && player.getRemainedFields() < ib) || player.getRemainedFields()<7) {
                player.setStars(0);
                return true;
            }
            return false;
        }

        // Same grading with smaller coefficients and a fallback of under 4. With 100 fields, ir=2,
        // iy=(int)2.5=2 is bumped to 3, ig=3 is bumped to 4, and ib=(int)3.5=3 is bumped to 5. So
        // 0-1 remaining gives 3 stars, 2 gives 2, 3 gives 1, 4 gives 0, and 5 or more keeps
        // playing.
        if (f==4) {
            float i=getCurrentLevel().getFieldsCount();

            int ir=(int)((0.01*i)+1);
            int iy=(int)((0.015*i)+1);
            if(iy<=ir)
                iy=ir+1;
            int ig=(int)((0.02*i)+1);
            if(ig<=iy)
                ig=iy+1;
            int ib=(int)((0.025*i)+1);
            if(ib<=ig)
                ib=ig+1;

            if (player.getRemainedFields() < ir) {
                player.setStars(3);
                return true;
            }
            if (player.getRemainedFields() >= ir && player.getRemainedFields() < iy) {
                player.setStars(2);
                return true;
            }
            if (player.getRemainedFields() >= iy && player.getRemainedFields() < ig) {
                player.setStars(1);
                return true;
            }
            if ((player.getRemainedFields() >= ig && player.getRemainedFields() < ib) || player.getRemainedFields() < 4) {
                player.setStars(0);
                return true;
            }
            return false;
        }

        // Any other types count uses a flat rule: the level finishes once at most two fields
        // remain, and checkStars chooses the stars.
        if (player.getRemainedFields() > 2) {
            return false;
        }
        checkStars(player);
        return true;
    }

    @Override
    public void generateLevel(int i) {
        // i is 1-based, so 0 or a value above the table length throws
        // ArrayIndexOutOfBoundsException.
        int v=mLevelsWorld14[i-1][0];
        int h=mLevelsWorld14[i-1][1];
        getCurrentLevel().setRows(v);
        getCurrentLevel().setCols(h);
        getCurrentLevel().setTypesCount(mLevelsWorld14[i-1][2]);

        getCurrentLevel().setNumber(i);

        // The cell size is the smaller of width per column and height per row, so the grid fits
        // both ways. For a 300x500 area and level 1 {6,5,2}: 300/5=60 and 500/6=83, so the cell is
        // 60.
        int pixel=mWidth/h;
        int pixel2=mHeight/v;
        if(pixel>=pixel2)
            pixel=pixel2;

        // add rows while they still fit into the height
        v=getCurrentLevel().getRows();
        // Counting up from one row above the table value, the loop stops at the first count that
        // overflows. With cell 60 and height 500, 9*60=540 exceeds 500, so rows becomes 8. Because
        // the cell is at most height/rows, the result is never below the table value. The loop
        // ends only if the cell size is positive.
        for (int vl=v+1;;vl++)
        {
            int sz=(vl*pixel);
            if(sz>mHeight) {
                getCurrentLevel().setRows(vl - 1);
                break;
            }
        }
        // This must run after the row adjustment, because the type counts are split over the final
        // rows times columns.
        initializeFieldsTypes();
    }


    /**
     * Counts other than 4 and 5, including 6, all take the even split.
     */
    private void initializeFieldsTypes()
    {
        if(getCurrentLevel().getTypesCount()==4)
            initializeFieldsTypes44();
        else if(getCurrentLevel().getTypesCount()==5)
            initializeFieldsTypes45();
        else
            initializeFieldsTypesElse();
    }

    /**
     * The cells are split evenly with the remainder on the last type. The last type then shrinks
     * by a divisor from Misc.nextIntMinMax(2, 4), and the freed cells go evenly to the others,
     * with the rounding loss added to type 0. For 40 fields and part 3: [10,10,10,10] gives d[3]=3
     * and frees 7; adding 2 to each other type gives [12,12,12,3], and d[0] takes the missing 1,
     * giving [13,12,12,3].
     */
    private void initializeFieldsTypes44()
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
        // Restores the total to ilosc after the integer divisions above.
        d[0]+=(ilosc-s);


        getCurrentLevel().setFieldsTypesCount(d);

    }

    /**
     * In the five-type variant, the fourth type is divided by a value from Misc.nextIntMinMax(2,
     * 4) and the fifth by one from Misc.nextIntMinMax(4, 7). Everything removed is then shared
     * among the first three types. For 40 fields with divisors 2 and 5: [8,8,8,8,8] becomes
     * [8,8,8,4,1] and frees 11; adding 3 to each of the first three gives [11,11,11,4,1], and d[0]
     * takes the last 2, giving [13,11,11,4,1].
     */
    private void initializeFieldsTypes45()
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

        int part=Misc.nextIntMinMax(2,4);
        d[dp-2]=d[dp-2]/part;
        part=Misc.nextIntMinMax(4,7);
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
        d[0]+=(ilosc-s);


        getCurrentLevel().setFieldsTypesCount(d);
    }

    /**
     * Plain even split: 41 fields over 3 types gives 13 each, with the 2 left over added to the
     * last type, [13,13,15].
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
