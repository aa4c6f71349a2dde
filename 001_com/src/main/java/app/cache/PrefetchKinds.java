/*
 * Holds two shared prefetch queues, one for focus and one for exposure.
 */
package app.cache;

/*package*/ class PrefetchKinds {
    public static final PrefetchQueue focusPrefetch = new PrefetchQueue("FocusPrefetch");
    public static final PrefetchQueue exposePrefetch = new PrefetchQueue("ExposePrefetch");
}
