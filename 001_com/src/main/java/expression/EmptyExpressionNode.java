package expression;

/**
 * A node without a condition, which always gives the same result.
 */
public class EmptyExpressionNode implements ExpressionNode {

    private final boolean result;

    /**
     * With no condition given, everything matches.
     */
    public EmptyExpressionNode() {
        this(true);
    }

    public EmptyExpressionNode(boolean result) {
        this.result = result;
    }

    @Override
    public boolean evaluate(ExpressionContext context) {
        return result;
    }

    @Override
    public String toString() {
        return String.valueOf(result);
    }
}
