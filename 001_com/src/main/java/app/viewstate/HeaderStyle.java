/*
 * Questions a header style answers: typeface, size and layout, which parts show, when the title
 * appears, whether a given DetailHeaderInfo is a placeholder, and which buttons and tips are
 * enabled. DetailStyleFactory supplies the implementations.
 */
package app.viewstate;

import android.content.Context;
import android.graphics.Typeface;

public interface HeaderStyle {
    Typeface getTypeface();
    boolean showsBadge();
    boolean showsTitle();
    boolean showsSubtitle();
    boolean isCentered();
    float getTextSize();
    boolean isSingleLine();
    boolean showsTags();

    boolean isTitleVisible(boolean isTitleReady, boolean isSubtitleReady);

    boolean isPlaceholder(DetailHeaderInfo headerInfo);

    boolean isLeftAligned();

    CharSequence getEmptyHint(Context context);

    boolean isFollowBtnEnabled();

    boolean isLanguageBtnEnabled();

    boolean shouldHideTips();
}
