/*
 * Mutable key/value string pair; both start as empty strings and the setters accept any value,
 * null included.
 */
package app.netinfo;

public class KeyValuePair {
    private String key = "";
    private String value = "";

    public String getValue() {
        return value;
    }
    public String getKey() {
        return key;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public void setKey(String key) {
        this.key = key;
    }
}
