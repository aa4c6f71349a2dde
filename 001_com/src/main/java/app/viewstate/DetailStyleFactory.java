/*
 * Maps a cover header type to one of three HeaderStyle implementations that describe how a header
 * is laid out and filled. Type 2 gives the inverted style, type 1 the VIP style, and any other
 * value the default style. The inverted style reuses the compact VIP style but is not centred and
 * allows wrapping while the placeholder is visible. Each style also decides, from a
 * DetailHeaderInfo, whether the header counts as a placeholder and which empty hint string to
 * show.
 */
package app.viewstate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.lanvenex.video.R;

import app.detail2.ListUtils;

public class DetailStyleFactory {


    /**
     * Returns a new instance on every call. isPlaceholderVisible is used only for type 2; for
     * example, create(1, true) gives a VIP style that stays single-line whatever the flag says.
     */
    public static HeaderStyle create(final int coverHeaderType, boolean isPlaceholderVisible) {
        if (coverHeaderType == 2) {
            return new InvertedHeaderStyle(isPlaceholderVisible);
        } else if (coverHeaderType == 1) {
            return new VipHeaderStyle();
        } else {
            return new DefaultHeaderStyle();
        }
    }

    /**
     * Compact style: bold 26 text, centred and on a single line, with the title shown but the
     * badge, subtitle and tags hidden.
     */
    private static class VipHeaderStyle implements HeaderStyle {
        @Override
        public Typeface getTypeface() {
            return Typeface.defaultFromStyle(Typeface.BOLD);
        }

        @Override
        public boolean showsBadge() {
            return false;
        }

        @Override
        public boolean showsTitle() {
            return true;
        }

        @Override
        public boolean showsSubtitle() {
            return false;
        }

        @Override
        public boolean isCentered() {
            return true;
        }

        @Override
        public float getTextSize() {
            return 26.f;
        }

        @Override
        public boolean isSingleLine() {
            return true;
        }

        @Override
        public boolean showsTags() {
            return false;
        }

        /**
         * Title and subtitle must both be ready; for example, a ready title with a pending
         * subtitle stays hidden.
         */
        @Override
        public boolean isTitleVisible(boolean isTitleReady, boolean isSubtitleReady) {
            return isTitleReady && isSubtitleReady;
        }

        /**
         * A null header is never a placeholder. Otherwise it is one only when both the cast list
         * and the subtitle are empty; score and tags are not checked.
         */
        @Override
        public boolean isPlaceholder(DetailHeaderInfo value) {
            if (value == null) {
                return false;
            }
            boolean isStarInfoEmpty = ListUtils.isEmpty(value.starInfos);
            boolean isSubtitleEmpty = TextUtils.isEmpty(value.subTitle);

            return isStarInfoEmpty && isSubtitleEmpty;
        }

        @Override
        public boolean isLeftAligned() {
            return true;
        }

        @Override
        public CharSequence getEmptyHint(Context context) {
            return context.getString(R.string.vipHeaderEmptyHint);
        }

        /**
         * The compact header has no follow or language button and no button tips.
         */
        @Override
        public boolean isFollowBtnEnabled() {
            return false;
        }

        @Override
        public boolean isLanguageBtnEnabled() {
            return false;
        }

        @Override
        public boolean shouldHideTips() {
            return true;
        }
    }

    /**
     * Overrides only line wrapping and centring; typeface, size, the placeholder test, the hint
     * and the button rules come from the VIP style.
     */
    private static class InvertedHeaderStyle extends VipHeaderStyle {

        private final boolean isPlaceholderVisible;

        public InvertedHeaderStyle(boolean isPlaceholderVisible) {
            this.isPlaceholderVisible = isPlaceholderVisible;
        }

        /**
         * A visible placeholder allows wrapping, so a true flag gives false here and a false flag
         * gives true.
         */
        @Override
        public boolean isSingleLine() {
            return !isPlaceholderVisible;
        }

        @Override
        public boolean isCentered() {
            return false;
        }
    }

    /**
     * Full style: normal 24 text, with badge, subtitle and tags shown, follow and language buttons
     * enabled, and tips kept.
     */
    private static class DefaultHeaderStyle implements HeaderStyle {
        @Override
        public Typeface getTypeface() {
            return Typeface.defaultFromStyle(Typeface.NORMAL);
        }

        @Override
        public boolean showsBadge() {
            return true;
        }

        @Override
        public boolean showsTitle() {
            return false;
        }

        @Override
        public boolean showsSubtitle() {
            return true;
        }

        @Override
        public boolean isCentered() {
            return false;
        }

        @Override
        public float getTextSize() {
            return 24.f;
        }

        @Override
        public boolean isSingleLine() {
            return false;
        }

        @Override
        public boolean showsTags() {
            return true;
        }

        /**
         * Subtitle readiness is ignored; a ready title is enough.
         */
        @Override
        public boolean isTitleVisible(boolean isTitleReady, boolean isSubtitleReady) {
            return isTitleReady;
        }

        /**
         * A null header is never a placeholder. Otherwise score, square tags (null or empty) and
         * subtitle must all be empty; for example, a header with only a score set is not a
         * placeholder.
         */
        @Override
        public boolean isPlaceholder(DetailHeaderInfo value) {
            if (value == null) {
                return false;
            }
            boolean isScoreEmpty = TextUtils.isEmpty(value.score);
            boolean isSquaredTagsEmpty = value.squareTags == null || value.squareTags.isEmpty();
            boolean isSubtitleEmpty = TextUtils.isEmpty(value.subTitle);

            return isScoreEmpty && isSquaredTagsEmpty && isSubtitleEmpty;
        }

        @Override
        public boolean isLeftAligned() {
            return false;
        }

        @Override
        public CharSequence getEmptyHint(Context context) {
            return context.getString(R.string.defaultHeaderEmptyHint);
        }

        @Override
        public boolean isFollowBtnEnabled() {
            return true;
        }

        @Override
        public boolean isLanguageBtnEnabled() {
            return true;
        }

        @Override
        public boolean shouldHideTips() {
            return false;
        }
    }
}
