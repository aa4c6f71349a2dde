/*
 * Reuses the parent's line-height span and, only when one is made, appends a space and a newline
 * inside the span range, which ends the line.
 */
package richtext;

import java.util.Map;

public class BlockLineHeightTagHandler extends LineHeightTagHandler {
    @Override
    public Object createSpan(String tag, Map<String, Object> extraParams, StringBuilder content) {
        final Object span = super.createSpan(tag, extraParams, content);
        if (span != null) {
            content.append(' ').append('\n');
        }

        return span;
    }
}
