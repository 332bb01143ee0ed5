// Stand-in for the cocos2d-android engine (no registry serves it): what CCNode.schedule calls each frame.
package org.cocos2d.actions;

public interface UpdateCallback {
	void update(float d);
}
