package app.pair;

/**
 * 字符串对。
 */
public class StringPair {
    /**
     * Both values are fixed at construction, since there are no setters.
     */
    private String first;
    private String second;

    /**
     * Constructor of pair.
     *
     * @param first  the first object in the pair.
     * @param second the second object in the pair.
     */
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
