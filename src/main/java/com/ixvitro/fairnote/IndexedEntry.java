/*
 * Live Map.Entry view of one slot in a SimpleArrayMap, whose flat table holds each key at 2*index
 * and its value at 2*index+1. Every read goes to the map's current table and count, so later
 * changes to the map show through this entry.
 */
package com.ixvitro.fairnote;

import java.util.Map;

@SuppressWarnings("rawtypes")
public final class IndexedEntry implements Map.Entry {

	public final SimpleArrayMap map;
	public final int index;

	public IndexedEntry(final SimpleArrayMap map, final int index) {

		this.map = map;
		this.index = index;
	}

	@Override
	public final boolean equals(final Object o) {

		if (this == o) {
			return true;
		}

		if (!(o instanceof Map.Entry)) {
			return false;
		}

		final Map.Entry e = (Map.Entry) o;

		if (!(AnimationDurations.valuesEqual(getKey(), e.getKey())
				&& AnimationDurations.valuesEqual(getValue(), e.getValue()))) {

			return false;
		}

		return true;
	}

	@Override
	public final Object getKey() {

		// An index that is negative or at least count yields null instead of throwing; for
		// example, index 3 reads table[6].
		return (index >= 0 && index < map.count)
				? map.table[(index << 1)]
				: null;
	}

	@Override
	public final Object getValue() {

		int valIdx;

		return (index >= 0 && index < map.count
				&& (valIdx = ((index << 1) + 1)) >= 0)
			? map.table[valIdx]
			: null;
	}

	@Override
	public final int hashCode() {

		// Null key or value counts as 0, so an entry with both null hashes to 0.
		final int hash = 0;

		final Object key = getKey();
		final Object value = getValue();

		return ((key == null) ? hash : key.hashCode())
			^ ((value == null) ? hash : value.hashCode());
	}

	@Override
	public final Object setValue(final Object value) {

		final int count = map.count;

		int valIdx;
		Object prevValue;

		// Unlike the getters, an out-of-range index throws here; index 3 writes table[7] and
		// returns the value it replaced.
		if (index < 0 || index >= count) {
			throw new IndexOutOfBoundsException();

		} else {
			prevValue = ((valIdx = ((index << 1) + 1)) < 0)
					? null
					: map.table[valIdx];

			map.table[valIdx] = value;
		}

		return prevValue;
	}
}
