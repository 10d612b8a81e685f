/*
 * A named daemon thread that runs the given runnable and does not keep the process alive.
 */
package com.brabetix.monkey;

public class SpriteLogicThread extends Thread{

	public SpriteLogicThread(Runnable runnable) {
		super(runnable);
		setName("SpriteLogicThread");
		setDaemon(true);
	}
}
