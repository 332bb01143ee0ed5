// Stand-in for the cocos2d-android engine (no registry serves it): runs its actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCIntervalAction[] actions;
	private int index;
	private float begin;

	public static CCSequence actions(CCIntervalAction... actions) {
		float duration = 0;
		for (CCIntervalAction action : actions)
			duration += action.getDuration();
		return new CCSequence(duration, actions);
	}

	protected CCSequence(float duration, CCIntervalAction[] actions) {
		super(duration);
		this.actions = actions;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		index = 0;
		begin = 0;
		actions[0].start(aTarget);
	}

	@Override
	public void update(float t) {
		float time = t * getDuration();
		// finish each action whose time has passed and start the next one from where it left the node
		while (index < actions.length - 1 && time >= begin + actions[index].getDuration()) {
			actions[index].update(1);
			begin += actions[index].getDuration();
			actions[++index].start(target);
		}
		CCIntervalAction action = actions[index];
		action.update(action.getDuration() > 0 ? Math.min(1, (time - begin) / action.getDuration()) : 1);
	}
}
