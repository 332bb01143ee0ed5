// Stand-in for the cocos2d-android engine (no registry serves it): wraps an action; the stand-in's ease
// is plain, so the wrapped action runs at its own pace.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCActionEase extends CCIntervalAction {
	private final CCIntervalAction other;

	protected CCActionEase(CCIntervalAction action) {
		super(action.getDuration());
		other = action;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		other.start(aTarget);
	}

	@Override
	public void update(float t) {
		other.update(t);
	}
}
