package expression;

import com.lanvenex.video.data.json2jce.snapshot.expression.ExpressionToken;

/**
 * One token of an expression string: an operator, or a condition such as match(a,b) with its
 * text.
 */
public class ExpressionItem {

    private final ExpressionToken token;

    private final String text;

    public ExpressionItem(ExpressionToken token, String text) {
        this.token = token;
        this.text = text;
    }

    public ExpressionToken getToken() {
        return token;
    }

    public String getText() {
        return text;
    }

    /**
     * The arguments between the parentheses of a condition, split at commas.
     */
    public String[] getArguments() {
        int start = text.indexOf('(');
        int end = text.lastIndexOf(')');
        if (start < 0 || end < start) {
            return new String[0];
        }
        return text.substring(start + 1, end).split(",", -1);
    }

    @Override
    public String toString() {
        return token + "[" + text + "]";
    }
}
