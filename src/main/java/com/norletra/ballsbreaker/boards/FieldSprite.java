package com.norletra.ballsbreaker.boards;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

/**
 * A board cell that also animates itself toward a destination: calcSteps arms a move, and onUpdate
 * advances it by one step per frame.
 */
public class FieldSprite extends Sprite{
	/// ATTRIBUTES ///
	private static final String TAG = FieldSprite.class.getSimpleName();

    // On-board position
	public int mRow;
	public int mCol;

    // Adjacency info
    public boolean mDirLeft = true, mDirRight = true;
    public boolean mDirUp = true, mDirDown = true;
    public boolean mDirUpLeft = true, mDirUpRight = true;
    public boolean mDirDownLeft = true, mDirDownRight = true;

    // Field type
	public int mFieldType;
	
	// Field status
	public int mStatus;

    // Moving indicator
    public boolean mMoving;
	
	/// Positioning support attributes
	private boolean mDoneX; // X transition ended?
	private boolean mDoneY; // Y transition ended?
	private float mStepX; // Horizontal Step used in position transitioning. In pixels/frame
	private float mStepY; // Vertical step used in position transitioning. In pixels/frame
    /**
     * Per-frame growth of mStepX and mStepY, signed like the movement, so a move speeds up instead
     * of running at a constant speed.
     */
    private float mStepXAcc;
    private float mStepYAcc;
	private float mDestX; // Movement destination X
	private float mDestY; // Movement destination Y
	private long mStartTime; // Activation time for current instruction
	private long mDelay; // Number of milliseconds to wait before executing current instruction
	private boolean mTransitionActive; // Transition state flag
	private Vector2d mOriginalCoords; // Original coordinates for current transition

    // Feedback support
    public boolean mMovedRight;
    public boolean mMovedLeft; // Marking movement direction

	// Moving support
    private float mSpeedFactorY;
    private float mSpeedFactorX;

    public boolean mFollowed;

	/// CONSTRUCTOR ///
	public FieldSprite(float coordX, float coordY){
		super(coordX, coordY);
			
		// Default values
		setFieldType(0); 
		mStatus = 0;
		
		// Positioning support
		mDone = true; // Not doing anything already
		mDoneX = true; // Horizontal transition done
		mDoneY = true; // Vertical transition done
		mStepX = 0; // Default step
		mStepY = 0; // Default step
		mDestX = 0; // Default X destination
		mDestY = 0; // Default Y destination
		mStartTime = 0; // Default start time value
		mDelay = 0; // Default delay value
		mTransitionActive = false; // Default state for transition
		mOriginalCoords = new Vector2d(); 

        // Default delay
        mStartTime = 0;
        mDelay = 0;

        mMovedRight = false; // No moved to the right
        mMovedLeft = false; // No moved to the left

        mSpeedFactorY = 4;
        mSpeedFactorX = 4;

        mMoving = false;

        mFollowed = false; // Vertical transition does not wait for the horizontal one
	}
	
	/// METHODS ///
	public boolean isEqual(int fieldToCompare){
		// Compares only the type, not status, position or movement.
		return(fieldToCompare==mFieldType);
	}

    // Transition switch
    public void activateTransition(){
        // While this flag is set, onUpdate returns at once and the sprite's own movement is
        // paused.
        mTransitionActive = true;
    }

    // Transition switch
    public void disableTransition(){
        mTransitionActive = false;
    }

    // Retrieves current field type
    public int getFieldType(){
        return mFieldType;
    }

    // Sets field type, by default and also changes the graphic appearance
	public void setFieldType(int fieldType){
        // A later setFieldType also reverts an activated look to the normal icon.
        mFieldType = fieldType;
        setTexture(BoardSkin.getInstance().getFieldIcon(mFieldType));
	}

    // Sets field active, visually
	public void activate(){
        // Changes only the texture; mFieldType and the results of isEqual stay the same.
        setTexture(BoardSkin.getInstance().getFieldIconActive(mFieldType));
	}

    // Unsets field active, visually
	public void deactivate(){
        setTexture(BoardSkin.getInstance().getFieldIcon(mFieldType));
	}

    // Retrieves current field status
	public int getStatus(){
		return mStatus;
	}

    // Sets current field status
	public void setStatus(int newStatus){
		mStatus = newStatus;
	}
	
	// Sets destination coords for transition purposes
	public void setDestCoords(float destX, float destY){
		// Setting values
		mDestX = destX;
		mDestY = destY;

        Debug.inf(TAG, "mDestX: " + mDestX + ", mDestY: " + mDestY);
	}

    // Indicates if the vertical transition waits for the horizontal one to finish
    public void setFollowed(boolean isFollowed){
        mFollowed = isFollowed;
    }

    /**
     * With following on, Y waits until X is done; otherwise Y moves alongside X.
     */
    private boolean isFollowed(){
        if(mFollowed)
            return mDoneX;

        return true;
    }

    // Calculates current step for horizontal and vertical transitions
    public void calcSteps(){
        // Setting directions
        mStepXAcc = (directionX() * 0.5f) * Core.getScale();
        // calcSteps reads the destination, following flag and speed factors, so it must run after
        // those are set and while the sprite still sits at its start position. Exact float
        // equality decides whether an axis moves at all.
        mStepYAcc = (directionY() * 0.5f) * Core.getScale();

        // Adjusting speed factors for some cases
        if(mFollowed)
            mSpeedFactorX = 3; // Horizontal transition is faster when followed
        // The delay from setDelay counts from this moment, not from the first onUpdate.
        mStartTime = Core.getTimer().getTimeElapsedMillis(); // Recording activation time

        // X axis
        if(mDestX!=mCoords.x){
            // The first step is a fraction of the sprite size. With width 64, factor 4 and scale
            // 1, the frames move 16.5, 17, 17.5 px, and so on.
            mStepX = (directionX() * getWidth()) / mSpeedFactorX;
            mDoneX = false; // There is still some moving to do
        }else{ // Movement done or not needed at all
            mStepX = 0; // No moving in X
            mDoneX = true; // X movement done
        }

        // Y axis
        if(mDestY!=mCoords.y){
            mStepY = (directionY() * getHeight()) / mSpeedFactorY;
            mDoneY = false; // There is still some moving to do
        }else{ // Movement done or not needed at all
            mStepY = 0; // No moving in Y
            mDoneY = true; // Y movement done
        }

        // Cheking transition pre-status and adjusting values
        if(mDoneX && mDoneY){
            Debug.inf(TAG, "Nothing to animate!");
            // An already reached destination leaves mDone true, so onUpdate does nothing.
            mDone = true;
        }else{
            Debug.inf(TAG, "Going to animate!");
            mDone = false;
        }
    }

    // Overriding update to include module animation
    @Override
    public int onUpdate(){
        // Check for an active transition
        if(mTransitionActive)
            return 0;

        // Check for a transition done
        if(true==mDone)
            return 0;

        // Checking time elapsed from now to start time
        long time_elapsed = Core.getTimer().getTimeElapsedMillis() - mStartTime;
        // The elapsed time is checked on every frame, so a delay changed during the wait takes
        // effect at once.
        if(time_elapsed < mDelay)
            return 0;

        // It there is still something to move
        if(!mDone){

            // X axis
            if(!mDoneX){
                // X is handled before Y, so a followed Y move can start in the same frame that X
                // finishes.
                mStepX += mStepXAcc; // Incrementing step-time
                updateCoordsXY(mStepX, 0);
                // The end test uses the sign of the acceleration, which matches the direction of
                // travel. Any overshoot is snapped back to the destination.
                if ((mStepXAcc > 0 && mCoords.x >= mDestX) || (mStepXAcc < 0 && mCoords.x <= mDestX)) {
                    setCoordsX(mDestX);
                    mDoneX = true; // Transition over
                }
            }

            // Y axis
            if(isFollowed() && !mDoneY){

                // Adjusting boundaries
                mStepY += mStepYAcc; // Incrementing step-time
                updateCoordsXY(0, mStepY);
                if((mStepYAcc > 0 && mCoords.y >= mDestY) || (mStepYAcc < 0 && mCoords.y <= mDestY)){
                    setCoordsY(mDestY);
                    mDoneY = true; // Transition over
                }
            }

            // Post calculations to detect if we are done or not
            if(mDoneX && mDoneY){
                Debug.inf(TAG, "Animation finished!");
                mDone = true;
            }else{
                mDone = false;
            }
        }

        return 0;
    }

    public boolean isDoneX(){
        return mDoneX;
    }

    public boolean isDoneY(){
        return mDoneY;
    }

    public void setDelay(long delayInMillis){
        mDelay = delayInMillis;
    }

    // Directional data handling
    public void setDirs(boolean leftDir, boolean topDir, boolean rightDir, boolean botDir, boolean upLeftDir, boolean upRightDir, boolean downLeftDir, boolean downRightDir){
        // The argument order is left, up, right, down, then the four diagonals, which differs from
        // the order of the field declarations.
        mDirLeft = leftDir;
        mDirUp = topDir;
        mDirRight = rightDir;
        mDirDown = botDir;
        mDirUpLeft = upLeftDir;
        mDirUpRight = upRightDir;
        mDirDownLeft = downLeftDir;
        mDirDownRight = downRightDir;
    }

    // Enables all directions for this field
    public void enableDirs(){
        setDirs(true, true, true, true, true, true, true, true);
    }

    // Setting original coords
    public void setOriginalCoordsXY(float orig_coord_x, float orig_coord_y){
        mOriginalCoords.x = orig_coord_x;
        mOriginalCoords.y = orig_coord_y;
    }

    // Retrieves original coords
    public float getOriginalCoordsX(){
        return mOriginalCoords.x;
    }

    public float getOriginalCoordsY(){
        return mOriginalCoords.y;
    }

    // Adjust transition speed of this instance
    public void setSpeedFactorXY(float speed_factor_x, float speed_factor_y){
        mSpeedFactorX = speed_factor_x;
        mSpeedFactorY = speed_factor_y;
    }

    // Returns the direction in which this FieldSprite is going now in Y
    private float directionY(){
        // Returns -1 when the sprite is already at the destination; calcSteps only uses it on axes
        // that differ.
        return (float) ((mDestY > mCoords.y) ? 1 : -1);
    }

    // Returns the direction in which this FieldSprite is going now in X
    private float directionX(){
        return (float) ((mDestX > mCoords.x) ? 1 : -1);
    }
}
