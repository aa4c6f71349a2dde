package expression;

import android.text.TextUtils;

import com.lanvenex.video.data.json2jce.snapshot.expression.ExpressionToken;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes the nodes of an expression tree: conditions from their items, and operations over nodes.
 */
public class ExpressionNodeFactory {

    /**
     * Returns null for an item that is not a condition or has the wrong number of arguments.
     */
    public static ExpressionNode createNode(ExpressionItem item) {
        if (item == null || item.getToken() == null) {
            return null;
        }
        String[] args = item.getArguments();
        switch (item.getToken()) {
            case EXPRESSION_MATCH:
                return args.length == 2 ? new MatchNode(args[0], args[1]) : null;
            case EXPRESSION_INSET:
                return args.length == 2 ? new InSetNode(args[0], args[1]) : null;
            case EXPRESSION_VERSION_MATCH:
                return args.length == 3 ? new VersionMatchNode(args[0], args[1], args[2]) : null;
            default:
                return null;
        }
    }

    /**
     * The operands come popped from a stack, right one first.
     */
    public static ExpressionNode createBinaryNode(ExpressionToken operator, ExpressionNode right, ExpressionNode left) {
        return new OperationExpressionNode(operator, left, right);
    }

    public static ExpressionNode createUnaryNode(ExpressionToken operator, ExpressionNode operand) {
        return new OperationExpressionNode(operator, operand);
    }

    /**
     * match(key,value): the property named key equals value.
     */
    private static class MatchNode implements ExpressionNode {
        private final String key;
        private final String value;

        MatchNode(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean evaluate(ExpressionContext context) {
            return TextUtils.equals(context.getValue(key), value);
        }

        @Override
        public String toString() {
            return "match(" + key + "," + value + ")";
        }
    }

    /**
     * in_set(+v1+v2,key): the property named key is one of the values after each "+".
     */
    private static class InSetNode implements ExpressionNode {
        private final Set<String> values = new HashSet<>();
        private final String key;

        InSetNode(String set, String key) {
            values.addAll(Arrays.asList(set.split("\\+")));
            values.remove("");
            this.key = key;
        }

        @Override
        public boolean evaluate(ExpressionContext context) {
            String value = context.getValue(key);
            return value != null && values.contains(value);
        }

        @Override
        public String toString() {
            return "in_set(" + values + "," + key + ")";
        }
    }

    /**
     * version_match(min,max,key): the version named key lies between min and max, both included;
     * "*" leaves that side open.
     */
    private static class VersionMatchNode implements ExpressionNode {
        private static final String ANY = "*";
        private final String min;
        private final String max;
        private final String key;

        VersionMatchNode(String min, String max, String key) {
            this.min = min;
            this.max = max;
            this.key = key;
        }

        @Override
        public boolean evaluate(ExpressionContext context) {
            String version = context.getValue(key);
            if (TextUtils.isEmpty(version)) {
                return false;
            }
            if (!ANY.equals(min) && CommonUtils2.compareVersion(version, min) < 0) {
                return false;
            }
            return ANY.equals(max) || CommonUtils2.compareVersion(version, max) <= 0;
        }

        @Override
        public String toString() {
            return "version_match(" + min + "," + max + "," + key + ")";
        }
    }
}
