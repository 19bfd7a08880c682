package com.norletra.ballsbreaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;

import com.norletra.ballsbreaker.boards.FieldSprite;
import com.norletra.core.Core;
import com.norletra.core.CoreView;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.SceneNode;
import com.norletra.stubs.BillingServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, as a device does it, and no more: a 480x800 screen, the startup provider a
 * merged manifest would start (WorkManager), the billing stand-in bound where Checkout looks for the
 * Play billing service, a media player that plays every track, MainActivity, and a surface for CoreView whose canvas is a bitmap, with the
 * surface-created/changed callbacks a device sends. The engine's frame loop runs on the main
 * looper, so moving Robolectric's clock drives frames, messages, dialogs and toasts.
 *
 * Each step reports what it brought (state on top of Core's stack, dialogs, toasts, notifications,
 * activities started, stand-in events, the game's log lines) to mEvents, and to stdout when mEcho is set.
 *
 * Each test is a new start of the app: at its end the activity is destroyed, so Core goes back to
 * state 0 and the next test gets onReady again, and the static state a new process would not have
 * is dropped (the game's singletons, WorkManager and androidx.startup, which keep the previous
 * application, the billing stand-in's paid flag). Robolectric gives each test fresh preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", instrumentedPackages = "androidx.work")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Host {
	protected static final int WIDTH = 480;
	protected static final int HEIGHT = 800;
	protected static final int FRAME_MS = 33;

	// Framework and library tags left out of the printed log.
	private static final List<String> QUIET_TAGS = Arrays.asList("----", "CoreView", "Choreographer",
			"ActivityThread", "WM-", "ProcessLifecycle", "Checkout", "SQLite", "Room", "View",
			"InputEventReceiver", "ViewRootImpl", "AudioManager", "MediaPlayer", "SoundPool",
			"ResourcesManager", "AppCompat", "Surface", "Settings", "TelephonyManager", "Looper",
			"FullBackup", "FeatureFlags", "LifecycleMonitor", "WindowOnBackDispatcher", "AconfigPackage",
			"Typeface", "Toast", "Notification");

	protected Application mApp;
	protected ActivityController<MainActivity> mController;
	protected MainActivity mActivity;
	protected CoreView mCoreView;
	protected BitmapHolder mHolder;

	protected final List<String> mEvents = new ArrayList<String>();
	protected boolean mEcho = false;

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private String mState = "";
	private int mLogs;
	private int mDialogs;
	private int mToasts;
	private int mNotifications;
	private final Set<Intent> mIntents = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

	/**
	 * A surface holder whose canvas draws on a 480x800 bitmap; the bitmap keeps the last frame.
	 */
	protected static class BitmapHolder implements SurfaceHolder {
		final Bitmap mBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		private final List<Callback> mCallbacks = new ArrayList<Callback>();
		// A stopped activity's window has no surface, so no canvas.
		boolean mDestroyed = false;

		@Override
		public void addCallback(Callback callback) {
			mCallbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			mCallbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Canvas lockCanvas() {
			return mDestroyed ? null : new Canvas(mBitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, WIDTH, HEIGHT);
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}

	@Before
	public void launch() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		mApp = RuntimeEnvironment.getApplication();
		ShadowLog.clear();
		// The device's media player plays every track. Tracks don't end within a run: a looping
		// track that ends makes Robolectric's player restart it without end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
		Robolectric.setupContentProvider(InitializationProvider.class, "com.norletra.ballsbreaker.androidx-startup");
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn(mApp));

		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		mCoreView = (CoreView) mActivity.findViewById(R.id.id_norletra_view);

		mHolder = new BitmapHolder();
		Core.setSurfaceHolder(mHolder);
		mCoreView.surfaceCreated(mHolder);
		mCoreView.surfaceChanged(mHolder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		observe();
	}

	@After
	public void close() {
		if (mController != null) {
			// A game left by leave is paused and stopped already.
			if (mHolder == null || !mHolder.mDestroyed) {
				mController.pause().stop();
			}
			mController.destroy();
		}
		// What a new process starts without: the game's singletons and the listener GameManager
		// registered with Core. BoardSkin stays, since the particle classes keep it from their
		// class initialisation.
		((List<?>) ReflectionHelpers.getStaticField(Core.class, "mCoreMsgListeners")).clear();
		ReflectionHelpers.setStaticField(GameManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(GameConfig.class, "mInstance", null);
		ReflectionHelpers.setStaticField(SkinManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(SkinManager.class, "mBkgId", 0);
		ReflectionHelpers.setStaticField(StoreManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(AdsManager.class, "mShowingAppOpenAd", false);
		ReflectionHelpers.setStaticField(com.norletra.ballsbreaker.misc.AnimatedBoard.class, "mInstance", null);
		ReflectionHelpers.setStaticField(com.norletra.ballsbreaker.misc.Background.class, "mActiveBkg", null);
		BillingServiceStandIn.sPaid = false;
		Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
		WorkManagerImpl workManager = ReflectionHelpers.getStaticField(WorkManagerImpl.class, "sDefaultInstance");
		if (workManager != null) {
			workManager.getWorkDatabase().close();
		}
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
		ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
	}

	// ------------------------------------------------------------------ script commands

	/**
	 * Lets ms milliseconds of game time pass, a frame at a time.
	 */
	protected void waitMs(long ms) {
		for (long done = 0; done < ms; done += FRAME_MS) {
			step(Math.min(FRAME_MS, ms - done));
		}
	}

	protected void tap(float x, float y) {
		if (dialogInTheWay()) {
			return;
		}
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		step(FRAME_MS);
		touch(down, MotionEvent.ACTION_UP, x, y);
		observe();
	}

	/**
	 * Taps the MenuItem held in the given field of the state on top, at the point nearest its
	 * centre that no item drawn over it covers.
	 */
	@SuppressWarnings("unchecked")
	protected void tapItem(String field) {
		List<Object> states = (List<Object>) ReflectionHelpers.getStaticField(Core.class, "mStates");
		Object state = states.get(states.size() - 1);
		MenuItem item = ReflectionHelpers.getField(state, field);
		List<SceneNode> over = new ArrayList<SceneNode>();
		for (Class<?> type = state.getClass(); type != Object.class; type = type.getSuperclass()) {
			for (java.lang.reflect.Field menuField : type.getDeclaredFields()) {
				if (menuField.getType() == Menu.class) {
					List<SceneNode> nodes = ((Menu) ReflectionHelpers.getField(state, menuField.getName())).getNodes();
					if (nodes.contains(item)) {
						over.addAll(nodes.subList(nodes.indexOf(item) + 1, nodes.size()));
					}
				}
			}
		}
		float centreX = item.getCoordsX() + item.getWidth() / 2f;
		float centreY = item.getCoordsY() + item.getHeight() / 2f;
		float[] best = null;
		for (float y = item.getCoordsY(); y < item.getCoordsY() + item.getHeight(); y += 4) {
			for (float x = item.getCoordsX(); x < item.getCoordsX() + item.getWidth(); x += 4) {
				boolean covered = !item.isCollisionPoint(x, y);
				for (SceneNode node : over) {
					covered |= node.isVisible() && node.isCollisionPoint(x, y);
				}
				float distance = (x - centreX) * (x - centreX) + (y - centreY) * (y - centreY);
				if (!covered && (best == null || distance < best[2])) {
					best = new float[] {x, y, distance};
				}
			}
		}
		if (best == null) {
			throw new IllegalStateException("tapItem: " + field + " can't be touched");
		}
		tap(best[0], best[1]);
	}

	protected void drag(float x1, float y1, float x2, float y2) {
		if (dialogInTheWay()) {
			return;
		}
		final int steps = 10;
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= steps; i++) {
			step(FRAME_MS);
			touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		step(FRAME_MS);
		touch(down, MotionEvent.ACTION_UP, x2, y2);
		observe();
	}

	/**
	 * A modal dialog on screen takes every touch, so none reaches the game under it.
	 */
	private boolean dialogInTheWay() {
		if (shownDialog() == null) {
			return false;
		}
		report("touch: dialog in the way");
		return true;
	}

	/**
	 * Down and up through the decor view of the window on top, as a device delivers keys: the
	 * dialog on screen when there is one, else the activity's focused view, then the activity.
	 */
	protected void key(String name) {
		int code;
		if (name.equals("back")) {
			code = KeyEvent.KEYCODE_BACK;
		} else if (name.equals("menu")) {
			code = KeyEvent.KEYCODE_MENU;
		} else {
			throw new IllegalArgumentException("key: back or menu, not " + name);
		}
		Dialog dialog = shownDialog();
		View decor = (dialog != null ? dialog.getWindow() : mActivity.getWindow()).getDecorView();
		long down = SystemClock.uptimeMillis();
		decor.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
		step(FRAME_MS);
		decor.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
		observe();
	}

	/**
	 * Presses the button, or picks the list item, labelled label in the dialog on screen.
	 */
	protected void dialog(String label) {
		Dialog dialog = shownDialog();
		if (dialog == null) {
			throw new IllegalStateException("dialog: no dialog on screen");
		}
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = alert.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE && label.equalsIgnoreCase(button.getText().toString())) {
					button.performClick();
					// The dialog hands the click to its listener and dismisses itself through the looper.
					ShadowLooper.idleMainLooper();
					observe();
					return;
				}
			}
			ListView list = alert.getListView();
			if (list != null) {
				ListAdapter adapter = list.getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (label.equalsIgnoreCase(String.valueOf(adapter.getItem(i)))) {
						list.performItemClick(null, i, adapter.getItemId(i));
						ShadowLooper.idleMainLooper();
						observe();
						return;
					}
				}
			}
		}
		throw new IllegalStateException("dialog: no \"" + label + "\" in " + describe(dialog));
	}

	/**
	 * Home button or another app: the activity pauses and stops, and its window loses the surface.
	 */
	protected void leave() {
		mController.pause().stop();
		mHolder.mDestroyed = true;
		mCoreView.surfaceDestroyed(mHolder);
		observe();
	}

	/**
	 * Back to the game: the activity restarts (restart and start) and resumes, and its window
	 * gets the surface again.
	 */
	protected void comeBack() {
		mController.restart().resume();
		mHolder.mDestroyed = false;
		mCoreView.surfaceCreated(mHolder);
		mCoreView.surfaceChanged(mHolder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		step(FRAME_MS);
	}

	/**
	 * Taps the index-th notification posted (1 the first): its content intent is sent.
	 */
	protected void openNotification(int index) throws Exception {
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		if (index < 1 || index > notifications.size()) {
			throw new IllegalStateException("notification: " + notifications.size() + " posted, no number " + index);
		}
		notifications.get(index - 1).contentIntent.send();
		step(FRAME_MS);
	}

	protected void shot(String file) throws IOException {
		File out = new File(file);
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		try (FileOutputStream stream = new FileOutputStream(out)) {
			mHolder.mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		report("shot: " + out.getPath());
	}

	/**
	 * The board of the level being played, a row a line, each field's type (0 empty).
	 */
	protected List<String> board() {
		List<String> rows = new ArrayList<String>();
		Object board = ReflectionHelpers.getField(GameManager.getInstance(), "mBoard");
		if (board == null) {
			rows.add("board: none");
		} else {
			for (FieldSprite[] row : ((com.norletra.ballsbreaker.boards.def.BoardNormal) board).getCurrentFields()) {
				StringBuilder line = new StringBuilder("board:");
				for (FieldSprite field : row) {
					line.append(' ').append(field.getFieldType());
				}
				rows.add(line.toString());
			}
		}
		for (String row : rows) {
			report(row);
		}
		return rows;
	}

	/**
	 * Moves the device clock on and runs what falls due, then lets the workers finish.
	 */
	protected void later(double hours) throws Exception {
		ShadowSystemClock.advanceBy((long) (hours * 3600 * 1000), TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper();
		WorkManager workManager = WorkManager.getInstance(mApp);
		WorkQuery running = WorkQuery.Builder.fromStates(Arrays.asList(WorkInfo.State.RUNNING)).build();
		int quiet = 0;
		for (int i = 0; i < 100 && quiet < 3; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			quiet = workManager.getWorkInfos(running).get().isEmpty() ? quiet + 1 : 0;
		}
		observe();
	}

	/**
	 * Every saved preference, each file's keys sorted.
	 */
	protected Map<String, Object> prefs() {
		Map<String, Object> all = new TreeMap<String, Object>();
		File[] files = new File(mApp.getApplicationInfo().dataDir, "shared_prefs").listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName().replaceAll("\\.xml$", "");
				for (Map.Entry<String, ?> entry : mApp.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
					all.put(name + ": " + entry.getKey(), entry.getValue());
				}
			}
		}
		for (Map.Entry<String, Object> entry : all.entrySet()) {
			report("prefs: " + entry.getKey() + "=" + entry.getValue());
		}
		return all;
	}

	/**
	 * Puts a Boolean, Integer, Long, Float or String value by its type, as preferences kept from
	 * earlier runs hold it.
	 */
	protected static void put(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, (String) value);
		}
	}

	/** Where a device has a browser and the store: an activity for http, https and market links. */
	protected void installBrowser() {
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		filter.addDataScheme("market");
		pm.addIntentFilterForActivity(browser, filter);
	}

	// ------------------------------------------------------------------ observing

	/**
	 * Simple class name of the state on top of Core's stack, "" when there is none.
	 */
	@SuppressWarnings("unchecked")
	protected String topState() {
		List<Object> states = (List<Object>) ReflectionHelpers.getStaticField(Core.class, "mStates");
		return states.isEmpty() ? "" : states.get(states.size() - 1).getClass().getSimpleName();
	}

	/**
	 * True while a state of that simple class name is on Core's stack.
	 */
	@SuppressWarnings("unchecked")
	protected boolean hasState(String name) {
		for (Object state : (List<Object>) ReflectionHelpers.getStaticField(Core.class, "mStates")) {
			if (state.getClass().getSimpleName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The dialog on screen, the latest shown one first.
	 */
	protected Dialog shownDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private void step(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		// Checkout and WorkManager answer from their own threads onto the main looper.
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		ShadowLooper.idleMainLooper();
		observe();
	}

	private void touch(long downTime, int action, float x, float y) {
		// CoreView multiplies view coordinates by the input scale to get surface pixels.
		float scale = ReflectionHelpers.getStaticField(Core.class, "mInputScale");
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x / scale, y / scale, 0);
		mCoreView.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void observe() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; mLogs < logs.size(); mLogs++) {
			ShadowLog.LogItem item = logs.get(mLogs);
			if (item.tag.equals("StandIn")) {
				report("standin: " + item.msg);
			} else if (!isQuiet(item.tag)) {
				report("log: " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
			}
		}
		String state = topState();
		if (!state.equals(mState)) {
			mState = state;
			report("state: " + state);
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; mDialogs < dialogs.size(); mDialogs++) {
			report("dialog: " + describe(dialogs.get(mDialogs)));
		}
		List<Toast> toasts = shadowOf(mApp).getShownToasts();
		for (; mToasts < toasts.size(); mToasts++) {
			report("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(mToasts)), "text"));
		}
		List<Intent> started = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "startedActivities");
		for (Intent intent : started) {
			if (mIntents.add(intent)) {
				report("intent: " + describe(intent));
			}
		}
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		for (; mNotifications < notifications.size(); mNotifications++) {
			Notification notification = notifications.get(mNotifications);
			report("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	private static boolean isQuiet(String tag) {
		for (String quiet : QUIET_TAGS) {
			if (tag.startsWith(quiet)) {
				return true;
			}
		}
		return false;
	}

	private static String describe(Dialog dialog) {
		StringBuilder text = new StringBuilder();
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			org.robolectric.shadows.ShadowAlertDialog shadow = shadowOf(alert);
			if (shadow.getTitle() != null && shadow.getTitle().length() > 0) {
				text.append("[").append(shadow.getTitle()).append("] ");
			}
			if (shadow.getMessage() != null) {
				text.append(shadow.getMessage()).append(' ');
			}
			if (shadow.getView() != null) {
				appendTexts(shadow.getView(), text);
			}
			if (alert.getListView() != null && alert.getListView().getAdapter() != null) {
				ListAdapter adapter = alert.getListView().getAdapter();
				text.append("items:");
				for (int i = 0; i < adapter.getCount(); i++) {
					text.append(" <").append(adapter.getItem(i)).append('>');
				}
				text.append(' ');
			}
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = alert.getButton(which);
				if (button != null && button.getText().length() > 0) {
					text.append("(").append(button.getText()).append(") ");
				}
			}
		} else {
			text.append(dialog.getClass().getSimpleName()).append(' ');
			appendTexts(dialog.getWindow().getDecorView(), text);
		}
		return text.toString().trim();
	}

	/**
	 * ACTION data and the text extra (an explicit intent names its activity for the action); a
	 * chooser, the intent inside it.
	 */
	private static String describe(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
			intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		StringBuilder text = new StringBuilder(intent.getAction() != null ? intent.getAction() : intent.getComponent().flattenToShortString());
		if (intent.getDataString() != null) {
			text.append(' ').append(intent.getDataString());
		}
		if (intent.getCharSequenceExtra(Intent.EXTRA_TEXT) != null) {
			text.append(' ').append(intent.getCharSequenceExtra(Intent.EXTRA_TEXT));
		}
		return text.toString();
	}

	private static void appendTexts(View view, StringBuilder text) {
		if (view instanceof TextView && !(view instanceof Button) && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				appendTexts(group.getChildAt(i), text);
			}
		}
	}

	protected void report(String line) {
		mEvents.add(line);
		if (mEcho) {
			System.out.println(line);
		}
	}
}
