// Stand-in for the cocos2d-android engine (no registry serves it): moves its node by delta over the duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
	private final CGPoint delta;
	private CGPoint startPosition;

	public static CCMoveBy action(float duration, CGPoint delta) {
		return new CCMoveBy(duration, delta);
	}

	protected CCMoveBy(float duration, CGPoint delta) {
		super(duration);
		this.delta = CGPoint.make(delta.x, delta.y);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startPosition = CGPoint.make(aTarget.getPosition().x, aTarget.getPosition().y);
	}

	@Override
	public void update(float t) {
		target.setPosition(startPosition.x + delta.x * t, startPosition.y + delta.y * t);
	}
}
