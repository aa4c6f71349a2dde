/*
 * Adds a per-item stable id to the content-equality check that diffing uses.
 */
package app.adapter;

import app.ui.ItemDiffCallback;

public interface StableIdProvider<T> extends ItemDiffCallback.ItemEqualityChecker<T> {

    long getStableId(T item);
}
