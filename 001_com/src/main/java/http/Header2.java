package http;

/**
 * One response header: a name and its value.
 */
public final class Header2 {
    private final String name;
    private final String value;

    public Header2(String name, String value) {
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
