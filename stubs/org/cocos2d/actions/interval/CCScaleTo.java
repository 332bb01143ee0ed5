// Stand-in for the cocos2d-android engine (no registry serves it): scales its node to a scale over the duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	private final float endScale;
	private float startScaleX, startScaleY;

	public static CCScaleTo action(float duration, float scale) {
		return new CCScaleTo(duration, scale);
	}

	protected CCScaleTo(float duration, float scale) {
		super(duration);
		endScale = scale;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startScaleX = aTarget.getScaleX();
		startScaleY = aTarget.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(startScaleX + (endScale - startScaleX) * t);
		target.setScaleY(startScaleY + (endScale - startScaleY) * t);
	}
}
