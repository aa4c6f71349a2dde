/*
 * Builds the two-color title text once from a string resource and keeps it in a static field.
 * getText loads it lazily and returns the cached value on later calls.
 */
package app.config2;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;

import jq.ColorParser;

public final class TitleTextCache {

    private static Spanned cachedText;

    public static Spanned getText(Context context) {
        loadText(context);
        return cachedText;
    }

    private static void loadText(Context context) {
        // If parseColorText returns empty, the cache stays empty and the next call retries. A null
        // context before the first load leaves the result unset.
        if (TextUtils.isEmpty(cachedText)) {
            if (context == null) return;
            String text = context.getString(R.string.titleText);
            int colorC = DrawableGetter.getColor(ResourceIds.titleColorPrimary);
            int colorP = DrawableGetter.getColor(ResourceIds.titleColorSecondary);
            cachedText = ColorParser.parseColorText(text, colorC, colorP);
        }
    }
}
