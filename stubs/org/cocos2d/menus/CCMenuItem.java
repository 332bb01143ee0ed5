// Stand-in for the cocos2d-android engine (no registry serves it): a menu item that calls its target's
// public method named by the selector, with the item as its argument.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

public abstract class CCMenuItem extends CCNode {
	private final CCNode target;
	private final String selector;

	protected CCMenuItem(CCNode target, String selector) {
		this.target = target;
		this.selector = selector;
	}

	public abstract void selected();

	public abstract void unselected();

	public void activate() {
		try {
			Method method = target.getClass().getMethod(selector, Object.class);
			// the target's class may be package-private
			method.setAccessible(true);
			method.invoke(target, this);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no public method " + selector + "(Object) on the target", e);
		}
	}
}
