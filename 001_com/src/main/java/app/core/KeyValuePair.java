/*
 * Holds a public, mutable key/value string pair set by the constructor.
 */
package app.core;

public class KeyValuePair {
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key = "";
    public String value = "";
}
