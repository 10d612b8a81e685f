/*
 * A single static check that returns false.
 */
package com.brabetix.monkey;

public class Monkey {

	public static boolean isUserAMonkey() {
		return false; 
	}
}
