/*
 * Immutable holder pairing a string name with a string value.
 */
package ad;

public class NameValuePair2 {
    public final String name;
    public final String value;

    public NameValuePair2(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
