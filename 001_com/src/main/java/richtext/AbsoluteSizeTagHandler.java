/*
 * Builds an AbsoluteSizeSpan from the parameter stored under the tag's name. Only a positive
 * Integer yields a span; anything else returns null.
 */
package richtext;

import android.text.style.AbsoluteSizeSpan;

import java.util.Map;

public class AbsoluteSizeTagHandler implements TagHandler {
    @Override
    public Object createSpan(String tag, Map<String, Object> extraParams, StringBuilder content) {
        Object param = extraParams.get(tag);
        if (param instanceof Integer) {
            int textSize = (Integer) param;
            if (textSize > 0) {
                return new AbsoluteSizeSpan(textSize);
            }
        }
        return null;
    }
}
