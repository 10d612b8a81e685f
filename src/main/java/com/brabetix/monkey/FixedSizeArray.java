/*
 * Keeps up to a fixed number of elements packed at the front of one array. add fills slot count
 * and bumps it, remove shifts the later elements one place down, and find scans only the first
 * count slots, so the slots from count on are always null.
 */
package com.brabetix.monkey;

/**
 * An array of fixed capacity that keeps its elements in insertion order.
 */
public class FixedSizeArray<T> {
	private final Object[] contents;
	private int count;

	public FixedSizeArray(int size) {
		contents = new Object[size];
	}

	public int getCount() {
		return count;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		return (T) contents[index];
	}

	/** Appends the object; ignored when the array is full. */
	public void add(T object) {
		if (count < contents.length) {
			contents[count++] = object;
		}
	}

	/**
	 * The index of the object, or -1. With identity true only the same instance matches,
	 * otherwise an equal one does.
	 */
	public int find(T object, boolean identity) {
		for (int i = 0; i < count; i++) {
			if (identity ? contents[i] == object : contents[i] != null && contents[i].equals(object)) {
				return i;
			}
		}
		return -1;
	}

	/** Removes the element at the index; the later ones move up, keeping their order. */
	public void remove(int index) {
		System.arraycopy(contents, index + 1, contents, index, count - index - 1);
		// After the shift the old last element appears twice, so the slot that count now points at
		// is cleared.
		contents[--count] = null;
	}

	public void remove(T object, boolean identity) {
		int index = find(object, identity);
		if (index != -1) {
			remove(index);
		}
	}
}
