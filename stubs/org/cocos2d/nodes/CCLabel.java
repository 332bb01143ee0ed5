// Stand-in for the cocos2d-android engine (no registry serves it): a node holding a text in a font from the
// app's assets (not drawn); a missing font fails.
package org.cocos2d.nodes;

import android.graphics.Typeface;

import org.cocos2d.types.CGSize;

/**
 * The content size stays zero, as inherited from CCNode, unlike cocos2d, where a label's size is
 * that of its rendered text.
 */
public class CCLabel extends CCNode {
	public enum TextAlignment { CENTER }

	private String string;
	private final Typeface typeface;
	private final float fontSize;
	private int opacity = 255;

	/**
	 * The dimensions and the alignment are ignored here, unlike cocos2d, which lays the text out
	 * in a box of those dimensions with that alignment.
	 */
	public static CCLabel makeLabel(String string, CGSize dimensions, TextAlignment alignment, String fontname, float fontsize) {
		return new CCLabel(string, fontname, fontsize);
	}

	public static CCLabel makeLabel(String string, String fontname, float fontsize) {
		return new CCLabel(string, fontname, fontsize);
	}

	protected CCLabel(String string, String fontname, float fontsize) {
		this.string = string;
		typeface = Typeface.createFromAsset(CCDirector.sharedDirector().getActivity().getAssets(), fontname);
		fontSize = fontsize;
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
