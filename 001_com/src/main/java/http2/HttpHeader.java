/*
 * Holds one immutable HTTP header name and value pair, set once in the constructor and only read
 * afterwards.
 */
package http2;

public class HttpHeader {
    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
