/*
 * Holds one static flag that starts false, with a constructor only subclasses or package code can
 * call.
 */
package com.brabetix.monkey;

public class AllocationGuard {
	protected static boolean sGuardActive = false;
	
			
	protected AllocationGuard(){}
}
