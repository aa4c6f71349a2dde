/*
 * Builds one boolean expression tree from an ordered item list using two stacks: operators and
 * parentheses wait on operatorStack, and built nodes collect on nodeStack. Each operand becomes a
 * leaf through ExpressionNodeFactory. After each operand or closing parenthesis, the top operators
 * are folded into NOT, AND or OR nodes for as long as their operands exist. Operators have no
 * precedence and bind left to right, so only parentheses change the grouping. The stacks are
 * reused by every buildExpression call, so one instance must not parse two lists at once.
 */
package com.lanvenex.video.data.json2jce.snapshot.expression;

import com.lanvenex.utils.log.TVCommonLog;

import expression.ExpressionItem;
import expression.ExpressionNode;
import expression.ExpressionNodeFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * 一个基于栈的解析器。
 * 把token转换为ExpressionNode表达式树。
 */
public class ExpressionLexer {

    /**
     * Holds pending "(", "&&", "||" and "!" tokens; a ")" stays here only until handleOperator
     * removes it together with its "(".
     */
    private final LinkedList<ExpressionToken> operatorStack = new LinkedList<>();

    /**
     * Holds built subtrees in arrival order; a successful parse leaves exactly one node, the root.
     */
    private final LinkedList<ExpressionNode> nodeStack = new LinkedList<>();

    public static class ExpressParseException extends Exception {
        public ExpressParseException(String message) {
            super(message);
        }
    }

    /**
     * "(", "&&", "||" and "!" are only pushed, because their right operand has not arrived yet.
     * Example "a && !b": a is pushed, then "&&" and "!" wait, then b arrives and the loop builds
     * !b and then (a && !b).
     */
    private void handleNode(ExpressionItem expressionItem) throws ExpressParseException {
        boolean shouldCheckOperator = true;
        if (isOperatorToken(expressionItem)) {
            operatorStack.add(expressionItem.getToken());
            // 只有右括号需要处理
            if (expressionItem.getToken() == ExpressionToken.OPERATOR_RIGHT_PAREN) {
                handleOperator();
            } else {
                shouldCheckOperator = false;
            }
        } else {
            ExpressionNode expressionNode = ExpressionNodeFactory.createNode(expressionItem);
            if (expressionNode == null) {
                throw new ExpressParseException("handleNode: invalid expressionNode " + expressionItem);
            }
            nodeStack.add(expressionNode);
        }
        if (!shouldCheckOperator) {
            return;
        }
        // 只要操作符栈尾部能拼接成完成的表达式树就一直拼接
        while (true) {
            // The loop repeats because one fold can complete an outer operator too; it stops at a
            // "(" or an empty operator stack.
            ExpressionNode expressionNode = handleExpressionNode();
            if (null == expressionNode) {
                return;
            }
            nodeStack.add(expressionNode);
        }
    }

    /**
     * Removes the ")" that was just pushed and requires a "(" directly below it, so "(a &&)" fails
     * here because "&&" sits between them.
     */
    private void handleOperator() throws ExpressParseException {
        if (operatorStack.isEmpty()) {
            throw new ExpressParseException("handleOperatorNode: empty operatorNodeList");
        }
        if (operatorStack.getLast() != ExpressionToken.OPERATOR_RIGHT_PAREN) {
            // 不是右括号直接返回
            return;
        }
        // 移除右括号
        operatorStack.removeLast();
        if (operatorStack.isEmpty()) {
            throw new ExpressParseException("handleOperatorNode: single right parenthesis");
        }
        // 前一个操作符必须是左括号，否则报错
        if (operatorStack.removeLast() != ExpressionToken.OPERATOR_LEFT_PAREN) {
            throw new ExpressParseException("handleOperatorNode: parenthesis not close");
        }
    }

    private boolean isOperatorToken(ExpressionItem item) {
        ExpressionToken token = item.getToken();
        return token == ExpressionToken.OPERATOR_OR || token == ExpressionToken.OPERATOR_AND
                || token == ExpressionToken.OPERATOR_NOT || token == ExpressionToken.OPERATOR_LEFT_PAREN
                || token == ExpressionToken.OPERATOR_RIGHT_PAREN;
    }

    private ExpressionNode handleExpressionNode() throws ExpressParseException {
        if (operatorStack.isEmpty()) {
            return null;
        }
        ExpressionToken last = operatorStack.getLast();
        switch (last) {
            case OPERATOR_AND:
            case OPERATOR_OR: {
                // "&& a" fails here, since folding runs once a and only one node exist.
                if (nodeStack.size() < 2) {
                    throw new ExpressParseException("handleExpressionNode: invalid operator");
                }
                // The most recent node, the right operand, is removed and passed first; the left
                // operand is passed second.
                return ExpressionNodeFactory.createBinaryNode(operatorStack.removeLast(), nodeStack.removeLast(), nodeStack.removeLast());
            }
            case OPERATOR_NOT: {
                if (nodeStack.size() < 1) {
                    throw new ExpressParseException("handleExpressionNode: invalid operator");
                }
                return ExpressionNodeFactory.createUnaryNode(operatorStack.removeLast(), nodeStack.removeLast());
            }
            default:
                return null;
        }
    }

    /**
     * Returns null for a null or empty list, a parse error, an unmatched "(" left over, or more
     * than one node, as with two operands and no operator between them.
     */
    public ExpressionNode buildExpression(List<ExpressionItem> expressionItemList) {
        operatorStack.clear();
        nodeStack.clear();
        if (null == expressionItemList || expressionItemList.isEmpty()) {
            TVCommonLog.w("ExpressionLexer", "buildExpression: empty token list");
            return null;
        }
        try {
            for (ExpressionItem expressionItem : expressionItemList) {
                handleNode(expressionItem);
            }
        } catch (ExpressParseException e) {
            TVCommonLog.w("ExpressionLexer", "buildExpression failed: " + e);
            return null;
        }

        // 操作符栈空，表达式栈只有一个，则为树根
        if (!operatorStack.isEmpty()) {
            TVCommonLog.w("ExpressionLexer", "build failed: not consume all operator");
            return null;
        }
        if (nodeStack.size() != 1) {
            TVCommonLog.w("ExpressionLexer", "build failed, invalid expression count: " + nodeStack.size());
            return null;
        }
        return nodeStack.removeLast();
    }
}
