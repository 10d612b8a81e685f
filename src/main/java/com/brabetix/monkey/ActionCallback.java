/*
 * Callback a sprite invokes, passing itself, when a timed move ends.
 */
package com.brabetix.monkey;

public interface ActionCallback{
	
	void onActionEnd(Sprite sprite);

}
