/*
 * Produces a text color span from the parameter stored under the tag's name. A TextAppearanceSpan
 * or ForegroundColorSpan is duplicated through its Parcelable creator, and an Integer is wrapped
 * as a color. A missing value, or one of any other type, returns null.
 */
package richtext;

import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.Map;

public class ForegroundColorTagHandler implements TagHandler {
    @Override
    public Object createSpan(String tag, Map<String, Object> extraParams, StringBuilder content) {
        Object param = extraParams.get(tag);
        if (param == null) {
            return null;
        }

        Object span = null;
        if (param instanceof TextAppearanceSpan) {
            // 通过 Parcelable 复制一份
            span = CommonUtils2.copyParcelable((TextAppearanceSpan) param, SpanParcelCreators.TEXT_APPEARANCE_CREATOR);
        } else if (param instanceof ForegroundColorSpan) {
            // 通过 Parcelable 复制一份
            span = CommonUtils2.copyParcelable((ForegroundColorSpan) param, SpanParcelCreators.FOREGROUND_COLOR_CREATOR);
        } else if (param instanceof Integer) {
            // The Integer is used directly as an ARGB color int.
            span = new ForegroundColorSpan((Integer) param);
        }

        return span;
    }
}
