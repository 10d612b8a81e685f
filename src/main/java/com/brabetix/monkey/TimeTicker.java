/*
 * Declares an empty class with no fields or methods.
 */
package com.brabetix.monkey;

public class TimeTicker {
}
