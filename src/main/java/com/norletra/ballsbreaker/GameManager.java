/*
 * Runs one game session as a single shared instance that the core message loop drives: it builds
 * the wallet, powerups, rewards, player and twenty worlds in loadAll, then moves through levels by
 * rebuilding the board and player data for each one. Each frame update advances the board, and
 * while a level is in progress it checks for the win or loss that sets mGameState. Touches are
 * turned into board moves or powerup uses, and each state change is passed to the registered
 * GameListeners. Core messages with numeric ids switch or push screens and run board actions.
 * Progress is persisted through the managers' save methods and BoardStorage.
 */
package com.norletra.ballsbreaker;

import com.norletra.ballsbreaker.boards.BoardStorage;
import com.norletra.ballsbreaker.boards.def.BoardNormal;
import com.norletra.ballsbreaker.powerups.Powerup;
import com.norletra.ballsbreaker.powerups.PowerupsManager;
import com.norletra.ballsbreaker.rewards.RewardsManager;
import com.norletra.ballsbreaker.wallet.WalletManager;
import com.norletra.ballsbreaker.worlds.World;
import com.norletra.ballsbreaker.worlds.World1;
import com.norletra.ballsbreaker.worlds.World10;
import com.norletra.ballsbreaker.worlds.World11;
import com.norletra.ballsbreaker.worlds.World12;
import com.norletra.ballsbreaker.worlds.World13;
import com.norletra.ballsbreaker.worlds.World14;
import com.norletra.ballsbreaker.worlds.World15;
import com.norletra.ballsbreaker.worlds.World16;
import com.norletra.ballsbreaker.worlds.World17;
import com.norletra.ballsbreaker.worlds.World18;
import com.norletra.ballsbreaker.worlds.World19;
import com.norletra.ballsbreaker.worlds.World2;
import com.norletra.ballsbreaker.worlds.World20;
import com.norletra.ballsbreaker.worlds.World3;
import com.norletra.ballsbreaker.worlds.World4;
import com.norletra.ballsbreaker.worlds.World5;
import com.norletra.ballsbreaker.worlds.World6;
import com.norletra.ballsbreaker.worlds.World7;
import com.norletra.ballsbreaker.worlds.World8;
import com.norletra.ballsbreaker.worlds.World9;
import com.norletra.core.Core;
import com.norletra.core.CoreMsg;
import com.norletra.core.CoreMsgListener;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

import java.util.ArrayList;

public class GameManager implements CoreMsgListener {
	
	public static final int STATE_GAME_FAILED = 3;
	public static final int STATE_GAME_FINISHED = 4;
	public static final int STATE_LEVEL_FAILED = 2;
	public static final int STATE_LEVEL_FINISHED = 1;
	public static final int STATE_LEVEL_STARTED = 0;
	private static final String TAG = "GameManager";
	
	
	/**
	 * Created lazily by getInstance; the constructor registers it with Core, so messages reach it
	 * from the first access on.
	 */
	private static GameManager mInstance = null;
	private BoardNormal mBoard;
	/**
	 * Holds one of the STATE_ constants; only STATE_LEVEL_STARTED lets touches, status checks and
	 * powerup updates run.
	 */
	private int mGameState;	
	private boolean mIsOptionsMenu;
	private ArrayList<GameListener> mListeners;
	private Player mPlayer;
	private PowerupsManager mPowerupsManager;
	private RewardsManager mRewardsManager;

	private World mWorld;
	private ArrayList<World> mWorlds;
	/**
	 * Height of the top background sprite plus 8 scaled units, subtracted from the screen height
	 * wherever the board area is sized.
	 */
	private int mTopBkgHeight = 0;
	/**
	 * Fewest moves stored for the current level, or -1 when the world has none, which
	 * checkGameStatus treats as "any result is a record".
	 */
	private int mMovesRecord = 0;
	/**
	 * Position of the latest successful touch within the board's current particle series, used to
	 * choose the touch sound.
	 */
	private int mLastParticleCount = 0;
	private boolean mBoardTouched = false;
	/**
	 * Only changed by nextNoAdCounter and resetNoAdsCounter; this class never reads it for any
	 * decision.
	 */
	private int mNoAdsCounter = 0;

	private AdsManager mAdsManager;
	private WalletManager mWalletManager;

	
	private GameManager() {
		Debug.inf(getClass().getName(), "GameManager contructor");
		mAdsManager = null;
		mWalletManager = null;

		Core.addCoreMsgListener(this);
	}
	
	
	/**
	 * Synchronized so two threads reaching it first cannot create two instances.
	 */
	public static synchronized GameManager getInstance() {
		if (null == mInstance) {
			mInstance = new GameManager();
		}
		return mInstance;
	}
	
	
	public void finishGame() {
		
	}

	
	/**
	 * Must run before touches, level changes or listener registration: mListeners, the managers,
	 * mPlayer and mWorlds stay null until here. mTopBkgHeight is set before loadWorlds because the
	 * world area height is derived from it.
	 */
	public void loadAll() {
		mListeners = new ArrayList<GameListener>();
		mWalletManager = new WalletManager();
		mWalletManager.load();
		mPowerupsManager = new PowerupsManager();
		mPowerupsManager.load();
		mRewardsManager = new RewardsManager();
		mRewardsManager.load();
		mTopBkgHeight = new Sprite(R.drawable.wood_bkg_top_play, 0.0f, 0.0f).getHeight() + (int) Core.getScaled(8.0f);
		mPlayer = new Player();
		mMovesRecord = -1;
		
		//Init core objects here
		loadWorlds();
		initCurrentWorld();
	}
	
	
	/**
	 * False when no AdsManager has been set, otherwise whatever the AdsManager reports about its
	 * rewarded ad.
	 */
	public boolean isRewardAvailable() {
		if (mAdsManager != null) {
			return mAdsManager.isRewardedAdReady();
		}
		return false;
	}
	
	
	public void setAdsManager(AdsManager adsManager) {
		mAdsManager = adsManager;
	}
	
	
	public AdsManager getAdsManager() {
		return mAdsManager;
	}

	
	public WalletManager getWalletManager() {
		return mWalletManager;
	}
	
	
	public PowerupsManager getPowerupsManager() {
		return mPowerupsManager;
	}
	
	
	public RewardsManager getRewardsManager() {
		return mRewardsManager;
	}
	
	
	public int getMovesRecord() {
		return mMovesRecord;
	}
	
	
	public boolean areNewStars() {
		return getPlayer().areNewStars();
	}
	
	
	/**
	 * Returns 0 when no board has been built yet.
	 */
	public int getBoardFieldsCount() {
		if (null != mBoard) {
			return mBoard.getFieldsCount();
		}
		else return 0; 
	}
	
	
	/**
	 * True only while the first world's highest reached level is below 2; it relies on loadAll
	 * having filled mWorlds.
	 */
	public boolean isFirstTime() {
		if (mWorlds.isEmpty()) 
			return false;
		return (getInstance().getWorlds().get(0).getMaxLevel() < 2);
	}
	
	
	/**
	 * Builds the list only once; later calls return straight away. The playable height leaves room
	 * for the top background, the ad banner and a third of a banner more, e.g. 1920 screen, 200
	 * top and 150 banner give 1920 - 200 - 150 - 50 = 1520.
	 */
	private void loadWorlds() {
		if (null == mWorlds || mWorlds.isEmpty()) {
			// Pre-load required information about available worlds
			int w = Renderer.getWidth();
			int bannerHeight = Core.getAdHeight();
			int h = Renderer.getHeight() - mTopBkgHeight - bannerHeight - bannerHeight/3;
			mWorlds = new ArrayList<World>();
			mWorlds.add(new World1(1, 1, 40, w, h));
			mWorlds.add(new World2(2, 2, 50, w, h));
			mWorlds.add(new World3(3, 3, 60, w, h));
			mWorlds.add(new World4(4, 4, 50, w, h));
			mWorlds.add(new World5(5, 5, 60, w, h));
			mWorlds.add(new World6(6, 6, 60, w, h));
			mWorlds.add(new World7(7, 1, 50, w, h));
			mWorlds.add(new World8(8, 2, 60, w, h));
			mWorlds.add(new World9(9, 3, 70, w, h));
			mWorlds.add(new World10(10, 4, 50, w, h));
			mWorlds.add(new World11(11, 5, 60, w, h));
			mWorlds.add(new World12(12, 6, 70, w, h));
			mWorlds.add(new World13(13, 2, 60, w, h));
			mWorlds.add(new World14(14, 1, 60, w, h));
			mWorlds.add(new World15(15, 3, 60, w, h));
			mWorlds.add(new World16(16, 4, 60, w, h));
			mWorlds.add(new World17(17, 2, 60, w, h));
			mWorlds.add(new World18(18, 1, 60, w, h));
			mWorlds.add(new World19(19, 5, 60, w, h));
			mWorlds.add(new World20(20, 6, 60, w, h));
			checkWorlds();			
		}
	}
	
	
	/**
	 * Each later world is unlocked exactly when the world before it in list order is passed, so
	 * the add order in loadWorlds sets the unlock chain.
	 */
	private void checkWorlds() {
		// First world is always unlocked
		boolean isPrevWorldPassed = false;
		World prevWorld = null;
		for (World currWorld : mWorlds) {
			if (null == prevWorld) {
				currWorld.setUnlocked(true);
			}
			else {
				isPrevWorldPassed = prevWorld.isPassed();
				currWorld.setUnlocked(isPrevWorldPassed);
			}
			prevWorld = currWorld;
		}
	}
	
	
	/**
	 * The first world is skipped because it has no predecessor; its unlock progress is never set
	 * here.
	 */
	public void checkWorldsForUnlock() {
		// Each world's unlock progress follows whether the previous world is passed
		boolean isPrevWorldPassed = false;
		World prevWorld = null;
		for (World currWorld : mWorlds) {
			if (null != prevWorld) {
				isPrevWorldPassed = prevWorld.isPassed();
				currWorld.setUnlockProgress(isPrevWorldPassed);
			}
			prevWorld = currWorld;
		}
	}	
	
	
	/**
	 * Returns the first world in list order that reports it is unlocking, or null when none does.
	 */
	public World getUnlockingWorld() {
		for (World world : mWorlds) {
			if (world.isUnlocking()) {
				return world;
			}
		}
		return null;
	}
	
	
	/**
	 * Marks only the world whose id matches the stored current-world id; if no id matches, every
	 * world is cleared and mWorld keeps its previous value, which is null on first use.
	 */
	private void initCurrentWorld() {
		int currentWorldId = GameConfig.getInstance().getCurrentWorld();
		for (World world : mWorlds) {
			if (world.getId() == currentWorldId) {
				mWorld = world;
				mWorld.setCurrent(true);
			}
			else {
				world.setCurrent(false);
			}
		}		
	}
	
	
	/**
	 * Persists the choice to GameConfig first, because initCurrentWorld reads the id back from
	 * there.
	 */
	public void setCurrentWorld(World world) {
		GameConfig.getInstance().setCurrentWorld(world.getId());
		initCurrentWorld();
	}
	
	
	/**
	 * The world is picked from the config before GameConfig.load runs. The board is built before
	 * initPlayer, which reads its field count, and the field transition starts only after board,
	 * player and level are ready.
	 */
	public void restartGame(int level) {
		initCurrentWorld();
		GameConfig.getInstance().load();
		mWorld.getCurrentLevel().setNumber(level);
		mWorld.nextLevel();
		initBoard();
		initPlayer();
		initLevel();
		mBoard.startFieldsTransition();
	}


	/**
	 * The board animates in every state, but win/loss checks and powerup timing run only while a
	 * level is in progress.
	 */
	public void update() {
		if (mBoard != null) {
			mBoard.update();
		}
		if (mGameState == GameManager.STATE_LEVEL_STARTED) {
			checkGameStatus();
			getPowerupsManager().update();
		}
	}
	
	
	public void render() {
		if (mBoard != null) {
			mBoard.render();
		}
	}
	
	
	public boolean areMoreLevels() {
		return mWorld.areMoreLevels();
	}


	/**
	 * Ignored before loadAll creates the list, and a listener already present is not added twice.
	 */
	public void addListener(GameListener listener) {
		if (null != mListeners && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}
	
	
	public void removeListener(GameListener listener) {
		if (null != mListeners) {
			mListeners.remove(listener);
		}
	}
	
	
	/**
	 * Listeners must not add or remove listeners inside these callbacks, because the ArrayList is
	 * iterated directly. The same holds for the notify methods below.
	 */
	private void notifyListeners() {
		if (null != mListeners) {
			for (GameListener listener : mListeners) {
				listener.notify(this, mGameState);
			}
		}
	}


	private void gameSavedSuccessNotify() {
		if (null != mListeners) {
			for (GameListener listener : mListeners) {
				listener.gameSavedSuccess();
			}
		}
	}


	private void gameSavedFailedNotify() {
		if (null != mListeners) {
			for (GameListener listener : mListeners) {
				listener.gameSavedFailed();
			}
		}		
	}


	private void gameLoadingSuccessNotify() {
		if (null != mListeners) {
			for (GameListener listener : mListeners) {
				listener.gameLoadingSuccess();
			}
		}
	}


	private void gameLoadingFailedNotify() {
		if (null != mListeners) {
			for (GameListener listener : mListeners) {
				listener.gameLoadingFailed();
			}
		}
	}


	public boolean isOptionsMenuEnabled() {
		return mIsOptionsMenu;
	}
	
	
	public void enableOptionsMenu() {
		mIsOptionsMenu = true;
	}
	
	
	public void disableOptionsMenu() {
		mIsOptionsMenu = false;
	}


	/**
	 * False when no board exists, otherwise whether the board can undo a move.
	 */
	public boolean isUndoOptionsMenu() {
		if (null != mBoard) {
			return mBoard.isUndoAvailable();
		}
		else return false;
	}
	
	
	public boolean wasBoardTouched() {
		return mBoardTouched;
	}
	
	
	public void deactivateBoard() {
		if (null != mBoard) {
			mBoard.deactivate();
		}
	}
	
	
	public void deactivatePowerups() {
		if (null != mPowerupsManager) {
			mPowerupsManager.deactivateAll();
		}
	}


	/**
	 * Acts only while a level is in progress and only for events whose action is 3. An active
	 * powerup takes the touch first; a successful powerup touch takes one of its type from the
	 * wallet, uses it and turns off all powerups. A failed normal touch also turns powerups off.
	 * Returns whether the board accepted the touch.
	 */
	public boolean onTouchEvent(InputEvent event) {
		boolean ok = false;
		if (mGameState == GameManager.STATE_LEVEL_STARTED && event.getAction() == 3) {
			// Cleared before every handled touch so it reflects only the latest one.
			mBoardTouched = false;
			// Check for powerup usage, first
			Powerup usedPowerup = mPowerupsManager.getActivePowerup();
			if (usedPowerup != null) {
				ok = mBoard.touchPowerup(event.getX(), event.getY(), usedPowerup);
				if (ok) {
					getWalletManager().spendPowerup(usedPowerup.getType());
					usedPowerup.use();
					deactivatePowerups();
				}
			}
			else {
				ok = mBoard.touch(event.getX(), event.getY());
				if (!ok) {
					deactivatePowerups();
				}
			}
			if (ok) {
				mBoardTouched = true;
				int particlesType = mBoard.getParticlesType();
				if (mBoard.isNewParticleSeries()) {
					mLastParticleCount = 0;
				}
				else {
					// Counts touches within one series: the first is 0, the next 1, and later ones
					// keep growing and fall to the default sound case.
					++mLastParticleCount;
				}
				// Sound depends on the particles type and on the position in the current series
				switch (particlesType) {
				case 0: 
					switch (mLastParticleCount) {
					case 0: Resources.playSound(10, 0); break; 
					case 1: Resources.playSound(11, 0); break;
					default: Resources.playSound(12, 0); break;
					}
					break;
				case 1: 
					switch (mLastParticleCount) {
					case 0: Resources.playSound(30, 0); break; 
					case 1: Resources.playSound(31, 0); break;
					default: Resources.playSound(32, 0); break;
					}
					break;
 				case 2: switch (mLastParticleCount) {
					case 0: Resources.playSound(20, 0); break; 
					case 1: Resources.playSound(21, 0); break;
					default: Resources.playSound(22, 0); break;
					}
				break;
				}
				
				// One move is counted per accepted touch, powerup or not, and the remaining count
				// is refreshed from the board so the player's data stays in step.
				mPlayer.updateMoves(1);
				mPlayer.setRemainedBlocks(mBoard.getRemainedBalls());
			}
		}
		return ok;
	}


	/**
	 * When the world has no next level, the game-finished state is set and listeners are told,
	 * with no board rebuilt.
	 */
	public void nextLevel() {
		if (!mWorld.isNextLevel()) {
			Debug.inf(TAG, "No more levels!");
			gameFinished();
		}
		else {
			Debug.inf(TAG, "Going to play: " + mWorld.getCurrentLevelId() + " level");
			mWorld.nextLevel();
			
			initBoard();
			initLevel();
			initPlayer();
			mBoard.startFieldsTransition();
		}
	}


	/**
	 * Does nothing when the world reports no previous level.
	 */
	public void previousLevel() {
		if (mWorld.isPreviousLevel()) {
			Debug.inf(TAG, "Going to previous level");
			mWorld.previousLevel();
			initBoard();
			initLevel();
			initPlayer();
			mBoard.startFieldsTransition();
		}
	}


	public void skipLevel() {
		nextLevel();
	}


	/**
	 * Keeps the same board object and resets it, unlike newBoard, which builds a fresh level and
	 * board. restartLevel runs the same steps.
	 */
	public void resetBoard() {
		initLevel();
		initPlayer();
		mBoard.reset();
		mBoard.startFieldsTransition();
	}


	public void newBoard() {
		mWorld.newLevel();
		initBoard();
		initLevel();
		initPlayer();
		mBoard.startFieldsTransition();
	}


	/**
	 * Forces the state back to in progress, so a level that was just failed or finished can be
	 * played on. The move count drops by one and the remaining balls are re-read from the board.
	 */
	public void undoMove() {
		mGameState = GameManager.STATE_LEVEL_STARTED;
		mBoard.undo();
		mPlayer.setRemainedBlocks(mBoard.getRemainedBalls());
		mPlayer.updateMoves(-1);
	}
	
	
	public World getCurrentWorld() {
		return mWorld;
	}
	
	
	public ArrayList<World> getWorlds() {
		return mWorlds;
	}
	

	public Player getPlayer() {
		return mPlayer;
	}

	
	public int getState() {
		return mGameState;
	}
	

	/**
	 * Needs mBoard built first, since the remaining blocks start at the board's field count; moves
	 * and the new-stars flag start at zero.
	 */
	private void initPlayer() {
		mPlayer.setCurrentLevel(mWorld.getCurrentLevelId());
		mPlayer.setMoves(0);
		mPlayer.setNewStars(false);
		mPlayer.setRemainedBlocks(mBoard.getFieldsCount());
	}


	/**
	 * Loads the move record for the level and raises the world's max level when this level is
	 * higher. Listeners get STATE_LEVEL_STARTED.
	 */
	private void initLevel() {
		Debug.inf(TAG, "initLevel");
		mGameState = GameManager.STATE_LEVEL_STARTED;
		mPlayer.setCurrentLevel(mWorld.getCurrentLevelId());
		mMovesRecord = mWorld.getMovesRecord(mWorld.getCurrentLevelId());
		mWorld.setLastLevel(mWorld.getCurrentLevelId());
		int maxLevel = mWorld.getMaxLevel();
		// Check if it is the highest level reached so far in this world
		if (mWorld.getCurrentLevelId() > maxLevel) {
			mWorld.setMaxLevel(mWorld.getCurrentLevelId());
		}
		notifyListeners();
	}


	public void restartLevel() {
		initLevel();
		initPlayer();
		mBoard.reset();
		mBoard.startFieldsTransition();
	}
	
	
	/**
	 * Both checks wait until no particles are active, so a move's animation finishes before the
	 * result is judged. A finished level is checked before defeat, so a board with no moves left
	 * that the world counts as finished wins.
	 */
	private void checkGameStatus() {
		// Verify finish condition
		if (!mBoard.areParticlesActive() && true == isLevelFinished()) {
			// Check if a new record has been achieved and update it
			if (mPlayer.getMoves() < mMovesRecord || mMovesRecord == -1) {
				mWorld.setMovesRecord(mWorld.getCurrentLevelId(), mPlayer.getMoves());
			}
			levelFinished();
		}
		// Verify defeat condition
		else if (!mBoard.areParticlesActive() && !mBoard.isMovePossible()) {
			Debug.inf(TAG, "Move is not possible!");
			levelFailed();
		}
	}
	
	
	private boolean isLevelFinished() {
		return mWorld.isLevelFinished(mBoard.isMovePossible(), mPlayer);
	}
	
	
	/**
	 * New stars are credited only when they beat the stored count, e.g. stored 1 and now 3 stores
	 * 3 and pays getCoinsStars(3); replaying at 3 pays nothing. The next level is opened only if
	 * it exists and is above the max reached: level 5 of 30 with max 5 sets max and last to 6.
	 * Unlocks are recomputed before saving so the save includes them.
	 */
	private void levelFinished() {
		mGameState = GameManager.STATE_LEVEL_FINISHED;
		// Save new stars if there are any
		int stars = mPlayer.getStars();
		if (stars > mWorld.getStarsCount(mWorld.getCurrentLevelId())) {
			mPlayer.setNewStars(true);
			mWorld.setStarsCount(mWorld.getCurrentLevelId(), stars);
			// Charge wallet with the amount of coins according to the 
			// number of achieved stars
			int coinsStars = getWalletManager().getCoinsStars(stars);
			getWalletManager().charge(coinsStars);
		}
		final int soundId = getSoundId(stars);
		Resources.playSound(soundId, 0);
		final int nextLevelId = mWorld.getCurrentLevelId()+1;
		if (nextLevelId <= mWorld.getMaxLevels() && nextLevelId > mWorld.getMaxLevel()) {
			mWorld.setMaxLevel(nextLevelId);
			mWorld.setLastLevel(nextLevelId);
		}
		checkWorldsForUnlock();
		checkWorlds();
		save();
		notifyListeners();
	}
	

	/**
	 * One, two or three stars map to sounds 6, 7 and 8; any other count, including 0, keeps sound
	 * 5.
	 */
	private int getSoundId(int stars) {
		int soundId = 5;
		switch (stars) {
		case 1: soundId = 6; break;
		case 2: soundId = 7; break;
		case 3: soundId = 8; break;
		}
		return soundId;
	}
	
	
	private void levelFailed() {
		Resources.playSound(4, 0);
		mGameState = GameManager.STATE_LEVEL_FAILED;
		save();
		notifyListeners();
	}

	
	private void gameFinished() {
		Debug.inf(TAG, "Game finished!");
		mGameState = GameManager.STATE_GAME_FINISHED;
		checkWorlds();
		save();
		notifyListeners();
	}
	
	
	/**
	 * Each manager is skipped when null, so this can run before loadAll without a null
	 * dereference.
	 */
	public void save() {
		if (null != getPowerupsManager())
			getPowerupsManager().save();
		if (null != getWalletManager()) 
			getWalletManager().save();
		if (null != getRewardsManager()) 
			getRewardsManager().save();
	}
	
	
	/**
	 * The board's height leaves room for the top background, the ad banner and 30% of a banner cut
	 * to int, e.g. 1920 - 200 - 150 - 45 = 1525 for a 150 banner. mTopBkgHeight is passed as the
	 * last argument, with 0 before it.
	 */
	private void initBoard() {
		mBoard = mWorld.getBoard(
					mWorld.getCurrentLevel().getRows(), 
					mWorld.getCurrentLevel().getCols(), 
					Renderer.getWidth(), 
					Renderer.getHeight() - mTopBkgHeight - Core.getAdHeight() - (int)(Core.getAdHeight() * 0.3f), 
					mWorld.getCurrentLevel().getFieldsTypesCount(), 
					0, 
					mTopBkgHeight);
		mBoard.setDoubleTapEnabled(GameConfig.getInstance().isDoubleTapEnabled());
	}


	/**
	 * Saves only a level in progress; in any other state neither listener callback is called.
	 */
	public void saveGame() {
		if (mGameState == GameManager.STATE_LEVEL_STARTED) {
			BoardStorage storage = new BoardStorage(Core.getContext());
			if (storage.save(mWorld, mBoard, mWorld.getCurrentLevelId(), mPlayer.getMoves())) {
				gameSavedSuccessNotify();
			}
			else {
				gameSavedFailedNotify();
			}
		}
	}
	

	/**
	 * The stored level is generated before initBoard so the board takes that level's size. The
	 * saved field types are applied after initLevel, and moves are restored after initPlayer,
	 * which would otherwise reset them to 0.
	 */
	public void loadGame() {
		BoardStorage storage = new BoardStorage(Core.getContext());
		if (storage.load()) {
			initCurrentWorld();
			mWorld.generateLevel(storage.getLevelNumber());
			initBoard();
			initLevel();
			mBoard.setFieldsTypes(storage.getFieldsTypes(), storage.getRestoredFieldsTypes());
			initPlayer();
			mPlayer.setMoves(storage.getMoves());
			mBoard.startFieldsTransition();
			gameLoadingSuccessNotify();
		}
		else {
			Debug.err(TAG, "Problem with loading the last saved game!");
			gameLoadingFailedNotify();
		}
	}


	@Override
	public void onCoreMsg(CoreMsg coreMsg) {
		switch (coreMsg.getId()) {
		 case 1:
			 Core.changeState(SkinManager.getInstance().getStateSplash());
			 break;
		 case 2:
			 Core.changeState(SkinManager.getInstance().getStateSplashLoading());
			 break;
		 case 3:
			 Core.changeState(SkinManager.getInstance().getStatePlay((Integer) coreMsg.getBody()));
			 Resources.playMusic(2, true);
			 break;
		 case 4:
			 Core.changeState(SkinManager.getInstance().getStateMainMenu());
			 // The message body must be a Boolean here; true restarts the menu music.
			 if ((Boolean)coreMsg.getBody()) {
				 Resources.playMusic(1, true);
			 }
			 // Offer a pending starter or daily reward
			 getRewardsManager().update();
			 // Shows at most one reward screen, and the starter reward wins over the daily one.
			 if (getRewardsManager().isRewardStarterAvailable()) {
				 Core.pushState(SkinManager.getInstance().getStateRewardStarter());
				 break;
			 }
			 else
			 if (getRewardsManager().isRewardAvailable()) {
				 Core.pushState(SkinManager.getInstance().getStateRewardDaily());
				 break;
			 }
			 break;
		 case 5:
			 Core.changeState(SkinManager.getInstance().getStateChooseWorld());
			 break;
		 case 6:
			 Core.changeState(SkinManager.getInstance().getStateChooseLevel((Integer)coreMsg.getBody()));
			 break;
		 case 9: 
			 Core.pushState(SkinManager.getInstance().getStateNextLevel());
			 break;
		 case 10:
			 Core.pushState(SkinManager.getInstance().getStateTryAgain());
			 break;
		 case 11:
			 Core.pushState(SkinManager.getInstance().getStateLevelsDone());
			 break;
		 case 12:
		 	Core.pushState(SkinManager.getInstance().getStateSettings());
		 	break;
		 case 14:
		 	Core.pushState(SkinManager.getInstance().getStateChargeCoins());
		 	break;
		 // The board is changed first, then the screen on top is popped; a non-zero pop result is
		 // logged and nothing else happens.
		 case 15:
			 GameManager.getInstance().resetBoard();
			 if (0 != Core.popState()) {
				 Debug.err(getClass().getName(), "Problem with poping the state!");
			 }
			 break;
		 case 16:
			 GameManager.getInstance().newBoard();
			 if (0 != Core.popState()) {
				 Debug.err(getClass().getName(), "Problem with poping the state!");
			 }
			 break;
		 case 17:
			 GameManager.getInstance().nextLevel();
			 if (0 != Core.popState()) {
				 Debug.err(getClass().getName(), "Problem with poping the state!");
			 }
			 break;
		}
		
		
		switch (coreMsg.getId()) {
			case 50: newBoard(); break;
			case 51: resetBoard(); break;
			case 52: undoMove(); break;
			case 53: saveGame(); break;
			
			case 54: 
				// Ignored while a level is still in progress; otherwise the result screen is
				// popped and the game moves to the next level.
				if (getState() == GameManager.STATE_LEVEL_FAILED || getState() == GameManager.STATE_LEVEL_FINISHED) {
					Core.popState();
					skipLevel();
				}
				break;
			case 55:
				claimRewardDouble();
				Resources.playSound(35, 0);
				Core.popState();
				break;
			case 56:
				chargeCoins();
				Resources.playSound(35, 0);
				Core.popState();
				break;
		}			
	}
	
	
	/**
	 * Does nothing when no reward is available; the coins are added before the reward is marked
	 * claimed, and both are saved together.
	 */
	public void claimReward() {
		if (!getRewardsManager().isRewardAvailable()) {
			return;
		}
		getWalletManager().charge(getRewardsManager().getCurrentCoins()); 
		getRewardsManager().claimReward();
		save();
	}
	
	
	/**
	 * Same flow as claimReward, but pays the manager's doubled coin amount.
	 */
	public void claimRewardDouble() {
		if (!getRewardsManager().isRewardAvailable()) {
			return;
		}
		getWalletManager().charge(getRewardsManager().getCurrentCoinsDouble()); 
		getRewardsManager().claimReward();
		save();
	}
	
	
	public void claimRewardStarter() {
		if (!getRewardsManager().isRewardStarterAvailable()) {
			return;
		}
		getWalletManager().charge(getRewardsManager().getCurrentCoins());
		getRewardsManager().claimRewardStarter();
		save();
	}
	
	
	public void discardReward() {
		getRewardsManager().discardReward();
		save();
	}
	
	
	/**
	 * Uses the same discard as the daily reward.
	 */
	public void discardRewardStarter() {
		discardReward();
	}
	
	
	/**
	 * Adds the fixed video amount from getCoinsForVideo and saves the wallet with the other
	 * managers.
	 */
	private void chargeCoins() {
		getWalletManager().charge(getCoinsForVideo());
		save();
	}
	
	
	public int getCoinsForVideo() {
		return 250;
	}
	
	
	public int getNoAdsCounter() {
		return mNoAdsCounter;
	}
	
	
	public void nextNoAdCounter() {
		mNoAdsCounter++;
	}
	
	
	public void resetNoAdsCounter() {
		mNoAdsCounter = 0;
	}
	

	
	public boolean isTopScore() {
		return true;
	}

}
