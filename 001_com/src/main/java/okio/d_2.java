package okio;

import javax.annotation.Nullable;

/**
 * A segment of a buffer.
 *
 * <p>Each segment is a circularly-linked list node referencing the following and preceding
 * segments.
 *
 * <p>The underlying byte array of a segment may be shared with other segments. A shared segment's
 * byte data may not be changed; only the owner segment is allowed to append to it, writing data at
 * {@code c} and beyond.
 */
final class d_2 {
    final byte[] a;                                             //当前Segment的字节数据
    /** The next byte of application data byte to read in this segment. */
    int b;                                                      //当前Segment的字节数据写入或读取的开始位置
    /** The first byte of available data ready to be written to. */
    int c;                                                      //当前Segment的字节数据写入或读取的结束位置

    /** True if other segments use the same byte array. */
    boolean d;                                                  //标识data是否在多个Segment中共享，就是进行重复引用
    /** True if this segment owns the byte array and can append to it, extending {@code c}. */
    boolean e;                                                  //当标识着数据的所属

    /** Next segment in a circularly-linked list. */
    d_2 f;                                                      //下一个Segment

    /** Previous segment in a circularly-linked list. */
    d_2 g;                                                      //上一个Segment

    /** Initializes and acquires the whole segment. */
    d_2() {
        // 8192 is the segment capacity. The space checks in a() and g() use the same literal, so
        // all three must change together.
        this.a = new byte[8192];
        this.e = true;
        this.d = false;
    }

    d_2(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.a = data;
        this.b = pos;
        this.c = limit;
        this.d = shared;
        this.e = owner;
    }

    /**
     * Moves the data of this segment into the previous one if it fits there, then removes this
     * segment from the list and recycles it.
     */
    public final void a() {
        // A lone segment is its own predecessor, so there is nothing to merge into.
        if (g == this) throw new IllegalStateException();
        // The previous segment must be writable.
        if (!g.e) return;
        int byteCount = c - b;
        // Room in the previous segment is its tail space plus, if its array is not shared, the g.b
        // bytes before its read position, which g() can reclaim by shifting. Example: g.b=100,
        // g.c=8000, unshared gives 192+100=292 bytes.
        int availableByteCount = 8192 - g.c + (g.d ? 0 : g.b);
        if (byteCount > availableByteCount) return;
        g(g, byteCount);
        // Unlink only after the move, because b() nulls both f and g.
        b();
        e_2.a(this);
    }

    /** Removes this segment of a circularly-linked list and returns its successor, or null if it was alone. */
    @Nullable
    public final d_2 b() {
        // The successor is taken before unlinking. A segment alone in its list returns null.
        // Afterwards f and g are null, so this segment must be relinked before use.
        d_2 result = f != this ? f : null;
        g.f = f;
        f.g = g;
        f = null;
        g = null;
        return result;
    }

    /** Appends {@code segment} after this segment in the circularly-linked list. */
    public final d_2 c(d_2 segment) {
        // The new node is linked first. f.g is set before f is overwritten, otherwise the old
        // successor would be lost. This segment must already be in a list.
        segment.g = this;
        segment.f = f;
        f.g = segment;
        f = segment;
        return segment;
    }

    /**
     * Splits this head of a circularly-linked list into two segments. The first segment contains the
     * data in {@code [b..b+byteCount)}. The second segment contains the data in {@code
     * [b+byteCount..c)}.
     *
     * @return the new head of the circularly-linked list.
     */
    public final d_2 e(int byteCount) {
        // byteCount must be in 1..(c - b).
        if (byteCount <= 0 || byteCount > c - b) throw new IllegalArgumentException();
        d_2 prefix;

        // Segments are only shared when the copy will be large.
        if (byteCount >= 1024) {
            prefix = d();
        } else {
            prefix = e_2.b();
            System.arraycopy(a, b, prefix.a, 0, byteCount);
        }

        // For a shared prefix b equals this.b, so the prefix covers [b, b+byteCount) of the same
        // array.
        prefix.c = prefix.b + byteCount;
        b += byteCount;
        // The prefix is inserted after the predecessor, so it sits before this segment and becomes
        // the head.
        g.c(prefix);
        return prefix;
    }

    /** Returns a new segment that shares the underlying data with this one. */
    final d_2 d() {
        // This segment is marked shared as well, so g() refuses to shift bytes that the new view
        // still reads.
        d = true;
        // The view is not an owner, so nothing can be appended through it.
        return new d_2(a, b, c, true, false);
    }

    /** Returns a new segment with its own private copy of the underlying data. */
    final d_2 f() {
        // The cloned array belongs only to the copy, so the copy is an unshared owner.
        return new d_2(a.clone(), b, c, false, true);
    }

    /**
     * Moves {@code byteCount} bytes from this segment to {@code sink}.
     */
    public final void g(d_2 sink, int byteCount) {
        // Only an owner segment may be written into.
        if (!sink.e) throw new IllegalArgumentException();
        if (sink.c + byteCount > 8192) {
            // We can't fit byteCount bytes at the sink's current position. Shift sink first.
            if (sink.d) throw new IllegalArgumentException();
            // Shifting would move bytes that another segment still reads.
            if (sink.c + byteCount - sink.b > 8192) throw new IllegalArgumentException();
            // Example: sink b=4000, c=8000, byteCount=1000. 9000 > 8192, so 4000 bytes move to 0,
            // c becomes 4000 and the new bytes land at 4000..5000. The caller must ensure
            // byteCount <= c - b here.
            System.arraycopy(sink.a, sink.b, sink.a, 0, sink.c - sink.b);
            sink.c -= sink.b;
            sink.b = 0;
        }
        System.arraycopy(a, b, sink.a, sink.c, byteCount);
        sink.c += byteCount;
        b += byteCount;
    }
}
