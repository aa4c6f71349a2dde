package expression;

/**
 * The values an expression is evaluated against, looked up by name.
 */
public interface ExpressionContext {

    /**
     * Returns the value of the named property, or null when it is not set.
     */
    String getValue(String name);
}
