package okio;

import javax.annotation.Nullable;

/**
 * Pool of unused segments (d_2), so buffers reuse their 8192-byte arrays instead of allocating new
 * ones. d_2.a() hands back a segment it has unlinked and d_2.e(int) takes one for a copied prefix.
 * The pool holds at most 64 KiB, that is eight segments; segments beyond that are left to the GC.
 */
final class e_2 {
    /** The most bytes the pool keeps: 64 KiB, eight 8192-byte segments. */
    static final long MAX_SIZE = 64 * 1024;

    /** Singly-linked list of pooled segments, chained through their f field. */
    @Nullable
    static d_2 next;

    /** Bytes held in the pool now. */
    static long byteCount;

    private e_2() {
    }

    /** Takes a pooled segment, or a new one when the pool is empty. */
    static d_2 b() {
        synchronized (e_2.class) {
            if (next != null) {
                d_2 result = next;
                next = result.f;
                result.f = null;
                byteCount -= 8192;
                return result;
            }
        }
        // Pool empty: a fresh segment owns its own array.
        return new d_2();
    }

    /**
     * Returns a segment to the pool. It must already be unlinked from its list. A shared segment is
     * not pooled, because another segment still reads its array.
     */
    static void a(d_2 segment) {
        if (segment.f != null || segment.g != null) throw new IllegalArgumentException();
        if (segment.d) return;
        synchronized (e_2.class) {
            if (byteCount + 8192 > MAX_SIZE) return; // Pool is full.
            byteCount += 8192;
            segment.f = next;
            // Read and write positions start over for the next user.
            segment.c = segment.b = 0;
            next = segment;
        }
    }
}
