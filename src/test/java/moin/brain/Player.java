package moin.brain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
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
		controller = Robolectric.buildActivity(StarterActivity.class).setup();
		activity = controller.get();
		view = find(activity.getWindow().getDecorView());
	}

	private static CCGLSurfaceView find(android.view.View v) {
		if (v instanceof CCGLSurfaceView)
			return (CCGLSurfaceView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				CCGLSurfaceView found = find(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs n frames of the engine. */
	void frames(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * n));
	}

	/** The first layer of the running scene. */
	@SuppressWarnings("unchecked")
	<T extends CCNode> T layer() {
		return (T) CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		float height = CCDirector.sharedDirector().winSize().height;
		MotionEvent event = MotionEvent.obtain(now, now, action, x, height - y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
}
