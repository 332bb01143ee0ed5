// Stand-in for the cocos2d-android engine (no registry serves it): the size of a loaded image.
package org.cocos2d.opengl;

public class CCTexture2D {
	private final int width, height;

	public CCTexture2D(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
