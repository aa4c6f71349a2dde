/*
 * Key/value holder whose fields start empty; only the value is readable.
 */
package app.netinfo;

public class NamedValue {
    private String key = "";
    private String value = "";

    public String getValue() {
        return value;
    }
}
