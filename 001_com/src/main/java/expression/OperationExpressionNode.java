package expression;

import com.lanvenex.video.data.json2jce.snapshot.expression.ExpressionToken;

/**
 * "&&" and "||" over two nodes, or "!" over one. "&&" and "||" stop at the first node that
 * decides the result.
 */
public class OperationExpressionNode implements ExpressionNode {

    private final ExpressionToken operator;

    private final ExpressionNode first;

    private final ExpressionNode second;

    public OperationExpressionNode(ExpressionToken operator, ExpressionNode operand) {
        this(operator, operand, null);
    }

    public OperationExpressionNode(ExpressionToken operator, ExpressionNode first, ExpressionNode second) {
        this.operator = operator;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean evaluate(ExpressionContext context) {
        switch (operator) {
            case OPERATOR_AND:
                return first.evaluate(context) && second.evaluate(context);
            case OPERATOR_OR:
                return first.evaluate(context) || second.evaluate(context);
            case OPERATOR_NOT:
                return !first.evaluate(context);
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        if (second == null) {
            return "(" + operator + " " + first + ")";
        }
        return "(" + first + " " + operator + " " + second + ")";
    }
}
