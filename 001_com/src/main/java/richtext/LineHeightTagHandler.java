/*
 * Reads any Number stored under the tag's name as a line height and returns a CustomLineHeightSpan
 * for it. Zero, negative or missing values return null.
 */
package richtext;

import java.util.Map;

public class LineHeightTagHandler implements TagHandler {
    @Override
    public Object createSpan(String tag, Map<String, Object> extraParams, StringBuilder content) {
        Object param = extraParams.get(tag);
        if (param instanceof Number) {
            float lineHeight = ((Number) param).floatValue();
            if (lineHeight > 0) {
                return new CustomLineHeightSpan(lineHeight);
            }
        }

        return null;
    }
}
