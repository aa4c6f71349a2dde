/*
 * Records where a loaded value came from and whether its load succeeded. chain wraps a new value
 * in a result whose parent is the old one, so isSuccess, isFrom and matchesPrefix all answer for
 * the first result of the chain, not the outer sources that rewrapped it.
 */
package app.cache;

import android.text.TextUtils;

public class LoadResult<T> {
    private final LoadResult<?> parent;
    private final T value;
    private final DataSource2<T> source;
    private final boolean success;

    private LoadResult(LoadResult<?> parent, DataSource2<T> source, T t, boolean success) {
        this.parent = parent;
        this.value = t;
        this.source = source;
        this.success = success;
    }

    public T getValue() {
        return value;
    }

    public boolean isSuccess() {
        return parent != null ? parent.isSuccess() : success;
    }

    public boolean isFrom(DataSource2<?> source) {
        return parent != null ? parent.isFrom(source) : this.source == source;
    }

    /**
     * Checks the root source's tag: empty prefixes are skipped and an empty tag never matches, so
     * root tag "Link" matches ("", "Li") but not ("Sched").
     */
    public boolean matchesPrefix(String... prefixes) {
        if (parent != null) {
            return parent.matchesPrefix(prefixes);
        }
        String tag = source.tag;
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        for (String prefix : prefixes) {
            if (TextUtils.isEmpty(prefix)) {
                continue;
            }
            if (tag.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static <T> LoadResult<T> success(DataSource2<T> source, T t) {
        return new LoadResult<>(null, source, t, true);
    }

    public static <T> LoadResult<T> failure(DataSource2<T> source, T t) {
        return new LoadResult<>(null, source, t, false);
    }

    /**
     * The new result copies the current success flag, and its isSuccess still reads the root.
     */
    public <U> LoadResult<U> chain(DataSource2<U> source, U t) {
        return new LoadResult<>(this, source, t, isSuccess());
    }
}
