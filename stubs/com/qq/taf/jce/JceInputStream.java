// Stand-in for the TAF JCE codec's JceInputStream: reads tagged values written by JceOutputStream.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are looked up by tag in increasing order; fields of unknown tags are skipped. An absent
 * optional field gives the fallback passed in (primitives, read(String)) or null; an absent
 * required one throws JceDecodeException. Lists and maps are read after the first element (or
 * entry) of the template passed in, which only tells the element types.
 */
public class JceInputStream {

    private ByteBuffer bs;
    protected String sServerEncoding = "GBK";

    // The last head read: its type and tag.
    private int headType;
    private int headTag;

    public JceInputStream(byte[] bytes) {
        bs = ByteBuffer.wrap(bytes);
    }

    public void setServerEncoding(String encoding) {
        sServerEncoding = encoding;
    }

    /** Reads a head; returns its length in bytes. */
    private int readHead(ByteBuffer buf) {
        int b = buf.get() & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = buf.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    private void readHead() {
        readHead(bs);
    }

    /** Moves to the field of the given tag; true with its head read, false if the struct has none. */
    private boolean skipToTag(int tag) {
        try {
            while (bs.hasRemaining()) {
                int len = readHead(bs.duplicate());
                if (headType == JceStruct.STRUCT_END || headTag > tag) {
                    return false;
                }
                bs.position(bs.position() + len);
                if (headTag == tag) {
                    return true;
                }
                skipField(headType);
            }
        } catch (BufferUnderflowException e) {
            throw new JceDecodeException("buffer underflow while seeking tag " + tag);
        }
        return false;
    }

    private boolean find(int tag, boolean required) {
        if (skipToTag(tag)) {
            return true;
        }
        if (required) {
            throw new JceDecodeException("require field not exist, tag " + tag);
        }
        return false;
    }

    private void skipToStructEnd() {
        do {
            readHead();
            skipField(headType);
        } while (headType != JceStruct.STRUCT_END);
    }

    private void skipField(int type) {
        switch (type) {
            case JceStruct.BYTE:
                skip(1);
                break;
            case JceStruct.SHORT:
                skip(2);
                break;
            case JceStruct.INT:
            case JceStruct.FLOAT:
                skip(4);
                break;
            case JceStruct.LONG:
            case JceStruct.DOUBLE:
                skip(8);
                break;
            case JceStruct.STRING1:
                skip(bs.get() & 0xFF);
                break;
            case JceStruct.STRING4:
                skip(bs.getInt());
                break;
            case JceStruct.MAP:
            case JceStruct.LIST: {
                int n = read(0, 0, true) * (type == JceStruct.MAP ? 2 : 1);
                for (int i = 0; i < n; i++) {
                    readHead();
                    skipField(headType);
                }
                break;
            }
            case JceStruct.SIMPLE_LIST:
                readHead();
                if (headType != JceStruct.BYTE) {
                    throw new JceDecodeException("skipField with invalid type, type value: " + type + ", " + headType);
                }
                skip(read(0, 0, true));
                break;
            case JceStruct.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceStruct.STRUCT_END:
            case JceStruct.ZERO_TAG:
                break;
            default:
                throw new JceDecodeException("invalid type: " + type);
        }
    }

    private void skip(int len) {
        if (len < 0 || len > bs.remaining()) {
            throw new JceDecodeException("invalid length: " + len);
        }
        bs.position(bs.position() + len);
    }

    private JceDecodeException typeMismatch() {
        return new JceDecodeException("type mismatch, tag " + headTag + ", type " + headType);
    }

    /** The integer under the head just read, of any width up to long. */
    private long readInteger() {
        switch (headType) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.BYTE:
                return bs.get();
            case JceStruct.SHORT:
                return bs.getShort();
            case JceStruct.INT:
                return bs.getInt();
            case JceStruct.LONG:
                return bs.getLong();
            default:
                throw typeMismatch();
        }
    }

    public boolean read(boolean b, int tag, boolean required) {
        return read((byte) (b ? 1 : 0), tag, required) != 0;
    }

    public byte read(byte c, int tag, boolean required) {
        if (!find(tag, required)) {
            return c;
        }
        if (headType != JceStruct.ZERO_TAG && headType != JceStruct.BYTE) {
            throw typeMismatch();
        }
        return (byte) readInteger();
    }

    public short read(short n, int tag, boolean required) {
        if (!find(tag, required)) {
            return n;
        }
        if (headType > JceStruct.SHORT && headType != JceStruct.ZERO_TAG) {
            throw typeMismatch();
        }
        return (short) readInteger();
    }

    public int read(int n, int tag, boolean required) {
        if (!find(tag, required)) {
            return n;
        }
        if (headType > JceStruct.INT && headType != JceStruct.ZERO_TAG) {
            throw typeMismatch();
        }
        return (int) readInteger();
    }

    public long read(long n, int tag, boolean required) {
        if (!find(tag, required)) {
            return n;
        }
        return readInteger();
    }

    public float read(float n, int tag, boolean required) {
        if (!find(tag, required)) {
            return n;
        }
        if (headType == JceStruct.ZERO_TAG) {
            return 0;
        }
        if (headType != JceStruct.FLOAT) {
            throw typeMismatch();
        }
        return bs.getFloat();
    }

    public double read(double n, int tag, boolean required) {
        if (!find(tag, required)) {
            return n;
        }
        switch (headType) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.FLOAT:
                return bs.getFloat();
            case JceStruct.DOUBLE:
                return bs.getDouble();
            default:
                throw typeMismatch();
        }
    }

    /** The string under the head just read. */
    private String readStringBody() {
        int len;
        if (headType == JceStruct.STRING1) {
            len = bs.get() & 0xFF;
        } else if (headType == JceStruct.STRING4) {
            len = bs.getInt();
        } else {
            throw typeMismatch();
        }
        if (len < 0 || len > bs.remaining()) {
            throw new JceDecodeException("string too long: " + len);
        }
        byte[] b = new byte[len];
        bs.get(b);
        try {
            return new String(b, sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            return new String(b);
        }
    }

    /** Null when the field is absent and optional. */
    public String readString(int tag, boolean required) {
        return find(tag, required) ? readStringBody() : null;
    }

    public String read(String s, int tag, boolean required) {
        return find(tag, required) ? readStringBody() : s;
    }

    public byte[] read(byte[] b, int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        if (headType == JceStruct.SIMPLE_LIST) {
            readHead();
            if (headType != JceStruct.BYTE) {
                throw typeMismatch();
            }
            int len = read(0, 0, true);
            if (len < 0 || len > bs.remaining()) {
                throw new JceDecodeException("invalid size: " + len);
            }
            byte[] out = new byte[len];
            bs.get(out);
            return out;
        }
        if (headType != JceStruct.LIST) {
            throw typeMismatch();
        }
        int len = read(0, 0, true);
        if (len < 0 || len > bs.remaining()) {
            throw new JceDecodeException("invalid size: " + len);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = read(out[0], 0, true);
        }
        return out;
    }

    /** A new struct of the template's class, or null when the field is absent and optional. */
    public JceStruct read(JceStruct o, int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        if (headType != JceStruct.STRUCT_BEGIN) {
            throw typeMismatch();
        }
        JceStruct ref;
        try {
            java.lang.reflect.Constructor<? extends JceStruct> c = o.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            ref = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("cannot create " + o.getClass().getName() + ": " + e);
        }
        ref.readFrom(this);
        skipToStructEnd();
        return ref;
    }

    public <K, V> HashMap<K, V> readMap(Map<K, V> m, int tag, boolean required) {
        if (m == null || m.isEmpty()) {
            return new HashMap<>();
        }
        Map.Entry<K, V> en = m.entrySet().iterator().next();
        if (!find(tag, required)) {
            return null;
        }
        if (headType != JceStruct.MAP) {
            throw typeMismatch();
        }
        int size = read(0, 0, true);
        if (size < 0) {
            throw new JceDecodeException("size invalid: " + size);
        }
        HashMap<K, V> out = new HashMap<>();
        for (int i = 0; i < size; i++) {
            @SuppressWarnings("unchecked")
            K k = (K) read((Object) en.getKey(), 0, true);
            @SuppressWarnings("unchecked")
            V v = (V) read((Object) en.getValue(), 1, true);
            out.put(k, v);
        }
        return out;
    }

    public HashMap<String, String> readStringMap(int tag, boolean required) {
        HashMap<String, String> t = new HashMap<>();
        t.put("", "");
        return readMap(t, tag, required);
    }

    public <T> List<T> readArray(List<T> l, int tag, boolean required) {
        if (l == null || l.isEmpty()) {
            return new ArrayList<>();
        }
        if (!find(tag, required)) {
            return null;
        }
        if (headType != JceStruct.LIST) {
            throw typeMismatch();
        }
        int size = read(0, 0, true);
        if (size < 0) {
            throw new JceDecodeException("size invalid: " + size);
        }
        ArrayList<T> out = new ArrayList<>(Math.min(size, bs.remaining()));
        for (int i = 0; i < size; i++) {
            @SuppressWarnings("unchecked")
            T t = (T) read((Object) l.get(0), 0, true);
            out.add(t);
        }
        return out;
    }

    /** Reads a value of the template's type (boxed primitive, String, byte[], struct, map or list). */
    public <T> Object read(T o, int tag, boolean required) {
        if (o instanceof Byte) {
            return read(((Byte) o).byteValue(), tag, required);
        } else if (o instanceof Boolean) {
            return read(((Boolean) o).booleanValue(), tag, required);
        } else if (o instanceof Short) {
            return read(((Short) o).shortValue(), tag, required);
        } else if (o instanceof Integer) {
            return read(((Integer) o).intValue(), tag, required);
        } else if (o instanceof Long) {
            return read(((Long) o).longValue(), tag, required);
        } else if (o instanceof Float) {
            return read(((Float) o).floatValue(), tag, required);
        } else if (o instanceof Double) {
            return read(((Double) o).doubleValue(), tag, required);
        } else if (o instanceof String) {
            return readString(tag, required);
        } else if (o instanceof Map) {
            return readMap((Map<?, ?>) o, tag, required);
        } else if (o instanceof List) {
            return readArray((List<?>) o, tag, required);
        } else if (o instanceof JceStruct) {
            return read((JceStruct) o, tag, required);
        } else if (o instanceof byte[]) {
            return read((byte[]) o, tag, required);
        }
        throw new JceDecodeException("read object error: unsupported type "
                + (o == null ? "null" : o.getClass().getName()));
    }
}
