/*
 * Sorts the range [0, length) in place with Arrays.sort, casting the comparator to its raw type.
 */
package com.brabetix.monkey;

import java.util.Arrays;
import java.util.Comparator;

public class StandardSorter<T> extends Sorter<T>{

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void sort(T[] array,int length,Comparator<T> comparator) {
		Arrays.sort(array, 0, length,(Comparator) comparator);
	}

}
