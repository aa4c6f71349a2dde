/*
 * Holds headers built through Builder. Entries are kept in insertion order in an array, beside a
 * case-insensitive set of names used for quick presence checks. Name lookups ignore case, and
 * duplicate names are kept.
 */
package http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

public final class Headers2 implements Iterable<Header2> {

	public static Headers2 empty() {
		return EMPTY;
	}

	public final Header2[] headers;

	private final Set<String> names;

	public boolean contains(String key) {
		return names.contains(key);
	}

	public String getValue(String key) {
		// The set check skips the scan for absent names. For a present name, the first match in
		// insertion order wins, so after add("Accept","a") and add("ACCEPT","b"),
		// getValue("accept") gives "a".
		if (names.contains(key)) {
			for (var i = 0; i < headers.length; i++) {
				Header2 it = headers[i];
				if (it.getName().equalsIgnoreCase(key))
					return it.getValue();
			}
		}
		// Absent names yield an empty string, never null.
		return "";
	}

	public boolean isEmpty() {
		return headers.length == 0;
	}

	@Override
	public Iterator<Header2> iterator() {
		return new Iterator<>() {
			int index = 0;

			public Header2 next() {
				if (!hasNext())
					throw new NoSuchElementException();
				return headers[index++];
			}

			public boolean hasNext() {
				return index < headers.length;
			}
		};
	}

	private Headers2(Header2[] headers, Set<String> names) {
		this.headers = headers;
		this.names = names;
	}

	public static class Builder {
		private final List<Header2> entries;

		private final Set<String> names;

		public Builder(int capacity) {
			entries = new ArrayList<>(capacity);
			names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		}

		public Headers2 build() {
			// With no entries, this returns the shared EMPTY instance, whose plain empty set makes
			// contains false for every name.
			if (entries == null || entries.isEmpty())
				return empty();
			return new Headers2(entries.toArray(new Header2[0]), names);
		}

		public Builder add(String name, String value) {
			entries.add(new Header2(name, value));
			names.add(name);
			return this;
		}
	}

	public static final Headers2 EMPTY = new Headers2(new Header2[0], Collections.emptySet());
}
