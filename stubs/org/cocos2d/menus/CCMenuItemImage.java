// Stand-in for the cocos2d-android engine (no registry serves it): a sprite menu item from two image files.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItemSprite {
	public static CCMenuItemImage item(String normalFile, String selectedFile, CCNode target, String selector) {
		return new CCMenuItemImage(CCSprite.sprite(normalFile), CCSprite.sprite(selectedFile), target, selector);
	}

	protected CCMenuItemImage(CCSprite normalSprite, CCSprite selectedSprite, CCNode target, String selector) {
		super(normalSprite, selectedSprite, target, selector);
	}
}
