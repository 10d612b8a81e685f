/*
 * Contract for objects that shift their position by a given offset.
 */
package com.brabetix.monkey;

public interface Moveable {
	
	void move(float dx,float dy);
}
