package app.recycler.key;

/**
 * Marker of the pooled keys (ClassKey, ViewTypeKey) that stand as map keys.
 */
public interface RecyclerKey {
}
