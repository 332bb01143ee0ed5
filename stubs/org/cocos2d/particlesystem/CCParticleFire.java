// Stand-in for the cocos2d-android engine (no registry serves it): no particle is drawn; the node lasts its
// duration and, when told to, then removes itself.
package org.cocos2d.particlesystem;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor4F;

public class CCParticleFire extends CCNode {
	private float duration, elapsed;
	private boolean autoRemoveOnFinish;

	private final UpdateCallback finish = new UpdateCallback() {
		@Override
		public void update(float d) {
			elapsed += d;
			if (autoRemoveOnFinish && elapsed >= duration)
				removeFromParentAndCleanup(true);
		}
	};

	public static CCParticleFire node() {
		return new CCParticleFire();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		schedule(finish);
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setAutoRemoveOnFinish(boolean autoRemove) {
		autoRemoveOnFinish = autoRemove;
	}

	// The look of the particles: nothing is drawn.
	public void setLife(float life) {
	}

	public void setLifeVar(float lifeVar) {
	}

	public void setStartSize(float size) {
	}

	public void setStartSizeVar(float sizeVar) {
	}

	public void setEndSize(float size) {
	}

	public void setEndSizeVar(float sizeVar) {
	}

	public void setSpeed(float speed) {
	}

	public void setSpeedVar(float speedVar) {
	}

	public void setStartColor(ccColor4F color) {
	}

	public void setStartColorVar(ccColor4F color) {
	}

	public void setEndColor(ccColor4F color) {
	}

	public void setEndColorVar(ccColor4F color) {
	}
}
