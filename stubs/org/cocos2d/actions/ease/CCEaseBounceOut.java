// Stand-in for the cocos2d-android engine (no registry serves it): a plain ease around an action.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/**
 * Applies no curve here, unlike cocos2d, whose bounce-out ease bounces before settling at the end.
 */
public class CCEaseBounceOut extends CCActionEase {
	public static CCEaseBounceOut action(CCIntervalAction action) {
		return new CCEaseBounceOut(action);
	}

	protected CCEaseBounceOut(CCIntervalAction action) {
		super(action);
	}
}
