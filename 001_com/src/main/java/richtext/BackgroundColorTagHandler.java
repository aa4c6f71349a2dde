/*
 * Turns the Integer stored under the tag's name into a BackgroundColorSpan. A missing value, or a
 * value of any other type, returns null and leaves the text without a background.
 */
package richtext;

import android.text.style.BackgroundColorSpan;

import java.util.Map;

public class BackgroundColorTagHandler implements TagHandler {
    @Override
    public Object createSpan(String tag, Map<String, Object> extraParams, StringBuilder content) {
        Object param = extraParams.get(tag);
        if (param == null) {
            return null;
        }

        Object span = null;
        if (param instanceof Integer) {
            span = new BackgroundColorSpan((Integer) param);
        }

        return span;
    }
}
