// Stand-in for the cocos2d-android engine (no registry serves it): a plain ease around an action.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/**
 * Applies no curve here, unlike cocos2d, whose back-out ease overshoots the end and comes back.
 */
public class CCEaseBackOut extends CCActionEase {
	public static CCEaseBackOut action(CCIntervalAction action) {
		return new CCEaseBackOut(action);
	}

	protected CCEaseBackOut(CCIntervalAction action) {
		super(action);
	}
}
