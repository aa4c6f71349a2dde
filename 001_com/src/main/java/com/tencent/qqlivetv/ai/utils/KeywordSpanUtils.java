package com.tencent.qqlivetv.ai.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.tencent.qqlivetv.ai.model.AIKeywordModel;

/**
 * Builds the rich title of a keyword page (shown in titleView): the keyword, in bold.
 */
public class KeywordSpanUtils {

    public static SpannableStringBuilder buildTitle(AIKeywordModel model, TextView titleView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (model == null || TextUtils.isEmpty(model.keyword)) {
            return builder;
        }
        builder.append(model.keyword);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
