// Stand-in for the cocos2d-android engine (no registry serves it): a layer of menu items; it tracks the
// touched item and activates it when the touch ends over it.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
	public enum MenuState { kMenuStateWaiting, kMenuStateTrackingTouch }

	protected MenuState state = MenuState.kMenuStateWaiting;
	protected CCMenuItem selectedItem;

	public static CCMenu menu(CCMenuItem... items) {
		return new CCMenu(items);
	}

	protected CCMenu(CCMenuItem... items) {
		for (CCMenuItem item : items)
			addChild(item);
	}

	/** The visible item whose box, in the menu's coordinates, holds the touch. */
	protected CCMenuItem itemForTouch(MotionEvent event) {
		CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// Only the menu's own position is subtracted, so its scale, rotation and parents'
		// transforms are ignored, and the box below is centred on the item's position; cocos2d
		// converts the touch into node space through the full transform and takes each item's rect
		// from its anchor point.
		float x = touch.x - getPosition().x;
		float y = touch.y - getPosition().y;
		for (CCNode child : getChildren()) {
			CCMenuItem item = (CCMenuItem) child;
			CGSize size = item.getContentSize();
			if (item.getVisible()
					&& Math.abs(x - item.getPosition().x) <= size.width * item.getScaleX() / 2
					&& Math.abs(y - item.getPosition().y) <= size.height * item.getScaleY() / 2)
				return item;
		}
		return null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (state != MenuState.kMenuStateWaiting || !visible_)
			return false;
		selectedItem = itemForTouch(event);
		if (selectedItem == null)
			return false;
		selectedItem.selected();
		state = MenuState.kMenuStateTrackingTouch;
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (state != MenuState.kMenuStateTrackingTouch)
			return false;
		CCMenuItem currentItem = itemForTouch(event);
		if (currentItem != selectedItem) {
			if (selectedItem != null)
				selectedItem.unselected();
			selectedItem = currentItem;
			if (selectedItem != null)
				selectedItem.selected();
		}
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (state != MenuState.kMenuStateTrackingTouch)
			return false;
		if (selectedItem != null) {
			selectedItem.unselected();
			selectedItem.activate();
		}
		state = MenuState.kMenuStateWaiting;
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		if (state != MenuState.kMenuStateTrackingTouch)
			return false;
		if (selectedItem != null)
			selectedItem.unselected();
		state = MenuState.kMenuStateWaiting;
		return true;
	}
}
