/*
 * Helpers for section titles in a channel line: one decides whether a section has a visible title,
 * and two set the section title and content view tags on a view to opposite values.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;

import home.channel.LineItemContext;
import jq.ColorParser;

public class SectionTitleUtils {
    /**
     * 是否有标题
     */
    public static boolean hasSectionTitle(LineItemContext context) {
        boolean hasTitle = false;
        // True only when the section is set to show its title and its title view holds
        // TitleViewInfo with a non-empty title or left picture; a null anywhere in the chain gives
        // false.
        if (context != null && context.section != null && context.section.showTitle && context.section.titleItem != null
                && context.section.titleItem.view != null && context.section.titleItem.view.mData != null
                && context.section.titleItem.view.mData instanceof TitleViewInfo) {
            TitleViewInfo titleViewInfo = (TitleViewInfo) context.section.titleItem.view.mData;
            hasTitle = !TextUtils.isEmpty(titleViewInfo.title)
                    || !TextUtils.isEmpty(titleViewInfo.leftPic);
        }
        return hasTitle;
    }

    /**
     * Sets the title tag to null and the content tag to 0, the reverse of applyViewTags; a null
     * view is ignored.
     */
    public static void clearViewTags(View view) {
        if (null == view) {
            return;
        }
        ColorParser.setViewTag(view, R.id.tag_section_title, null);
        ColorParser.setViewTag(view, R.id.tag_section_content, 0);
    }

    /**
     * Title tag 0 and content tag null, mirroring clearViewTags.
     */
    public static void applyViewTags(View view) {
        if (null == view) {
            return;
        }
        ColorParser.setViewTag(view, R.id.tag_section_title, 0);
        ColorParser.setViewTag(view, R.id.tag_section_content, null);
    }
}
