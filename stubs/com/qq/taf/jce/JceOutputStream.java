// Stand-in for the TAF JCE codec's JceOutputStream: writes tagged values in the JCE binary format.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

/**
 * Each value starts with a head: one byte (tag << 4 | type) for tags below 15, else 0xF0 | type
 * followed by the tag byte. Integers take the smallest width that holds them, and zero is written
 * as a bare ZERO_TAG head.
 */
public class JceOutputStream {

    private ByteBuffer bs;
    protected String sServerEncoding = "GBK";

    public JceOutputStream() {
        this(128);
    }

    public JceOutputStream(int capacity) {
        bs = ByteBuffer.allocate(capacity);
    }

    public void setServerEncoding(String encoding) {
        sServerEncoding = encoding;
    }

    public byte[] toByteArray() {
        byte[] out = new byte[bs.position()];
        System.arraycopy(bs.array(), 0, out, 0, out.length);
        return out;
    }

    private void reserve(int len) {
        if (bs.remaining() < len) {
            ByteBuffer n = ByteBuffer.allocate((bs.capacity() + len) * 2);
            n.put(bs.array(), 0, bs.position());
            bs = n;
        }
    }

    private void writeHead(byte type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new JceEncodeException("tag is out of range: " + tag);
        }
        reserve(2);
        if (tag < 15) {
            bs.put((byte) (tag << 4 | type));
        } else {
            bs.put((byte) (0xF0 | type));
            bs.put((byte) tag);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        if (b == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else {
            writeHead(JceStruct.BYTE, tag);
            reserve(1);
            bs.put(b);
        }
    }

    public void write(short n, int tag) {
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else {
            writeHead(JceStruct.SHORT, tag);
            reserve(2);
            bs.putShort(n);
        }
    }

    public void write(int n, int tag) {
        if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            write((short) n, tag);
        } else {
            writeHead(JceStruct.INT, tag);
            reserve(4);
            bs.putInt(n);
        }
    }

    public void write(long n, int tag) {
        if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            write((int) n, tag);
        } else {
            writeHead(JceStruct.LONG, tag);
            reserve(8);
            bs.putLong(n);
        }
    }

    public void write(float n, int tag) {
        writeHead(JceStruct.FLOAT, tag);
        reserve(4);
        bs.putFloat(n);
    }

    public void write(double n, int tag) {
        writeHead(JceStruct.DOUBLE, tag);
        reserve(8);
        bs.putDouble(n);
    }

    public void write(String s, int tag) {
        byte[] b;
        try {
            b = s.getBytes(sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            throw new JceEncodeException("unsupported encoding: " + sServerEncoding);
        }
        if (b.length > 255) {
            writeHead(JceStruct.STRING4, tag);
            reserve(4 + b.length);
            bs.putInt(b.length);
        } else {
            writeHead(JceStruct.STRING1, tag);
            reserve(1 + b.length);
            bs.put((byte) b.length);
        }
        bs.put(b);
    }

    public void write(byte[] b, int tag) {
        writeHead(JceStruct.SIMPLE_LIST, tag);
        writeHead(JceStruct.BYTE, 0);
        write(b.length, 0);
        reserve(b.length);
        bs.put(b);
    }

    public <K, V> void write(Map<K, V> m, int tag) {
        writeHead(JceStruct.MAP, tag);
        write(m == null ? 0 : m.size(), 0);
        if (m != null) {
            for (Map.Entry<K, V> e : m.entrySet()) {
                write(e.getKey(), 0);
                write(e.getValue(), 1);
            }
        }
    }

    public <T> void write(Collection<T> l, int tag) {
        writeHead(JceStruct.LIST, tag);
        write(l == null ? 0 : l.size(), 0);
        if (l != null) {
            for (T o : l) {
                write(o, 0);
            }
        }
    }

    public void write(JceStruct o, int tag) {
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        o.writeTo(this);
        writeHead(JceStruct.STRUCT_END, 0);
    }

    /** Writes a value whose type is known only at run time (map and list elements). */
    public void write(Object o, int tag) {
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else {
            throw new JceEncodeException("write object error: unsupported type "
                    + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
