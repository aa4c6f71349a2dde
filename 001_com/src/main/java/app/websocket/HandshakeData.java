/*
 * Stores handshake header fields in a map that ignores case when comparing names, plus an optional
 * body as raw bytes. Putting a name again replaces its value even if the case differs, and
 * getFieldValue returns "" for an absent name, so hasFieldValue is how to tell absent from empty.
 */
package app.websocket;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class HandshakeData implements HandshakeFields {

    private byte[] content;

    private TreeMap<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    @Override
    public byte[] getContent() {
        return content;
    }

    @Override
    public String getFieldValue(String name) {
        String s = this.map.get(name);
        if (s == null) {
            return "";
        }
        return s;
    }

    @Override
    public boolean hasFieldValue(String name) {
        return this.map.containsKey(name);
    }

    @Override
    public Iterator<String> iterateHttpFields() {
        // Names come out in case-insensitive sorted order, and the iterator cannot remove them.
        Set<String> set = Collections.unmodifiableSet(this.map.keySet());
        return set.iterator();
    }

    @Override
    public void put(String name, String value) {
        this.map.put(name, value);
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

}
