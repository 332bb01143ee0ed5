// Stand-in for the cocos2d-android engine (no registry serves it): runs the scenes on the main looper,
// one frame every 1/60 s while resumed, and hands the view's touches to the running scene. The GL10 it
// gives to visit does nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final CCDirector sharedDirector_ = new CCDirector();
	private static final long FRAME_MILLIS = 1000 / 60;

	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	private Activity activity;
	private Handler handler;
	private boolean resumed;
	private long lastFrame;
	private CCScene runningScene, nextScene;
	private CCMenu touchedMenu;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, FRAME_MILLIS);
			drawScene();
		}
	};

	public static CCDirector sharedDirector() {
		return sharedDirector_;
	}

	public void attachInView(View view) {
		if (handler != null)
			handler.removeCallbacks(frame);
		activity = (Activity) view.getContext();
		handler = new Handler(Looper.getMainLooper());
		resumed = false;
	}

	public Activity getActivity() {
		return activity;
	}

	public CGSize winSize() {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return CGSize.make(metrics.widthPixels, metrics.heightPixels);
	}

	/** Screen y runs down, layer y runs up. */
	public CGPoint convertToGL(CGPoint point) {
		return CGPoint.make(point.x, winSize().height - point.y);
	}

	public void runWithScene(CCScene scene) {
		runningScene = scene;
		nextScene = null;
		scene.onEnter();
	}

	/** The swap comes at the start of the next frame: the caller goes on using the old scene. */
	public void replaceScene(CCScene scene) {
		nextScene = scene;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void onResume() {
		if (resumed)
			return;
		resumed = true;
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, FRAME_MILLIS);
	}

	public void onPause() {
		resumed = false;
		handler.removeCallbacks(frame);
	}

	public void end() {
		onPause();
		if (runningScene != null)
			runningScene.onExit();
		runningScene = null;
		nextScene = null;
	}

	private void drawScene() {
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastFrame) / 1000f;
		lastFrame = now;
		if (nextScene != null) {
			CCScene oldScene = runningScene;
			runningScene = nextScene;
			nextScene = null;
			touchedMenu = null;
			if (oldScene != null)
				oldScene.onExit();
			runningScene.onEnter();
		}
		if (runningScene == null)
			return;
		((CCNode) runningScene).frame(dt);
		runningScene.visit(gl);
	}

	/**
	 * A touch goes first to the visible menus, the top one first; a menu that takes it gets its moves,
	 * end and cancel. Otherwise every touch-enabled layer gets it.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (runningScene == null)
			return;
		int action = event.getActionMasked();
		List<CCMenu> menus = new ArrayList<CCMenu>();
		List<CCLayer> layers = new ArrayList<CCLayer>();
		collectTouchTargets(runningScene, menus, layers);
		if (action == MotionEvent.ACTION_DOWN) {
			touchedMenu = null;
			for (int i = menus.size() - 1; i >= 0; i--) {
				if (menus.get(i).ccTouchesBegan(event)) {
					touchedMenu = menus.get(i);
					return;
				}
			}
		}
		if (touchedMenu != null) {
			layers.clear();
			layers.add(touchedMenu);
		}
		for (CCLayer layer : layers) {
			if (action == MotionEvent.ACTION_DOWN)
				layer.ccTouchesBegan(event);
			else if (action == MotionEvent.ACTION_MOVE)
				layer.ccTouchesMoved(event);
			else if (action == MotionEvent.ACTION_UP)
				layer.ccTouchesEnded(event);
			else if (action == MotionEvent.ACTION_CANCEL)
				layer.ccTouchesCancelled(event);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			touchedMenu = null;
	}

	/** The visible menus and the visible touch-enabled layers, in the order they are drawn. */
	private void collectTouchTargets(CCNode node, List<CCMenu> menus, List<CCLayer> layers) {
		if (!node.getVisible())
			return;
		if (node instanceof CCMenu)
			menus.add((CCMenu) node);
		else if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled())
			layers.add((CCLayer) node);
		for (CCNode child : node.getChildren())
			collectTouchTargets(child, menus, layers);
	}
}
