/*
 * Presents a fixed-length window over an array whose indexes wrap past the array end. Reads and
 * writes go straight to the backing array through toBackingIndex. add, addAll, remove, removeRange
 * and the iterator's add and remove leave the array untouched. Sub-lists are new windows over the
 * same array, so a write through any of them shows in all.
 */
package util.compat;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Circular view on an array
 *
 */

public class CircularList<E> extends AbstractList<E> implements
        RandomAccess {

	private final E[] backing;
	private final int offset;
	private final int backingSize;
	int length;

	public CircularList(E[] list, int start, int end) {
		super();
		// An empty array is rejected because toBackingIndex takes a modulo by its length.
		if (list.length == 0){
			throw new IllegalArgumentException("Size of SubList's parent cannot be zero!");
		}
		backingSize = list.length;
		backing = list;
		offset = start;
		// length is end minus start and may exceed the array size, in which case indexes wrap more
		// than once.
		length = end - start;
	}

	private int toBackingIndex(int location){
		// With 5 elements and offset 3, location 3 maps to (3+3)%5 = 1.
		return (location + offset)%backingSize;
	}

	@Override
	public E get(int location) {
		return backing[toBackingIndex(location)];
	}

	@Override
	public Iterator<E> iterator() {
		return listIterator();
	}

	@Override
	public ListIterator<E> listIterator(final int index) {
		return new ListIterator<E>(){

			// lastReturned holds the index last given by next or previous, so set writes there.
			int cursor = index, lastReturned = -1;

			@Override
			public void add(E object) {
					
			}

			@Override
			public boolean hasNext() {
				// Iteration stops at length, not at the array size.
				return cursor != length;
			}

			@Override
			public boolean hasPrevious() {
				return cursor != 0;
			}

			@Override
			public E next() {
				return get(lastReturned = cursor++);
			}

			@Override
			public int nextIndex() {
				return cursor;
			}

			@Override
			public E previous() {
				return get(lastReturned = --cursor);
			}

			@Override
			public int previousIndex() {
				return cursor - 1;
			}

			@Override
			public void remove() {
				
			}

			@Override
			public void set(E object) {
				CircularList.this.set(lastReturned, object);
			}

		};
	}

	@Override
	public E set(int location, E object) {
		E result = backing[toBackingIndex(location)];
		backing[toBackingIndex(location)] = object;
		return result;
	}

	@Override
	public int size() {
		return length;
	}

	@Override
	public List<E> subList(int start, int end) {
		int realStart = toBackingIndex(start);
		// With offset 3 over 5 elements, subList(1, 3) gives realStart 4 and end 6. That is a
		// window of two that reads array slots 4 and 0.
		return new CircularList<E>(backing, realStart, end - start + realStart);
	}

	@Override
	public void add(int location, E object) {
		// This is a list view, don't allow adding elements
	}

	@Override
	public boolean addAll(int location, Collection<? extends E> collection) {
		// This is a list view, don't allow adding element
		return false;
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		// This is a list view, don't allow adding element
		return false;
	}

	@Override
	public E remove(int location) {
		// This is a list view, don't allow removing elements
		return null;
	}

	@Override
	protected void removeRange(int start, int end) {
		// This is a list view, don't allow removing elements
		return;
	}

}
