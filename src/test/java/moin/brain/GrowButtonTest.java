/*
 * Checks GrowButton in a scene of its own. While pressed, it scales its child up to 1.2. On
 * release it settles back to 1 and calls the target's method, given by name, only when the finger
 * lifts over it. A drag off the button or a cancelled touch settles it back without the call.
 */
package moin.brain;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrowButtonTest {
	/**
	 * The button is handed press only by its name; pressed counts the calls that reach it.
	 */
	public static class Target extends CCLayer {
		int pressed;

		public void press(Object sender) {
			pressed++;
		}
	}

	@Test
	public void growsWhilePressedAndCallsTargetWhenReleasedOverIt() {
		Player player = new Player();
		Target target = new Target();
		GrowButton button = GrowButton.buttonWithSprite("btn_ok_1.png", "btn_ok_2.png", target, "press");
		button.setPosition(100, 100);
		target.addChild(button);
		CCScene scene = CCScene.node();
		scene.addChild(target);
		CCDirector.sharedDirector().replaceScene(scene);
		// One frame lets the director start the new scene before any touch arrives.
		player.frames(1);
		// The scale is read on the button's first child, the node that grows, not on the button
		// itself.
		CCNode item = button.getChildren().get(0);

		player.touch(MotionEvent.ACTION_DOWN, 100, 100);
		// Thirty frames, about 480 ms, give the grow time to finish.
		player.frames(30);
		assertEquals(1.2f, item.getScale(), 0.001f);
		player.touch(MotionEvent.ACTION_UP, 100, 100);
		player.frames(30);
		assertEquals(1f, item.getScale(), 0.001f);
		assertEquals(1, target.pressed);

		// dragged off before release: it settles back and calls nothing
		player.touch(MotionEvent.ACTION_DOWN, 100, 100);
		player.frames(30);
		player.touch(MotionEvent.ACTION_MOVE, 300, 300);
		player.touch(MotionEvent.ACTION_UP, 300, 300);
		player.frames(30);
		assertEquals(1f, item.getScale(), 0.001f);
		assertEquals(1, target.pressed);

		// a cancelled touch settles back too and calls nothing
		player.touch(MotionEvent.ACTION_DOWN, 100, 100);
		player.frames(30);
		player.touch(MotionEvent.ACTION_CANCEL, 100, 100);
		player.frames(30);
		assertEquals(1f, item.getScale(), 0.001f);
		assertEquals(1, target.pressed);
	}
}
