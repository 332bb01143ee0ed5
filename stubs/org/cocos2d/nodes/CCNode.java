// Stand-in for the cocos2d-android engine (no registry serves it): a node of the scene tree. Nothing is
// drawn; the tree, the transforms' values, the schedules and the actions are kept as the game uses them.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
	protected boolean visible_ = true;
	private final CGPoint position = CGPoint.make(0, 0);
	private final CGPoint anchorPoint = CGPoint.make(0.5f, 0.5f);
	private float scaleX = 1, scaleY = 1, rotation;
	private int zOrder;
	private CCNode parent;
	private boolean isRunning;
	private final List<CCNode> children = new ArrayList<CCNode>();
	private final List<UpdateCallback> callbacks = new ArrayList<UpdateCallback>();
	private final List<CCIntervalAction> actions = new ArrayList<CCIntervalAction>();

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	/** Children stay in z order, a new child after those of the same z. */
	public void addChild(CCNode child, int z) {
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		child.zOrder = z;
		child.parent = this;
		children.add(i, child);
		if (isRunning)
			child.onEnter();
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent == null)
			return;
		parent.children.remove(this);
		parent = null;
		if (isRunning)
			onExit();
		if (cleanup) {
			actions.clear();
			callbacks.clear();
		}
	}

	public List<CCNode> getChildren() {
		return new ArrayList<CCNode>(children);
	}

	public CCNode getParent() {
		return parent;
	}

	public void onEnter() {
		isRunning = true;
		for (CCNode child : getChildren())
			child.onEnter();
	}

	/** Leaving stops the node's actions and schedules. */
	public void onExit() {
		for (CCNode child : getChildren())
			child.onExit();
		isRunning = false;
		actions.clear();
		callbacks.clear();
	}

	public void schedule(UpdateCallback callback) {
		callbacks.add(callback);
	}

	public void unschedule(UpdateCallback callback) {
		callbacks.remove(callback);
	}

	public CCIntervalAction runAction(CCIntervalAction action) {
		action.start(this);
		actions.add(action);
		return action;
	}

	/** One frame of the director: this node's schedules and actions, then its children's. */
	void frame(float dt) {
		for (UpdateCallback callback : new ArrayList<UpdateCallback>(callbacks))
			callback.update(dt);
		for (CCIntervalAction action : new ArrayList<CCIntervalAction>(actions)) {
			action.step(dt);
			if (action.isDone())
				actions.remove(action);
		}
		for (CCNode child : getChildren())
			if (child.parent == this)
				child.frame(dt);
	}

	public void visit(GL10 gl) {
		if (!visible_)
			return;
		draw(gl);
		for (CCNode child : getChildren())
			child.visit(gl);
	}

	public void draw(GL10 gl) {
	}

	/** The point is copied. */
	public void setPosition(CGPoint point) {
		setPosition(point.x, point.y);
	}

	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
	}

	public CGPoint getPosition() {
		return position;
	}

	public void setScale(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public float getScale() {
		return scaleX;
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleY(float scale) {
		scaleY = scale;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint.x = x;
		anchorPoint.y = y;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	public boolean getVisible() {
		return visible_;
	}

	public CGSize getContentSize() {
		return CGSize.make(0, 0);
	}
}
