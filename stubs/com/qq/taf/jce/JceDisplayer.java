// Stand-in for the TAF JCE codec's JceDisplayer: prints a struct's fields as text for logs.
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Map;

/**
 * display prints one "name: value" line per field, indented by level tabs, nesting structs, lists
 * and maps one level deeper; displaySimple prints the values only, separated by '|' when sep.
 */
public final class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private void prefix(String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
    }

    private JceDisplayer line(Object v, String fieldName) {
        prefix(fieldName);
        sb.append(v).append('\n');
        return this;
    }

    public JceDisplayer display(boolean b, String fieldName) {
        return line(b ? 'T' : 'F', fieldName);
    }

    public JceDisplayer display(int n, String fieldName) {
        return line(n, fieldName);
    }

    public JceDisplayer display(long n, String fieldName) {
        return line(n, fieldName);
    }

    public JceDisplayer display(double n, String fieldName) {
        return line(n, fieldName);
    }

    public JceDisplayer display(String s, String fieldName) {
        return line(s == null ? "null" : s, fieldName);
    }

    public JceDisplayer display(byte[] b, String fieldName) {
        prefix(fieldName);
        if (b == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(b.length).append(", [");
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        sb.append("]\n");
        return this;
    }

    public JceDisplayer display(JceStruct o, String fieldName) {
        prefix(fieldName);
        if (o == null) {
            sb.append("null\n");
            return this;
        }
        sb.append("{\n");
        o.display(sb, level + 1);
        prefix(null);
        sb.append("}\n");
        return this;
    }

    public <T> JceDisplayer display(Collection<T> l, String fieldName) {
        prefix(fieldName);
        if (l == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(l.size()).append(", [\n");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (T o : l) {
            inner.displayObject(o, null);
        }
        prefix(null);
        sb.append("]\n");
        return this;
    }

    public <K, V> JceDisplayer display(Map<K, V> m, String fieldName) {
        prefix(fieldName);
        if (m == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(m.size()).append(", {\n");
        JceDisplayer pair = new JceDisplayer(sb, level + 1);
        JceDisplayer inner = new JceDisplayer(sb, level + 2);
        for (Map.Entry<K, V> e : m.entrySet()) {
            pair.prefix(null);
            sb.append("(\n");
            inner.displayObject(e.getKey(), null);
            inner.displayObject(e.getValue(), null);
            pair.prefix(null);
            sb.append(")\n");
        }
        prefix(null);
        sb.append("}\n");
        return this;
    }

    private void displayObject(Object o, String fieldName) {
        if (o instanceof JceStruct) {
            display((JceStruct) o, fieldName);
        } else if (o instanceof Collection) {
            display((Collection<?>) o, fieldName);
        } else if (o instanceof Map) {
            display((Map<?, ?>) o, fieldName);
        } else if (o instanceof byte[]) {
            display((byte[]) o, fieldName);
        } else if (o instanceof Boolean) {
            display(((Boolean) o).booleanValue(), fieldName);
        } else {
            line(o, fieldName);
        }
    }

    private JceDisplayer simple(Object v, boolean sep) {
        sb.append(v);
        if (sep) {
            sb.append('|');
        }
        return this;
    }

    public JceDisplayer displaySimple(boolean b, boolean sep) {
        return simple(b ? 'T' : 'F', sep);
    }

    public JceDisplayer displaySimple(int n, boolean sep) {
        return simple(n, sep);
    }

    public JceDisplayer displaySimple(long n, boolean sep) {
        return simple(n, sep);
    }

    public JceDisplayer displaySimple(double n, boolean sep) {
        return simple(n, sep);
    }

    public JceDisplayer displaySimple(String s, boolean sep) {
        return simple(s == null ? "null" : s, sep);
    }

    public JceDisplayer displaySimple(byte[] b, boolean sep) {
        if (b == null) {
            return simple("null", sep);
        }
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02X", x & 0xFF));
        }
        return simple(hex, sep);
    }

    public JceDisplayer displaySimple(JceStruct o, boolean sep) {
        sb.append('{');
        if (o == null) {
            sb.append('\t').append("null");
        } else {
            o.displaySimple(sb, level + 1);
        }
        return simple('}', sep);
    }

    public <T> JceDisplayer displaySimple(Collection<T> l, boolean sep) {
        if (l == null) {
            return simple("[]", sep);
        }
        sb.append('[');
        int i = 0;
        for (T o : l) {
            displaySimpleObject(o, ++i < l.size());
        }
        return simple(']', sep);
    }

    public <K, V> JceDisplayer displaySimple(Map<K, V> m, boolean sep) {
        if (m == null) {
            return simple("{}", sep);
        }
        sb.append('{');
        int i = 0;
        for (Map.Entry<K, V> e : m.entrySet()) {
            displaySimpleObject(e.getKey(), true);
            displaySimpleObject(e.getValue(), ++i < m.size());
        }
        return simple('}', sep);
    }

    private void displaySimpleObject(Object o, boolean sep) {
        if (o instanceof JceStruct) {
            displaySimple((JceStruct) o, sep);
        } else if (o instanceof Collection) {
            displaySimple((Collection<?>) o, sep);
        } else if (o instanceof Map) {
            displaySimple((Map<?, ?>) o, sep);
        } else if (o instanceof byte[]) {
            displaySimple((byte[]) o, sep);
        } else if (o instanceof Boolean) {
            displaySimple(((Boolean) o).booleanValue(), sep);
        } else {
            simple(o, sep);
        }
    }
}
