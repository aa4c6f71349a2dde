/*
 * Holds two strings in final fields, set once by the constructor.
 */
package ad;

public class StringPair {
    public final String firstValue;
    public final String secondValue;

    public StringPair(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
