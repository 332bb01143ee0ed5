// Stand-in for the cocos2d-android engine (no registry serves it): a frame covering one whole image.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCSpriteFrame {
	private final CCTexture2D texture;

	CCSpriteFrame(CCTexture2D texture) {
		this.texture = texture;
	}

	public CCTexture2D getTexture() {
		return texture;
	}
}
