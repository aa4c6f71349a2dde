package expression;

/**
 * A node of an expression tree: an operation over other nodes or a single condition.
 */
public interface ExpressionNode {

    boolean evaluate(ExpressionContext context);
}
