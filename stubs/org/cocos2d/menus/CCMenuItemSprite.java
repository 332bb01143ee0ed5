// Stand-in for the cocos2d-android engine (no registry serves it): a menu item showing its normal image,
// or its selected one while selected.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

public class CCMenuItemSprite extends CCMenuItem {
	private final CCSprite normalImage, selectedImage;

	public static CCMenuItemSprite item(CCSprite normalSprite, CCSprite selectedSprite, CCNode target, String selector) {
		return new CCMenuItemSprite(normalSprite, selectedSprite, target, selector);
	}

	protected CCMenuItemSprite(CCSprite normalSprite, CCSprite selectedSprite, CCNode target, String selector) {
		super(target, selector);
		normalImage = normalSprite;
		selectedImage = selectedSprite;
		addChild(normalImage);
		addChild(selectedImage);
		unselected();
	}

	@Override
	public CGSize getContentSize() {
		return normalImage.getContentSize();
	}

	@Override
	public void selected() {
		normalImage.setVisible(false);
		selectedImage.setVisible(true);
	}

	@Override
	public void unselected() {
		normalImage.setVisible(true);
		selectedImage.setVisible(false);
	}
}
