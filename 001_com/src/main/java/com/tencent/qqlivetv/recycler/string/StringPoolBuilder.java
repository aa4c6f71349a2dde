/*
 * Provides a mutable character builder whose instances come from RecyclerUtils and whose backing
 * char arrays are borrowed from an ArrayPool. Callers get one through a create overload, and every
 * overload funnels into create(ArrayPool, int). They chain edits on it, then call build to copy
 * the text into a String, optionally handing the builder back to the recycler. Most overrides just
 * delegate to BaseStringBuilder and return this with the narrower type, so call chains stay typed
 * as StringPoolBuilder.
 */
package com.tencent.qqlivetv.recycler.string;

import com.tencent.qqlivetv.recycler.ArrayPool;
import com.tencent.qqlivetv.recycler.utils.ArrayPoolUtils;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;
import com.tencent.qqlivetv.recycler.utils.StringFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class StringPoolBuilder extends BaseStringBuilder implements Serializable {
    static {
        // Registers the no-arg constructor and the base clear method with RecyclerUtils, which
        // create relies on when it calls acquire for this class.
        RecyclerUtils.registerClass(
                StringPoolBuilder.class,
                StringPoolBuilder::new,
                BaseStringBuilder::clear);
    }

    static final long serialVersionUID = 4383685877147921099L;

    /**
     * Package-private so outside code gets instances through create rather than new, which leaves
     * them bound to a pool.
     */
    StringPoolBuilder() {
    }

    public static StringPoolBuilder create() {
        return create(16);
    }

    /**
     * Reads in exactly the order writeObject writes: default fields, then the count, then the
     * whole char array.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        count = s.readInt();
        value = (char[]) s.readObject();
    }

    /**
     * Save the state of the <tt>StringPoolBuilder</tt> instance
     * to a stream (that is, serialize it).
     *
     * @serialData the number of characters in the object, followed by
     * the characters themselves.
     */
    private void writeObject(ObjectOutputStream s)
            throws IOException {
        // The array is written in full, so its length reflects capacity rather than content, and
        // count is what says how many chars are valid.
        s.defaultWriteObject();
        s.writeInt(count);
        s.writeObject(value);
    }

    @Override
    public String toString() {
        // An empty builder yields the empty literal without allocating; otherwise only the first
        // count chars are copied, never the spare capacity.
        if (count == 0) {
            return "";
        }
        return new String(value, 0, count);
    }

    public static StringPoolBuilder create(int capacity) {
        return create(ArrayPoolUtils.getArrayPool(), capacity);
    }

    /**
     * Like the other covariant overrides below, this lets the base method do the work and returns
     * this, so chaining keeps the StringPoolBuilder type.
     */
    @Override
    public StringPoolBuilder appendCodePoint(int codePoint) {
        super.appendCodePoint(codePoint);
        return this;
    }

    @Override
    public String build(boolean release) {
        if (count == 0) {
            return "";
        }
        // The String is made before any release, so it stays valid after value is dropped.
        String ret = StringFactory.newStringFromChars(value, 0, count);
        if (release) {
            // After this the builder holds no array, so any further call on it would touch a null
            // value until create assigns a new one.
            value = null;
            RecyclerUtils.release(this);
        }
        return ret;
    }

    @Override
    public StringPoolBuilder delete(int start, int end) {
        super.delete(start, end);
        return this;
    }

    @Override
    public StringPoolBuilder deleteCharAt(int index) {
        super.deleteCharAt(index);
        return this;
    }

    @Override
    protected StringPoolBuilder newInstance(char[] v, int offset, int count) {
        // Copies the given slice into a new builder drawing from this builder's own pool; capacity
        // is count plus 16, so a 10-char slice asks the pool for 26.
        return create(mArrayPool, count + 16).append(v, offset, count);
    }

    @Override
    public StringPoolBuilder replace(int start, int end, String str) {
        super.replace(start, end, str);
        return this;
    }

    @Override
    public StringPoolBuilder reverse() {
        super.reverse();
        return this;
    }

    @Override
    public StringPoolBuilder toLowerCase() {
        // The cast holds only if the base returns a StringPoolBuilder, which is what newInstance
        // here produces.
        return (StringPoolBuilder) super.toLowerCase();
    }

    @Override
    public StringPoolBuilder toUpperCase() {
        return (StringPoolBuilder) super.toUpperCase();
    }

    /**
     * Capacity is the string's length plus 16, so "abc" requests 19; a null argument throws
     * NullPointerException at length().
     */
    public static StringPoolBuilder create(String str) {
        return create(str.length() + 16).append(str);
    }

    @Override
    public StringPoolBuilder subBuilder(int start) {
        // Using count as the end takes everything from start through the last written char.
        return subBuilder(start, count);
    }

    public static StringPoolBuilder create(CharSequence cs) {
        return create(cs.length() + 16).append(cs);
    }

    @Override
    public StringPoolBuilder subBuilder(int start, int end) {
        return (StringPoolBuilder) super.subBuilder(start, end);
    }

    public static StringPoolBuilder create(ArrayPool c, int capacity) {
        // Gets an instance from RecyclerUtils, then binds it to the given pool and borrows a char
        // array from that pool for the requested capacity; newInstance later reuses the same pool
        // through mArrayPool.
        StringPoolBuilder ret = RecyclerUtils.acquire(StringPoolBuilder.class);
        ret.mArrayPool = c;
        ret.value = c.get(capacity, char[].class);
        return ret;
    }

    @Override
    public int indexOf(String str) {
        return super.indexOf(str);
    }

    @Override
    public int lastIndexOf(String str) {
        return super.lastIndexOf(str);
    }

    @Override
    public int indexOf(String str, int fromIndex) {
        return super.indexOf(str, fromIndex);
    }

    @Override
    public int lastIndexOf(String str, int fromIndex) {
        return super.lastIndexOf(str, fromIndex);
    }

    @Override
    public StringPoolBuilder insert(int dstOffset, char[] str, int start, int len) {
        super.insert(dstOffset, str, start, len);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int offset, Object obj) {
        super.insert(offset, obj);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int dstOffset, String str) {
        super.insert(dstOffset, str);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int offset, char[] str) {
        super.insert(offset, str);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int dstOffset, CharSequence cs) {
        super.insert(dstOffset, cs);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int dstOffset, CharSequence s, int start, int end) {
        super.insert(dstOffset, s, start, end);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int offset, boolean b) {
        super.insert(offset, b);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int offset, char c) {
        super.insert(offset, c);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int offset, int i) {
        super.insert(offset, i);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int offset, long l) {
        super.insert(offset, l);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int offset, float f) {
        super.insert(offset, f);
        return this;
    }

    @Override
    public StringPoolBuilder insert(int offset, double d) {
        super.insert(offset, d);
        return this;
    }

    @Override
    public StringPoolBuilder append(Object obj) {
        // String.valueOf turns null into the text "null", so a null object appends four
        // characters.
        return append(String.valueOf(obj));
    }

    @Override
    public StringPoolBuilder append(String str) {
        super.append(str);
        return this;
    }

    @Override
    public StringPoolBuilder append(StringPoolBuffer sb) {
        super.append(sb);
        return this;
    }

    @Override
    public StringPoolBuilder append(BaseStringBuilder asb) {
        super.append(asb);
        return this;
    }

    @Override
    public StringPoolBuilder append(CharSequence s) {
        super.append(s);
        return this;
    }

    @Override
    public StringPoolBuilder append(CharSequence s, int start, int end) {
        super.append(s, start, end);
        return this;
    }

    @Override
    public StringPoolBuilder append(char[] str) {
        super.append(str);
        return this;
    }

    @Override
    public StringPoolBuilder append(char[] str, int offset, int len) {
        super.append(str, offset, len);
        return this;
    }

    @Override
    public StringPoolBuilder append(boolean b) {
        super.append(b);
        return this;
    }

    @Override
    public StringPoolBuilder append(char c) {
        super.append(c);
        return this;
    }

    @Override
    public StringPoolBuilder append(int i) {
        super.append(i);
        return this;
    }

    @Override
    public StringPoolBuilder append(long lng) {
        super.append(lng);
        return this;
    }

    @Override
    public StringPoolBuilder append(float f) {
        super.append(f);
        return this;
    }

    @Override
    public StringPoolBuilder append(double d) {
        super.append(d);
        return this;
    }
}
