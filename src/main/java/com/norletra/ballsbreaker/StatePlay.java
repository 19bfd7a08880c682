package com.norletra.ballsbreaker;

import android.util.Log;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;

/**
 * Main game state.
 */
public class StatePlay extends GameState
{
    /** Tag for logging.*/
    private static final String TAG = StatePlay.class.getSimpleName();

    /** Game internals manager.*/
    private GameManager mGameManager;

    /** Listener to detect events from game manager.*/
    private GameListener mGameListener;

    /**
     * Level handed to restartGame in onInit; set to -1 by the load constructor, where it is never
     * read.
     */
    private int mLevelToStart;
    /**
     * When true, onInit calls loadGame instead of restartGame and then clears the stored board.
     */
    private boolean mLoadGame;

    /**
     * Constructor.
     * @param level To start.
     */
    public StatePlay(int level)
    {
        super();
        mLevelToStart = level;
        mLoadGame = false;
    }

    /**
     * Constructor to load saved game.
     */
    public StatePlay()
    {
        super();
        mLevelToStart = -1;
        mLoadGame = true;
    }

    @Override
    public int onInit()
    {
        // Sets up a state that resumes the saved game, or starts the level passed to the other
        // constructor.
        super.onInit();
        Debug.inf(getClass().getName(), "onInit()");

        // Hide debug infos
        Core.hideFps();
        Core.showAd();

        // Get manager for game elements
        mGameManager = GameManager.getInstance();
        mGameManager.enableOptionsMenu();

        // The listener is registered before the game is restarted or loaded, so notifications
        // raised while the level starts already reach this state.
        initGameListener();

        if(mLoadGame == false)
        {
            mGameManager.restartGame(mLevelToStart);
        }
        else
        {
            mGameManager.loadGame();

            // Clean storage after loading the game
            BoardStorage storage = new BoardStorage(Core.getContext());
            // Storage is cleared right after loading, so a saved game can be resumed only once.
            storage.clean();
        }

        Resources.playMusic(2, true);

        return 0;
    }

    @Override
    public int onTerm()
    {
        super.onTerm();
        Debug.inf(getClass().getName(), "onTerm()");

        // GameManager is a singleton that outlives this state; without removing the listener, a
        // terminated state would keep receiving notifications and every new StatePlay would add
        // one more.
        mGameManager.removeListener(mGameListener);
        mGameManager.disableOptionsMenu();
        Resources.stopMusic();
        BoardSkin.getInstance().gc();

        return 0;
    }

    @Override
    public int onPause()
    {
        Debug.inf(getClass().getName(), "onPause()");
        super.onPause();
        return 0;
    }
    
    @Override
    public int onResume()
    {
        Debug.inf(getClass().getName(), "onResume()");
        Core.showAd();
        super.onResume();
        return 0;
    }

    @Override
    public int onUpdate()
    {
        Background.update();

        // Update game manager
        mGameManager.update();

        return 0;
    }

    @Override
    public int onRender()
    {
        // Render background
        Background.render();

        // To render game portion
        mGameManager.render();

        return 0;
    }

    @Override
    public boolean onTouchEvent(InputEvent e)
    {
        // Only manager state 0 forwards touches to the game; states 1 to 4 swallow them and return
        // false, and any other value is logged.
        boolean result = false;

        // Only the controlling state handles touches
        switch(mGameManager.getState())
        {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
                
            case 0:
                result = mGameManager.onTouchEvent(e);
                break;

            default:
                Debug.err(TAG, "Unsupported game state: " + mGameManager.getState() + "!");
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Return true if you want to block the key.
        boolean result = false;

        // Back is consumed here, so the system never handles it while playing.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Send message to main thread -> it will cause the display menu
            // and pause the game
            Core.sendMessage(129, null);

            result = true;
        }
        else
        {
            Debug.inf(getClass().getName(), "onKeyDown");
        }

        return result;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Return true if you want to block the key.
        boolean result = false;

        // The release of Back is consumed too, because the press already triggered the menu.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Block the key when it was 'up'
            // because pressing 'back' (onKeyDown event) already
            // displays the menu
            Debug.inf(getClass().getName(), "Blocking the MENU/BACK key!");
            result = true;
        }

        return result;
    }

    private void onLevelStarted()
    {
        Debug.inf(TAG, "onLevelStarted()");
    }

    private void onLevelFinished()
    {
        Debug.inf(TAG, "onLevelFinished, going to next level!");

        // Either another level follows or the whole game is finished.
        if(mGameManager.areMoreLevels())
        {
            // Push new state to block the events etc.
            int ret = Core.pushState(new StateNextLevel());
            if(ret != 0)
            {
                Debug.err(TAG, "Problem with pushing the state!");
            }

            // The message is sent even if pushing the state failed; the failure is only logged.
            Core.sendMessage(203, null);
        }
        else
        {
            Debug.inf(TAG, "No more levels, game finished!");
            onGameFinished();
        }
    }

    private void onLevelFailed()
    {
        Debug.inf(TAG, "onLevelFailed, restarting level");

        // Push new state to display the board and block the events etc.
        int ret = Core.pushState(new StateTryAgain());
        if(ret != 0)
        {
            Debug.err(TAG, "Problem with pushing the state!");
        }

        Core.sendMessage(204, null);
    }

    private void onGameFailed()
    {
        Debug.inf(TAG, "onGameFailed");
    }

    private void onGameFinished()
    {
        Debug.inf(TAG, "onGameFinished");
        Log.e(TAG, "===================");

        // Push state to display that game is finished
        int ret = pushState(new StateLevelsDone());
        if(ret != 0)
        {
            Debug.err(getClass().getName(), "Problem with changing the state!");
        }
    }

    private void initGameListener()
    {
        mGameListener = new GameListener()
        {
            @Override
            public void gameSavedSuccess()
            {
            }

            @Override
            public void gameSavedFailed()
            {
            }

            @Override
            public void gameLoadingSuccess()
            {
            }

            @Override
            public void gameLoadingFailed()
            {
            }

            // Maps manager notifications to handlers: 0 started, 1 finished, 2 failed, 3 game
            // failed, 4 game finished.
            @Override
            public void notify(GameManager gamManager, int state)
            {
                switch(state)
                {
                    case 0:
                        onLevelStarted();
                        break;
                        
                    case 1:
                        onLevelFinished();
                        break;

                    case 2:
                        onLevelFailed();
                        break;

                    case 3:
                        onGameFailed();
                        break;

                    case 4:
                        onGameFinished();
                        break;

                    default:
                        Debug.err(TAG, "Unsupported game state: " + state + "!");
                }
            }
        };

        mGameManager.addListener(mGameListener);
    }
}
