// Stand-in for the cocos2d-android engine (no registry serves it): the fade is not drawn, so the
// transition is the incoming scene itself.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.ccColor3B;

public class CCFadeTransition {
	/**
	 * The duration and the color are ignored here, unlike cocos2d, whose transition is a scene of
	 * its own that fades out through the color over duration seconds before the new scene shows.
	 */
	public static CCScene transition(float duration, CCScene scene, ccColor3B color) {
		return scene;
	}
}
