/*
 * Contract for objects that advance their own state one step per call.
 */
package com.brabetix.monkey;

public interface Logical {

	void logic();
}
