// Stand-in for the cocos2d-android engine (no registry serves it): a node that may take the view's touches.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	protected boolean isTouchEnabled_;

	public void setIsTouchEnabled(boolean enabled) {
		// Only stores the flag, while cocos2d also adds or removes a running layer with its touch
		// dispatcher here.
		isTouchEnabled_ = enabled;
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled_;
	}

	/** Keys reach the game through its activity. */
	public void setIsKeyEnabled(boolean enabled) {
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
