/*
 * Receives the game object that a screen found under a touch.
 */
package com.brabetix.monkey;

public interface onTouchedListener{

	void onTouched(DrawbleGameObject gameObject);
}
