/*
 * Extends a cocos2d menu so that its items grow with a bouncing animation while pressed. The two
 * factories build one CCMenuItemSprite from a normal and a selected image, taken from files or
 * from cached sprite frames, and wrap it in a GrowButton. The overridden touch handlers keep the
 * base menu's waiting and tracking states. A touch that begins on an item selects and grows it,
 * moving between items swaps the selection, and ending or cancelling the touch shrinks the item
 * back; only an ended touch activates the item, firing its target selector.
 */
package moin.brain;

import android.view.MotionEvent;

import org.cocos2d.actions.ease.CCEaseBackOut;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class GrowButton extends CCMenu {

	public static GrowButton buttonWithSprite(String image, String select, CCNode aTarget, String aSelector) {

		CCSprite spriteImage = CCSprite.sprite(image);
		CCSprite spriteSelect = CCSprite.sprite(select);

		CCMenuItem item = CCMenuItemSprite.item(spriteImage, spriteSelect, aTarget, aSelector);

		return new GrowButton(item);
	}
	
	/**
	 * Both names must already be loaded in the shared sprite frame cache; the assertions run only
	 * when Java assertions are enabled, and otherwise a missing frame goes straight on to sprite
	 * creation.
	 */
	public static GrowButton buttonWithSpriteFrame(String image, String select, CCNode aTarget, String aSelector) {

		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(image);
		CCSpriteFrame selectframe = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(select);
		
		CCSprite spImage = CCSprite.sprite(frame);
		CCSprite spSelect = CCSprite.sprite(selectframe);
		
		assert(spImage != null);
		assert(spSelect != null);

		CCMenuItem item = CCMenuItemSprite.item(spImage, spSelect, aTarget, aSelector);
		
		return new GrowButton(item);
	}

	/**
	 * Protected so that buttons are made only through the two factories or subclasses.
	 */
	protected GrowButton(CCMenuItem ... items) {
		super(items);
	}

	/**
	 * Runs three 0.1 s scale steps with back-out easing, to 1.2, then 1.15, then 1.2 again, so the
	 * item overshoots and settles enlarged after about 0.3 s.
	 */
	private void animateFocusMenuItem(CCMenuItem aItem) {

		if(aItem != null) {

			float scale=1.2f;

			CCIntervalAction a1=CCScaleTo.action(.1f,1.2f);
			CCIntervalAction e1=CCEaseBackOut.action(a1);
			CCIntervalAction a2=CCScaleTo.action(.1f,1.15f);
			CCIntervalAction e2=CCEaseBackOut.action(a2);
			CCIntervalAction a3=CCScaleTo.action(.1f, scale);
			CCIntervalAction e3=CCEaseBackOut.action(a3);
			CCIntervalAction ea=CCSequence.actions(e1, e2, e3);

			aItem.runAction(ea);
		}
	}

	/**
	 * Four 0.1 s steps, to 1.0, 1.05, 1.0 and 1.0, return the item to normal size with a small
	 * bounce; a null item is ignored, which the touch-end handlers rely on when the touch finished
	 * off every item.
	 */
	private void animateFocusLoseMenuItem(CCMenuItem aItem) {

		if(aItem != null) {

			float fScale1=1.0f;
			float fScale2=1.05f;
			float fScale3=1.0f;
			float fScale4=1.0f;

			CCIntervalAction a1=CCScaleTo.action(.1f, fScale1 );
			CCIntervalAction e1=CCEaseBackOut.action(a1);

			CCIntervalAction a2=CCScaleTo.action(.1f, fScale2);
			CCIntervalAction e2=CCEaseBackOut.action(a2);

			CCIntervalAction a3=CCScaleTo.action(.1f, fScale3);
			CCIntervalAction e3=CCEaseBackOut.action(a3);

			CCIntervalAction a4=CCScaleTo.action(.1f, fScale4);
			CCIntervalAction e4=CCEaseBackOut.action(a4);

			CCIntervalAction ea=CCSequence.actions(e1, e2, e3, e4);

			aItem.runAction(ea);
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		// The menu claims the touch only when it is idle and visible; returning false leaves the
		// event for other handlers.
		if(state == CCMenu.MenuState.kMenuStateWaiting && visible_) {

			selectedItem = itemForTouch(event);		

			if(selectedItem !=null) {

				selectedItem.selected();

				animateFocusMenuItem(selectedItem);

				state = CCMenu.MenuState.kMenuStateTrackingTouch;
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		if(state == CCMenu.MenuState.kMenuStateTrackingTouch) {

			if(selectedItem !=null) {

				selectedItem.unselected();
				// unselected runs before activate, so the item is back on its normal image before
				// its selector runs.
				selectedItem.activate();
			}

			state = CCMenu.MenuState.kMenuStateWaiting;
			// selectedItem is null here if the touch moved off every item, and then nothing was
			// activated.
			animateFocusLoseMenuItem(selectedItem);
			return true;
		}

		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {

		if(state == CCMenu.MenuState.kMenuStateTrackingTouch) {

			if(selectedItem !=null) {
				selectedItem.unselected();
			}

			state = CCMenu.MenuState.kMenuStateWaiting;
			animateFocusLoseMenuItem(selectedItem);
			return true;
		}

		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		if(state == CCMenu.MenuState.kMenuStateTrackingTouch) {

			CCMenuItem currentItem = itemForTouch(event);

			// Dragging onto a different item shrinks and unselects the old one, but the new one is
			// only selected, without the grow animation; dragging off all items leaves
			// selectedItem null.
			if (currentItem != selectedItem) {
				if (selectedItem != null) {

					animateFocusLoseMenuItem(selectedItem);
					selectedItem.unselected();
				}
				selectedItem = currentItem;

				if (selectedItem != null) {
					selectedItem.selected();
				}
			}
			// Returns true while tracking, even when the selection did not change, so the menu
			// keeps the touch.
			return true;
		}

		return false;
	}
}
