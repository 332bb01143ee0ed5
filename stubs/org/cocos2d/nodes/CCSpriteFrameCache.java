// Stand-in for the cocos2d-android engine (no registry serves it): the frame of an image is the whole image.
package org.cocos2d.nodes;

public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache sharedSpriteFrameCache_ = new CCSpriteFrameCache();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		return sharedSpriteFrameCache_;
	}

	/**
	 * The name is opened as an image file in the app's assets, and a new frame is made on every
	 * call, unlike cocos2d, which looks the name up among frames added earlier from a sprite
	 * sheet.
	 */
	public CCSpriteFrame getSpriteFrame(String name) {
		return new CCSpriteFrame(CCTextureCache.sharedTextureCache().addImage(name));
	}
}
