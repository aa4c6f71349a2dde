/*
 * Accumulates characters in a growable char array where size counts the characters in use;
 * everything past size is spare capacity. Each append overload turns its value into characters,
 * grows the array through ensureCapacity, then copies the characters in and advances size. equals,
 * hashCode and toString read only the first size characters, so spare capacity never affects them.
 */
package textutil;

/**
 * <p>
 * TextBuilder是一个用于字符串动态构建的简化实现。
 * </p>
 */
public class TextBuilder implements Cloneable {

    protected char[] buffer;
    protected int size;
    private String nullText;

    /**
     * 构造方法
     */
    public TextBuilder() {
        this(32);
    }

    public TextBuilder(int capacity) {
        // A zero or negative capacity falls back to 32.
        this.buffer = new char[capacity <= 0 ? 32 : capacity];
    }

    public TextBuilder append(char ch) {
        ensureCapacity(size() + 1);
        buffer[size++] = ch;
        return this;
    }

    public TextBuilder append(double num) {
        return append(String.valueOf(num));
    }

    /**
     * super.clone copies size and nullText. The array is copied separately so that the clone and
     * the original do not write into the same buffer.
     */
    public Object clone() throws CloneNotSupportedException {
        final TextBuilder tsb = (TextBuilder) super.clone();
        tsb.buffer = new char[buffer.length];
        System.arraycopy(buffer, 0, tsb.buffer, 0, buffer.length);
        return tsb;
    }

    public TextBuilder append(int num) {
        return append(String.valueOf(num));
    }

    public TextBuilder append(long num) {
        return append(String.valueOf(num));
    }

    public boolean equals(Object object) {
        if (object instanceof TextBuilder) {
            return isEqualTo((TextBuilder) object);
        }
        return false;
    }

    public TextBuilder append(Object s) {
        if (s == null) {
            return appendNull();
        }
        return append(s.toString());
    }

    public TextBuilder append(String str) {
        if (str == null) {
            return appendNull();
        }
        final int strLen = str.length();
        if (strLen > 0) {
            final int len = size();
            ensureCapacity(len + strLen);
            str.getChars(0, strLen, buffer, len);
            size += strLen;
        }
        return this;
    }

    public int hashCode() {
        int hash = 0;
        final char[] buf = buffer;
        // Walks from the last character to the first: for "ab" the hash is 31 * 98 + 97 = 3135.
        for (int i = size - 1; i >= 0; i--) {
            hash = 31 * hash + buf[i];
        }
        return hash;
    }

    public TextBuilder append(char[] array, int offset, int len) {
        if (array == null) {
            return appendNull();
        }
        // offset may equal array.length only when len is 0. With a four-element array, offset 2
        // and len 3 fails the length check because 5 > 4.
        if ((offset < 0) || (offset > array.length)) {
            throw new StringIndexOutOfBoundsException("Invalid startIndex: " + offset);
        }
        if ((len < 0) || ((offset + len) > array.length)) {
            throw new StringIndexOutOfBoundsException("Invalid length: " + len);
        }
        if (len > 0) {
            final int len1 = size();
            ensureCapacity(len1 + len);
            System.arraycopy(array, offset, buffer, len1, len);
            size += len;
        }
        return this;
    }

    public TextBuilder appendNull() {
        // When nullText is not set, a null value appends nothing.
        if (nullText == null) {
            return this;
        }
        return append(nullText);
    }

    public TextBuilder ensureCapacity(int newLen) {
        if (newLen > buffer.length) {
            final char[] oldBuffer = buffer;
            // Grows to twice the requested length, not twice the old one, and copies only the used
            // part: with 30 characters used in a 32-char array, appending five more gives a
            // 70-char array.
            buffer = new char[newLen * 2];
            System.arraycopy(oldBuffer, 0, buffer, 0, size);
        }
        return this;
    }

    public boolean isEqualTo(TextBuilder rhs) {
        if (this == rhs) {
            return true;
        }
        final int len = size;
        if (len != rhs.size) {
            return false;
        }
        final char[] lhsArray = buffer;
        final char[] rhsArray = rhs.buffer;
        for (int i = size - 1; i >= 0; i--) {
            if (lhsArray[i] != rhsArray[i]) {
                return false;
            }
        }
        return true;
    }

    public int size() {
        return size;
    }

    public String toString() {
        return new String(buffer, 0, size);
    }
}
