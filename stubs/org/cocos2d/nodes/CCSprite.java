// Stand-in for the cocos2d-android engine (no registry serves it): a node showing a texture (not drawn).
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
	private CCTexture2D texture;
	private int opacity = 255;

	public static CCSprite sprite(String filepath) {
		return new CCSprite(CCTextureCache.sharedTextureCache().addImage(filepath));
	}

	/**
	 * Only the frame's texture is kept, so the sprite takes the whole image's size; cocos2d takes
	 * its texture rect from the frame's rect.
	 */
	public static CCSprite sprite(CCSpriteFrame frame) {
		return new CCSprite(frame.getTexture());
	}

	protected CCSprite(CCTexture2D texture) {
		this.texture = texture;
	}

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
	}

	public CGRect getTextureRect() {
		return CGRect.make(0, 0, texture.getWidth(), texture.getHeight());
	}

	@Override
	public CGSize getContentSize() {
		return CGSize.make(texture.getWidth(), texture.getHeight());
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
