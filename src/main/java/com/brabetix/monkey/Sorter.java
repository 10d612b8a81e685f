/*
 * Abstract strategy for sorting the first length elements of an array with a comparator.
 */
package com.brabetix.monkey;

import java.util.Comparator;

public abstract class Sorter<Type> {

	protected abstract void sort(Type[] array,int length,Comparator<Type> comparator);
}
