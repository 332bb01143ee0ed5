// Stand-in for the cocos2d-android engine (no registry serves it): an action that runs over a duration,
// stepped by the director's frames while its node is in the running scene.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction {
	protected CCNode target;
	private final float duration;
	private float elapsed;

	protected CCIntervalAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	public void start(CCNode aTarget) {
		target = aTarget;
		elapsed = 0;
	}

	public void step(float dt) {
		elapsed += dt;
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
	}

	public boolean isDone() {
		return elapsed >= duration;
	}

	/** t runs from 0 at the start to 1 at the end. */
	public abstract void update(float t);
}
