/*
 * Returns a new UnderlineSpan for every tag, regardless of params.
 */
package richtext;

import android.text.style.UnderlineSpan;

import java.util.Map;

class UnderlineTagHandler implements TagHandler {
    @Override
    public Object createSpan(String tag, Map<String, Object> extraParams, StringBuilder content) {
        return new UnderlineSpan();
    }
}
