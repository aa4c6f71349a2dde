/*
 * Returns a new StrikethroughSpan for every tag and ignores params, so it works without
 * parameters.
 */
package richtext;

import android.text.style.StrikethroughSpan;

import java.util.Map;

public class StrikethroughTagHandler implements TagHandler {
    @Override
    public Object createSpan(String tag, Map<String, Object> extraParams, StringBuilder content) {
        return new StrikethroughSpan();
    }
}
