package collection;

import androidx.arch.core.internal.SafeIterableMap;

/**
 * Listeners in the order they were added, safe to change while it is being walked (androidx
 * SafeIterableMap).
 */
@SuppressWarnings("RestrictedApi")
public class ListenerMap<K, V> extends SafeIterableMap<K, V> {
}
