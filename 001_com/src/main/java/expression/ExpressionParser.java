package expression;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.json2jce.snapshot.expression.ExpressionToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits an expression string into operators and conditions, in order. Spaces between tokens are
 * skipped; a condition runs from its keyword to its closing parenthesis.
 */
public class ExpressionParser {

    private static final ExpressionToken[] CONDITIONS = {
            ExpressionToken.EXPRESSION_MATCH, ExpressionToken.EXPRESSION_INSET,
            ExpressionToken.EXPRESSION_VERSION_MATCH
    };

    /**
     * Returns null when a part of the string is neither an operator nor a known condition.
     */
    public static List<ExpressionItem> parseExpression(String expression) {
        List<ExpressionItem> items = new ArrayList<>();
        if (expression == null) {
            return items;
        }
        int length = expression.length();
        int i = 0;
        while (i < length) {
            char c = expression.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(') {
                items.add(new ExpressionItem(ExpressionToken.OPERATOR_LEFT_PAREN, "("));
                i++;
            } else if (c == ')') {
                items.add(new ExpressionItem(ExpressionToken.OPERATOR_RIGHT_PAREN, ")"));
                i++;
            } else if (c == '!') {
                items.add(new ExpressionItem(ExpressionToken.OPERATOR_NOT, "!"));
                i++;
            } else if (expression.startsWith("&&", i)) {
                items.add(new ExpressionItem(ExpressionToken.OPERATOR_AND, "&&"));
                i += 2;
            } else if (expression.startsWith("||", i)) {
                items.add(new ExpressionItem(ExpressionToken.OPERATOR_OR, "||"));
                i += 2;
            } else {
                int open = expression.indexOf('(', i);
                int close = open < 0 ? -1 : expression.indexOf(')', open);
                if (close < 0) {
                    TVCommonLog.w("ExpressionParser", "parseExpression: unclosed condition in " + expression);
                    return null;
                }
                String text = expression.substring(i, close + 1);
                ExpressionToken token = findCondition(text);
                if (token == null) {
                    TVCommonLog.w("ExpressionParser", "parseExpression: unknown condition " + text);
                    return null;
                }
                items.add(new ExpressionItem(token, text));
                i = close + 1;
            }
        }
        return items;
    }

    private static ExpressionToken findCondition(String text) {
        for (ExpressionToken token : CONDITIONS) {
            if (token.matches(text)) {
                return token;
            }
        }
        return null;
    }
}
