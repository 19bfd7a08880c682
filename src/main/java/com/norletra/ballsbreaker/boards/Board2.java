package com.norletra.ballsbreaker.boards;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.norletra.ballsbreaker.misc.FieldSprite;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;

/**
 * Implementaiton for levels in world 2
 */
public class Board2 extends Board1 {
    /** Debug tag */
    private static final String TAG = Board2.class.getSimpleName();

    /**
     * A world other than 2 is logged and forced to 2 rather than rejected.
     */
    public Board2( int world, int rows, int cols, int boardWidth, int boardHeight,
                   int[] fieldTypesCount, int offsetX, int offsetY ) {
        super(world, rows, cols, boardWidth, boardHeight, fieldTypesCount, offsetX, offsetY);
        if( mWorld != 2 ) {
            Debug.err( TAG, "Wrong world type!" );
            mWorld = 2;
        }
    }

    /**
     * Adds the two diagonal neighbours to the base check. Even columns sit half a field higher, so
     * their diagonals are in the row above and odd columns' are in the row below. For example
     * (2,4) checks (1,3) and (1,5), and (2,3) checks (3,2) and (3,4).
     */
    @Override
    protected boolean checkMove( int row, int col, int type ) {
        // The bounds tests come before each array access, so short-circuit evaluation keeps edge
        // cells from indexing outside mFields.
        return super.checkMove( row, col, type ) ||
                (
                        (( col % 2 ) == 0 ) ?
                                //if column is even, check these
                                ( col > 0 && row > 0 && mFields[ row - 1 ][ col -  1 ].getFieldType() == type ) ||
                                        ( ( col + 1 ) < mCols && row > 0 && mFields[ row - 1 ][ col + 1 ].getFieldType() == type ) :
                                //if column is odd, check these
                                ( col > 0 && ( row + 1 ) < mRows && mFields[ row + 1 ][ col - 1 ].getFieldType() == type ) ||
                                        ( ( col + 1 ) < mCols && ( row + 1 ) < mRows && mFields[ row + 1 ][ col + 1 ].getFieldType() == type ) );
    }

    /**
     * Draws a six-sided outline around each cell, using original coordinates so the outlines stay
     * fixed while sprites move.
     */
    @Override
    public void renderBkg( Canvas canvas, Paint paint ) {
        paint.setColor( Color.WHITE );
        // Low alpha makes any edge drawn twice show brighter, so each edge is drawn from one cell
        // only.
        paint.setAlpha( 40 );
        paint.setStyle( Paint.Style.FILL );

        // The side corners stick out by 15% of the width. With width 56 the top edge runs from x +
        // 8.4 to x + 47.6, and the side points lie 8.4 outside the cell at half height.
        float controlBias = mFieldWidth * 0.15f;
        float drawFrom_x, drawFrom_y, drawTo_x, drawTo_y;

        for( int row = 0; row < mRows; row++ ) {
            for( int col = 0; col < mCols; col++ ) {
                FieldSprite actField = mFields[ row ][ col ];

                //top
                drawFrom_x = actField.getOriginalCoordsX() + controlBias;
                drawTo_x = actField.getOriginalCoordsX() + mFieldWidth - controlBias;
                drawFrom_y = drawTo_y = actField.getOriginalCoordsY();
                Renderer.drawLine( canvas, paint, drawFrom_x, drawFrom_y, drawTo_x, drawTo_y );

                //add bottom line
                if( row == ( mRows - 1 ) ) {
                    drawFrom_x = actField.getOriginalCoordsX() + controlBias;
                    drawTo_x = actField.getOriginalCoordsX() + mFieldWidth - controlBias;
                    // This relies on drawFrom_y still holding the top y set above; moving the
                    // top-line code would break the bottom line.
                    drawFrom_y += mFieldHeight;
                    drawTo_y = drawFrom_y;
                    Renderer.drawLine( canvas, paint, drawFrom_x, drawFrom_y, drawTo_x, drawTo_y );
                }

                //draw the left top edge only in the left column or the top row of even columns
                if( col == 0 || ( row == 0 && ( col % 2 ) == 0 ) ) {
                    //left top edge
                    drawFrom_x = actField.getOriginalCoordsX() - controlBias;
                    // Inner cells skip this side, and the right edges drawn for the column on
                    // their left take its place.
                    drawFrom_y = actField.getOriginalCoordsY() + ( mFieldHeight / 2 );
                    drawTo_x = actField.getOriginalCoordsX() + controlBias;
                    drawTo_y = actField.getOriginalCoordsY();
                    Renderer.drawLine( canvas, paint, drawFrom_x, drawFrom_y, drawTo_x, drawTo_y );
                }

                //draw the left bottom edge only in the left column or the bottom row of odd columns
                if( col == 0 || ( row == mRows - 1 && ( col % 2 ) == 1 ) ) {
                    //left bottom edge
                    drawFrom_x = actField.getOriginalCoordsX() - controlBias;
                    drawFrom_y = actField.getOriginalCoordsY() + ( mFieldHeight / 2 );
                    drawTo_x = actField.getOriginalCoordsX() + controlBias;
                    drawTo_y = actField.getOriginalCoordsY() + mFieldHeight;
                    Renderer.drawLine( canvas, paint, drawFrom_x, drawFrom_y, drawTo_x, drawTo_y );
                }

                //right top line
                drawFrom_x = actField.getOriginalCoordsX() + mFieldWidth - controlBias;
                drawFrom_y = actField.getOriginalCoordsY();
                drawTo_x = actField.getOriginalCoordsX() + mFieldWidth + controlBias;
                drawTo_y = actField.getOriginalCoordsY() + ( mFieldHeight / 2 );
                Renderer.drawLine( canvas, paint, drawFrom_x, drawFrom_y, drawTo_x, drawTo_y );

                //right bottom line
                drawFrom_x = actField.getOriginalCoordsX() + mFieldWidth + controlBias;
                drawFrom_y = actField.getOriginalCoordsY() + ( mFieldHeight / 2 );
                drawTo_x = actField.getOriginalCoordsX() + mFieldWidth - controlBias;
                drawTo_y = actField.getOriginalCoordsY() + mFieldHeight;
                Renderer.drawLine( canvas, paint, drawFrom_x, drawFrom_y, drawTo_x, drawTo_y );

            }
        }
    }

    /**
     * Type 0 fields draw nothing, so only the background outline shows there.
     */
    @Override
    protected void renderField( int row, int col, boolean applyShild ) {
        FieldSprite currentField = mFields[ row ][ col ];
        //type 0 is an empty field
        if( currentField.getFieldType() != 0 )
            currentField.render();
    }

    /**
     * Width leaves a gap for every column, while height leaves one only between rows. Height is
     * split into mRows + 1 parts to leave room for the half-field stagger between columns.
     */
    protected void calculateFieldSize() {
        mFieldWidth = ( mWidth - ( mCols * mFieldSpace ) )  / mCols;
        mFieldHeight = ( mHeight - ( ( mRows - 1 ) * mFieldSpace ) ) / ( mRows + 1 );

        // Fields are kept square using the smaller side. For example width 480, 8 columns and
        // space 4 give (480 - 32) / 8 = 56. Height 597 with 10 rows gives (597 - 36) / 11 = 51, so
        // both sides become 51.
        if( mFieldWidth < mFieldHeight ) mFieldHeight = mFieldWidth;
        else mFieldWidth = mFieldHeight;
    }

    /**
     * The parent lays out the plain grid first; this only adds the vertical stagger.
     */
    protected void calculateFields() {
        super.calculateFields();
        for( int row = 0; row < mRows; row ++ )
            for( int col = 0; col < mCols; col ++ ) {
                FieldSprite actField = mFields[ row ][ col ];

                //even columns are shifted up, odd columns down
                if( ( col % 2 ) == 0 ) {
                    // A field 52 high moves up 13 here and an odd column moves down 13, so
                    // neighbouring columns end up 26 apart, half a field.
                    actField.updateCoordsXY( 0, - ( actField.getHeight() / 4 ) );
                }
                else {
                    actField.updateCoordsXY( 0, ( actField.getHeight() / 4 ) );
                }

                // This must follow the shift so the stored original position is the staggered one.
                // renderBkg draws from these coordinates.
                actField.setOriginalCoordsXY( actField.getCoordsX(), actField.getCoordsY() );
            }
    }

    /**
     * Flood fill over same-type fields with an explicit stack, starting from the touched field.
     * Before the call, unchecked fields must have mStatus other than 1 and their direction flags
     * set. This method never sets a flag back to true or resets mStatus. When it ends, a flag
     * still true points to an in-board neighbour of another type. There is no check for type 0, so
     * touching an empty field groups the empty fields joined to it.
     */
    protected void proceedFoundField( FieldSprite touchedField ) {
        // The group type is read once from the start field; every neighbour is compared against
        // it.
        int foundType = touchedField.mFieldType;

        //status 1 marks a checked field
        touchedField.setStatus( 1 );
        mStackTest.push( touchedField );

        // Runs until the stack is empty, so mStackTest is left empty afterwards.
        while( mStackTest.getCurrentSize() > 0 ) {
            //get current field
            FieldSprite f = mStackTest.pop();

            //check neightbours fields on left
            if( f.mDirLeft )
                //if not left edge
                if( f.mCol > 0 ) {
                    //get neibour field
                    FieldSprite n = mFields[ f.mRow ][ f.mCol - 1 ];

                    //if the field was not checked before
                    if( n.mStatus != 1 ) {
                        //check its type
                        if( n.mFieldType == foundType ) {
                            // The mark is set before the push, so a field reached again from
                            // another neighbour is never pushed twice and the loop ends.
                            n.mStatus = 1;
                            mStackTest.push( n );

                            //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                            f.mDirLeft = false;
                            // Each flag is cleared together with its mirror in the neighbour
                            // (left/right, up/down, up-left/down-right, up-right/down-left).
                            n.mDirRight = false;
                        }
                    }
                    //if the field was checked before
                    else {
                        //check if the same
                        if( n.mFieldType == foundType ) {
                            //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                            f.mDirLeft = false;
                            // A checked neighbour of the same type still clears both flags, so the
                            // shared link counts as inside the group from both ends.
                            n.mDirRight = false;
                        }
                    }
                }
                //if left edge, just clear the flag
                else
                    f.mDirLeft = false;

            //check neightbours fields on right
            if( f.mDirRight )
                //if not right edge
                if( f.mCol + 1 < mCols ) {
                    //get neibour field
                    FieldSprite n = mFields[ f.mRow ][ f.mCol + 1 ];

                    //if the field was not checked before
                    if( n.mStatus != 1 ) {
                        //check its type
                        if( n.mFieldType == foundType ) {
                            n.mStatus = 1;
                            mStackTest.push( n );

                            //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                            f.mDirRight = false;
                            n.mDirLeft = false;
                        }
                    }
                    //if the field was checked before
                    else {
                        //check if the same
                        if( n.mFieldType == foundType ) {
                            //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                            f.mDirRight = false;
                            n.mDirLeft = false;
                        }
                    }
                }
                    //if right edge, just clear the flag
                else
                    f.mDirRight = false;

            //check neightbours fields on top
            if( f.mDirUp )
                //if not top edge
                if( f.mRow > 0 ) {
                    //get neibour field
                    FieldSprite n = mFields[ f.mRow - 1 ][ f.mCol ];

                    //if the field was not checked before
                    if( n.mStatus != 1 ) {
                        //check its type
                        if( n.mFieldType == foundType ) {
                            n.mStatus = 1;
                            mStackTest.push( n );

                            //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                            f.mDirUp = false;
                            n.mDirDown = false;
                        }
                    }
                    //if the field was checked before
                    else {
                        //check if the same
                        if( n.mFieldType == foundType ) {
                            //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                            f.mDirUp = false;
                            n.mDirDown = false;
                        }
                    }
                }
                    //if top edge, just clear the flag
                else
                    f.mDirUp = false;

            //check neightbours fields on bottom
            if( f.mDirDown )
                //if not bottom edge
                if( f.mRow + 1 < mRows ) {
                    //get neibour field
                    FieldSprite n = mFields[ f.mRow + 1 ][ f.mCol ];

                    //if the field was not checked before
                    if( n.mStatus != 1 ) {
                        //check its type
                        if( n.mFieldType == foundType ) {
                            n.mStatus = 1;
                            mStackTest.push( n );

                            //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                            f.mDirDown = false;
                            n.mDirUp = false;
                        }
                    }
                    //if the field was checked before
                    else {
                        //check if the same
                        if( n.mFieldType == foundType ) {
                            //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                            f.mDirDown = false;
                            n.mDirUp = false;
                        }
                    }
                }
                    //if bottom edge, just clear the flag
                else
                    f.mDirDown = false;

            //diagonal directions are depend on even or odd filed postion
            if( ( f.mCol % 2 ) == 0 ) {
                //check fields on up-left side
                if( f.mDirUpLeft )
                    //if not a top or left edge
                    if( f.mRow > 0 && f.mCol > 0 ) {
                        //get neibour field
                        FieldSprite n = mFields[ f.mRow - 1 ][ f.mCol - 1 ];

                        //if the field was not checked before
                        if( n.mStatus != 1 ) {
                            //check its type
                            if( n.mFieldType == foundType ) {
                                n.mStatus = 1;
                                mStackTest.push( n );

                                //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                                f.mDirUpLeft = false;
                                // n sits in an odd column, where down-right leads back to f: from
                                // (2,4) up-left is (1,3), and down-right of (1,3) is (2,4).
                                n.mDirDownRight = false;
                            }
                        }
                        //if the field was checked before
                        else {
                            //check if the same
                            if( n.mFieldType == foundType ) {
                                //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                                f.mDirUpLeft = false;
                                n.mDirDownRight = false;
                            }
                        }
                    }
                    //if top or left edge, just clear the flag
                    else
                        f.mDirUpLeft = false;

                //check fields on up-right side
                if( f.mDirUpRight )
                    //if not a top or right edge
                    if( f.mRow > 0 && f.mCol + 1 < mCols ) {
                        //get neibour field
                        FieldSprite n = mFields[ f.mRow - 1 ][ f.mCol + 1 ];

                        //if the field was not checked before
                        if( n.mStatus != 1 ) {
                            //check its type
                            if( n.mFieldType == foundType ) {
                                n.mStatus = 1;
                                mStackTest.push( n );

                                //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                                f.mDirUpRight = false;
                                // From (2,4) up-right is (1,5), and down-left of (1,5) is (2,4),
                                // so this is the mirror flag.
                                n.mDirDownLeft = false;
                            }
                        }
                        //if the field was checked before
                        else {
                            //check if the same
                            if( n.mFieldType == foundType ) {
                                //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                                f.mDirUpRight = false;
                                n.mDirDownLeft = false;
                            }
                        }
                    }
                    //if top or right edge, just clear the flag
                    else
                        f.mDirUpRight = false;
            }
            //odd columns check their diagonal neighbours in the row below
            else {
                //check fields on down-left side
                if( f.mDirDownLeft ) {
                    //if not a bottom or left edge
                    if( f.mRow + 1 < mRows && f.mCol > 0 ) {
                        //get neibour field
                        FieldSprite n = mFields[ f.mRow + 1 ][ f.mCol - 1 ];

                        //if the field was not checked before
                        if( n.mStatus != 1 ) {
                            //check its type
                            if( n.mFieldType == foundType ) {
                                n.mStatus = 1;
                                mStackTest.push( n );

                                //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                                f.mDirDownLeft = false;
                                // From (1,3) down-left is (2,2), and up-right of (2,2) is (1,3).
                                n.mDirUpRight = false;
                            }
                        }
                        //if the field was checked before
                        else {
                            //check if the same
                            if( n.mFieldType == foundType ) {
                                //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                                f.mDirDownLeft = false;
                                n.mDirUpRight = false;
                            }
                        }
                    }
                    //if left or bottom edge, just clear the flag
                    else
                        f.mDirDownLeft = false;
                }

                //check fields on down-right side
                if( f.mDirDownRight ) {
                    //if not a bottom or right edge
                    if( f.mRow + 1 < mRows && f.mCol + 1 < mCols ) {
                        //get neibour field
                        FieldSprite n = mFields[ f.mRow + 1 ][ f.mCol + 1 ];

                        //if the field was not checked before
                        if( n.mStatus != 1 ) {
                            //check its type
                            if( n.mFieldType == foundType ) {
                                n.mStatus = 1;
                                mStackTest.push( n );

                                //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                                f.mDirDownRight = false;
                                // From (1,3) down-right is (2,4), and up-left of (2,4) is (1,3).
                                n.mDirUpLeft = false;
                            }
                        }
                        //if the field was checked before
                        else {
                            //check if the same
                            if( n.mFieldType == foundType ) {
                                //clear direction flags in those two fields (as we are moving thru thet line, we wont go back)
                                f.mDirDownRight = false;
                                n.mDirUpLeft = false;
                            }
                        }
                    }
                    //if bottom or right edge, just clear the flag
                    else
                        f.mDirDownRight = false;
                }
            }
        }
    }
}
