/*
 * Plays the game from test code. It builds and resumes StarterActivity under Robolectric, runs the
 * director's frames by advancing the paused main looper 16 ms at a time, and sends touches to the
 * GL surface view after flipping y from layer coordinates. Higher steps build on these: startGame
 * taps Start once the splash is gone, awaitPath and watch wait out the engine's worker thread and
 * its lit path, and trace drags one finger through cells. path, field and label read the game's
 * state, by reflection where fields are private. Calls must follow the game's order: startGame,
 * then watch, then trace, and path only while Global.m_nCurrentDotCount still matches the path.
 */
package moin.brain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the game as a player would and drives it by frames and touches in layer coordinates. */
class Player {
	final ActivityController<StarterActivity> controller;
	final StarterActivity activity;
	private final CCGLSurfaceView view;

	Player() {
		// the host's part: Robolectric's media player learns the raw resources
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup runs create, start and resume, so the first scene is running on return.
		controller = Robolectric.buildActivity(StarterActivity.class).setup();
		// each test is a new launch: a level-up animation left running by an earlier test is not
		Global.m_bLevelUp = false;
		activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The surface view is the first child of content's first child.
		view = (CCGLSurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** Runs n frames of the engine. */
	void frames(int n) {
		// Frames come from work posted to the main looper, so 16 ms stands for one frame: 21
		// frames is 336 ms. Work on other threads does not advance with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * n));
	}

	/** The first layer of the running scene. */
	@SuppressWarnings("unchecked")
	<T extends CCNode> T layer() {
		// The type is the caller's choice: a wrong one throws ClassCastException where the result
		// is assigned.
		return (T) CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Layer y grows upward and view y downward, so y is flipped against the window height:
		// layer y 100 in a window 960 high lands at view y 860.
		float height = CCDirector.sharedDirector().winSize().height;
		// Down time and event time are both now, with meta state 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, height - y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** From the splash through the main menu's Start button to a new game. */
	GameLayer startGame() {
		// Twenty-one frames get past the splash. Start sits at the screen's centre, 540 scaled
		// units up, and one frame lets the game scene come in.
		frames(21);
		tap(Global.camera_width / 2, 540 * Global.scaled_height);
		frames(1);
		return layer();
	}

	/** Runs frames until the engine's worker starts on a path, then waits for the path. */
	void awaitPath(GameLayer game) throws InterruptedException {
		// First phase, counted in frames: run up to 300 frames until the worker has started or the
		// path is already drawing.
		for (int i = 0; i < 300 && !game.m_bThreadFlag && !game.m_bEngineDrawing; i++)
			frames(1);
		// Second phase, by wall clock: the worker runs on its own thread, so frames do not speed
		// it up. Wait up to 5 s for it to end and for drawing to begin. On timeout this returns
		// quietly, and the test fails at a later check.
		long end = System.currentTimeMillis() + 5000;
		while ((game.m_bThreadFlag || !game.m_bEngineDrawing) && System.currentTimeMillis() < end)
			Thread.sleep(5);
	}

	/** Waits for the engine's path and watches it until the player may trace. */
	void watch(GameLayer game) throws InterruptedException {
		awaitPath(game);
		// Ten frames per dot plus one, matching the 10 frames between lit dots.
		frames(10 * Global.m_nCurrentDotCount + 1);
	}

	/** Traces the given cells (row, column pairs) with one finger. */
	void trace(GameLayer game, int... cells) throws Exception {
		CGPoint[][] dots = (CGPoint[][]) field(game, "m_ptDot");
		// cells holds row and column pairs and needs at least one pair; with a single pair, the
		// finger goes down and up on the same dot.
		touch(MotionEvent.ACTION_DOWN, dots[cells[0]][cells[1]].x, dots[cells[0]][cells[1]].y);
		for (int i = 2; i < cells.length; i += 2)
			touch(MotionEvent.ACTION_MOVE, dots[cells[i]][cells[i + 1]].x, dots[cells[i]][cells[i + 1]].y);
		touch(MotionEvent.ACTION_UP, dots[cells[cells.length - 2]][cells[cells.length - 1]].x,
				dots[cells[cells.length - 2]][cells[cells.length - 1]].y);
	}

	/** The engine's path as row, column pairs. */
	static int[] path(GameLayer game) {
		// Sized from Global's dot count, not the engine's array, which has slots past the path's
		// end.
		int[] cells = new int[Global.m_nCurrentDotCount * 2];
		for (int i = 0; i < Global.m_nCurrentDotCount; i++) {
			cells[2 * i] = game.m_Engine.m_pDotData[i].getRow();
			cells[2 * i + 1] = game.m_Engine.m_pDotData[i].getCol();
		}
		return cells;
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static String label(Object owner, String name) throws Exception {
		return ((CCLabel) field(owner, name)).getString();
	}
}
