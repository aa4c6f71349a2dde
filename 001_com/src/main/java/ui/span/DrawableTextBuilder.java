/*
 * Turns text containing icon placeholders into a spannable in which each placeholder whose name
 * maps to a drawable is shown as that icon. The size and padding are given in design pixels and
 * converted, and the given color filter is applied to each icon.
 */
package ui.span;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.widget.AlignedDrawableSpan;

import java.util.regex.Matcher;

import app.ui.TypedTagHelper;

public class DrawableTextBuilder {

    public static CharSequence build(
            String text, int iconSize, int paddingStart, boolean needSuffix, ColorFilter colorFilter) {

        // Null or empty text returns an empty string rather than a builder.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        Matcher placeholderMatcher = TypedTagHelper.placeholderMatcher(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        while (placeholderMatcher.find()) {
            final int iconStart = placeholderMatcher.start();
            final int iconEnd = placeholderMatcher.end();
            // the icon name sits between a two-character prefix and suffix
            final String icon = text.substring(iconStart + 2, iconEnd - 2);
            // An unknown name yields no drawable, so that placeholder text is left as plain
            // characters.
            Drawable drawable = TypedTagHelper.getIconByName(icon, needSuffix);
            if (drawable != null) {
                int finalIconSize = AutoDesignUtils.designpx2px(iconSize);
                drawable.setBounds(0, 0, finalIconSize, finalIconSize);
                drawable.setColorFilter(colorFilter);
                int padding = AutoDesignUtils.designpx2px(paddingStart);
                // The span covers the whole placeholder, so the icon is drawn in place of its
                // characters while the text itself is unchanged.
                builder.setSpan(
                        new AlignedDrawableSpan(drawable, 2).withPadding(padding),
                        iconStart,
                        iconEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }
}
