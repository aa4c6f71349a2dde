package com.tencent.qqlivetv.recycler.string;

import com.tencent.qqlivetv.recycler.ArrayPool;

/**
 * A mutable character sequence like StringBuilder whose char array is taken from an ArrayPool:
 * when the text outgrows it, a larger array is taken from the pool and the old one handed back.
 * Subclasses give the concrete type (newInstance) and turn the text into a String (build).
 */
public abstract class BaseStringBuilder implements CharSequence {
    char[] value;
    int count;
    ArrayPool mArrayPool;

    BaseStringBuilder() {
    }

    /**
     * The String of the text; with release the builder is handed back and must not be used again.
     */
    public abstract String build(boolean release);

    /**
     * A new builder of the concrete type holding count chars of v from offset.
     */
    protected abstract BaseStringBuilder newInstance(char[] v, int offset, int count);

    /**
     * Empties the builder and hands its array back to the pool; used when the builder is recycled.
     */
    public void clear() {
        if (value != null && mArrayPool != null) {
            mArrayPool.put(value);
        }
        value = null;
        count = 0;
    }

    @Override
    public int length() {
        return count;
    }

    @Override
    public char charAt(int index) {
        if (index < 0 || index >= count) {
            throw new StringIndexOutOfBoundsException(index);
        }
        return value[index];
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return subBuilder(start, end);
    }

    private void ensureCapacityInternal(int minimumCapacity) {
        if (value != null && minimumCapacity <= value.length) {
            return;
        }
        int oldCapacity = value == null ? 0 : value.length;
        int newCapacity = Math.max(oldCapacity * 2 + 2, minimumCapacity);
        char[] newValue = mArrayPool != null ? mArrayPool.get(newCapacity, char[].class) : new char[newCapacity];
        if (value != null) {
            System.arraycopy(value, 0, newValue, 0, count);
            if (mArrayPool != null) {
                mArrayPool.put(value);
            }
        }
        value = newValue;
    }

    public BaseStringBuilder append(Object obj) {
        return append(String.valueOf(obj));
    }

    public BaseStringBuilder append(String str) {
        if (str == null) {
            return appendNull();
        }
        int len = str.length();
        ensureCapacityInternal(count + len);
        str.getChars(0, len, value, count);
        count += len;
        return this;
    }

    public BaseStringBuilder append(StringPoolBuffer sb) {
        return append((BaseStringBuilder) sb);
    }

    public BaseStringBuilder append(BaseStringBuilder asb) {
        if (asb == null) {
            return appendNull();
        }
        int len = asb.count;
        ensureCapacityInternal(count + len);
        if (len > 0) {
            System.arraycopy(asb.value, 0, value, count, len);
        }
        count += len;
        return this;
    }

    public BaseStringBuilder append(CharSequence s) {
        if (s == null) {
            return appendNull();
        }
        if (s instanceof String) {
            return append((String) s);
        }
        if (s instanceof BaseStringBuilder) {
            return append((BaseStringBuilder) s);
        }
        return append(s, 0, s.length());
    }

    public BaseStringBuilder append(CharSequence s, int start, int end) {
        if (s == null) {
            s = "null";
        }
        if (start < 0 || start > end || end > s.length()) {
            throw new IndexOutOfBoundsException("start " + start + ", end " + end + ", length " + s.length());
        }
        int len = end - start;
        ensureCapacityInternal(count + len);
        for (int i = start, j = count; i < end; i++, j++) {
            value[j] = s.charAt(i);
        }
        count += len;
        return this;
    }

    public BaseStringBuilder append(char[] str) {
        return append(str, 0, str.length);
    }

    public BaseStringBuilder append(char[] str, int offset, int len) {
        ensureCapacityInternal(count + len);
        System.arraycopy(str, offset, value, count, len);
        count += len;
        return this;
    }

    public BaseStringBuilder append(boolean b) {
        return append(b ? "true" : "false");
    }

    public BaseStringBuilder append(char c) {
        ensureCapacityInternal(count + 1);
        value[count++] = c;
        return this;
    }

    public BaseStringBuilder append(int i) {
        return append(Integer.toString(i));
    }

    public BaseStringBuilder append(long lng) {
        return append(Long.toString(lng));
    }

    public BaseStringBuilder append(float f) {
        return append(Float.toString(f));
    }

    public BaseStringBuilder append(double d) {
        return append(Double.toString(d));
    }

    public BaseStringBuilder appendCodePoint(int codePoint) {
        if (Character.isBmpCodePoint(codePoint)) {
            return append((char) codePoint);
        }
        return append(Character.toChars(codePoint));
    }

    private BaseStringBuilder appendNull() {
        return append("null");
    }

    public BaseStringBuilder delete(int start, int end) {
        if (end > count) {
            end = count;
        }
        if (start < 0 || start > end) {
            throw new StringIndexOutOfBoundsException(start);
        }
        int len = end - start;
        if (len > 0) {
            System.arraycopy(value, start + len, value, start, count - end);
            count -= len;
        }
        return this;
    }

    public BaseStringBuilder deleteCharAt(int index) {
        if (index < 0 || index >= count) {
            throw new StringIndexOutOfBoundsException(index);
        }
        System.arraycopy(value, index + 1, value, index, count - index - 1);
        count--;
        return this;
    }

    public BaseStringBuilder replace(int start, int end, String str) {
        if (start < 0 || start > count || start > end) {
            throw new StringIndexOutOfBoundsException(start);
        }
        if (end > count) {
            end = count;
        }
        int len = str.length();
        int newCount = count + len - (end - start);
        ensureCapacityInternal(newCount);
        System.arraycopy(value, end, value, start + len, count - end);
        str.getChars(0, len, value, start);
        count = newCount;
        return this;
    }

    public BaseStringBuilder reverse() {
        boolean hasSurrogates = false;
        int n = count - 1;
        for (int j = (n - 1) >> 1; j >= 0; j--) {
            int k = n - j;
            char cj = value[j];
            char ck = value[k];
            value[j] = ck;
            value[k] = cj;
            if (Character.isSurrogate(cj) || Character.isSurrogate(ck)) {
                hasSurrogates = true;
            }
        }
        if (hasSurrogates) {
            // Swapped surrogate pairs are put back in high-low order.
            for (int i = 0; i < count - 1; i++) {
                char c2 = value[i];
                if (Character.isLowSurrogate(c2)) {
                    char c1 = value[i + 1];
                    if (Character.isHighSurrogate(c1)) {
                        value[i++] = c1;
                        value[i] = c2;
                    }
                }
            }
        }
        return this;
    }

    /**
     * Lower-cases the text in place, char by char.
     */
    public BaseStringBuilder toLowerCase() {
        for (int i = 0; i < count; i++) {
            value[i] = Character.toLowerCase(value[i]);
        }
        return this;
    }

    /**
     * Upper-cases the text in place, char by char.
     */
    public BaseStringBuilder toUpperCase() {
        for (int i = 0; i < count; i++) {
            value[i] = Character.toUpperCase(value[i]);
        }
        return this;
    }

    public BaseStringBuilder subBuilder(int start) {
        return subBuilder(start, count);
    }

    /**
     * A new builder of the same type holding the chars from start to end.
     */
    public BaseStringBuilder subBuilder(int start, int end) {
        if (start < 0 || end > count || start > end) {
            throw new StringIndexOutOfBoundsException("start " + start + ", end " + end + ", length " + count);
        }
        return newInstance(value, start, end - start);
    }

    public int indexOf(String str) {
        return indexOf(str, 0);
    }

    public int indexOf(String str, int fromIndex) {
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        int len = str.length();
        for (int i = fromIndex; i + len <= count; i++) {
            if (regionMatches(i, str)) {
                return i;
            }
        }
        return -1;
    }

    public int lastIndexOf(String str) {
        return lastIndexOf(str, count);
    }

    public int lastIndexOf(String str, int fromIndex) {
        int len = str.length();
        for (int i = Math.min(fromIndex, count - len); i >= 0; i--) {
            if (regionMatches(i, str)) {
                return i;
            }
        }
        return -1;
    }

    private boolean regionMatches(int offset, String str) {
        for (int j = 0; j < str.length(); j++) {
            if (value[offset + j] != str.charAt(j)) {
                return false;
            }
        }
        return true;
    }

    public BaseStringBuilder insert(int index, char[] str, int offset, int len) {
        if (index < 0 || index > count) {
            throw new StringIndexOutOfBoundsException(index);
        }
        ensureCapacityInternal(count + len);
        System.arraycopy(value, index, value, index + len, count - index);
        System.arraycopy(str, offset, value, index, len);
        count += len;
        return this;
    }

    public BaseStringBuilder insert(int offset, Object obj) {
        return insert(offset, String.valueOf(obj));
    }

    public BaseStringBuilder insert(int offset, String str) {
        if (str == null) {
            str = "null";
        }
        return insert(offset, str.toCharArray(), 0, str.length());
    }

    public BaseStringBuilder insert(int offset, char[] str) {
        return insert(offset, str, 0, str.length);
    }

    public BaseStringBuilder insert(int dstOffset, CharSequence s) {
        if (s == null) {
            s = "null";
        }
        return insert(dstOffset, s, 0, s.length());
    }

    public BaseStringBuilder insert(int dstOffset, CharSequence s, int start, int end) {
        if (s == null) {
            s = "null";
        }
        return insert(dstOffset, s.subSequence(start, end).toString());
    }

    public BaseStringBuilder insert(int offset, boolean b) {
        return insert(offset, String.valueOf(b));
    }

    public BaseStringBuilder insert(int offset, char c) {
        return insert(offset, new char[]{c}, 0, 1);
    }

    public BaseStringBuilder insert(int offset, int i) {
        return insert(offset, String.valueOf(i));
    }

    public BaseStringBuilder insert(int offset, long l) {
        return insert(offset, String.valueOf(l));
    }

    public BaseStringBuilder insert(int offset, float f) {
        return insert(offset, String.valueOf(f));
    }

    public BaseStringBuilder insert(int offset, double d) {
        return insert(offset, String.valueOf(d));
    }

    @Override
    public abstract String toString();
}
