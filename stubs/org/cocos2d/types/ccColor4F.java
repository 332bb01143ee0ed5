// Stand-in for the cocos2d-android engine (no registry serves it): an RGBA colour of floats.
package org.cocos2d.types;

public class ccColor4F {
	public float r, g, b, a;
}
