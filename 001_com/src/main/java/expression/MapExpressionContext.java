package expression;

import java.util.Map;

/**
 * An expression context backed by a name-to-value map.
 */
public class MapExpressionContext implements ExpressionContext {

    private final Map<String, String> values;

    public MapExpressionContext(Map<String, String> values) {
        this.values = values;
    }

    @Override
    public String getValue(String name) {
        return values == null ? null : values.get(name);
    }
}
