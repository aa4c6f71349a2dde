/*
 * Observable data holder for one button: its texts, icon and image URLs, colors, drawable
 * resources, layout numbers, action and report data. Fields are public and set directly, and the
 * getters only return fields. Several getters read a field of another name: getText and getTitle
 * both return title, getInfo returns subtitle, and getImageUrl returns iconUrl. Fields start as
 * null, 0 or -1 unless given another default.
 */
package model;

import androidx.databinding.BaseObservable;

import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo;

import java.util.Map;

public class ButtonData extends BaseObservable {
    public String title;
    public String subtitle;
    public String label;
    public TextIconType textType = TextIconType.TIT_ERROR;
    public int left = -1;
    public int top = -1;
    public int right = -1;
    public int bottom = -1;
    public int style = -1;
    public String reportKey = "";
    public String reportValue = "";
    public Map<String, String> extras = null;
    public Action action = null;
    public DTReportInfo reportInfo = null;
    public int pageIndex;
    public String tag;
    public String name;
    public String badge;
    public RedDotInfo redDotInfo;

    // Further content of a button as the view models set it: texts, colors, images and report data.
    public TextIconType iconType;
    public TextIconType textIconType;
    /**
     * Separate from subtitle, which getSubtitle and getInfo read; no getter returns subTitle.
     */
    public String subTitle;
    public String focusTitle;
    public String upperText;
    public String footer;
    public String primaryValue;
    public String secondaryValue;
    /** Color strings such as "#FFFFFF". */
    public String titleColor;
    public String focusTitleColor;
    /** Resolved color values. */
    public int textColor;
    public int highlightColor;
    public int layoutStyle;
    public String iconUrl;
    public String focusIconUrl;
    public String titleIconUrlFocus;
    public String titleIconUrlUnfocus;
    public String normalImageUrl;
    public String focusedImageUrl;
    public String posterUrl;
    public String posterMaskUrl;
    /** Drawable resource ids; 0 or -1 for none. */
    public int iconRes;
    public int background;
    public int focusedBackground;
    /**
     * These image resources default to -1, while iconRes, background and focusedBackground start
     * at 0.
     */
    public int imageTwoRes = -1;
    public int imageThreeRes = -1;
    public int imageFourRes = -1;
    /** The title's color resource while unfocused. */
    public int o = com.lanvenex.video.ResourceIds.defaultTextColor;
    public DTReportInfo dtReportInfo;
    public Map<String, String> reportData;

    /**
     * Same value as getTitle.
     */
    public String getText() {
        return title;
    }

    /**
     * Returns the resolved int in textColor, not the titleColor string.
     */
    public int getTextColor() {
        return textColor;
    }

    public String getPrimaryText() {
        return primaryValue;
    }

    public String getSecondaryText() {
        return secondaryValue;
    }

    public int getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBadge() {
        return badge;
    }

    /** The logo image of a logo-text button. */
    public String getImageUrl() {
        return iconUrl;
    }

    /** The info line under a card's title. */
    public String getInfo() {
        return subtitle;
    }
}
