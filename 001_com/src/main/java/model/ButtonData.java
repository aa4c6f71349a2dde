package model;

import androidx.databinding.BaseObservable;

import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo;

import java.util.Map;

/**
 * Observable button model. The four edge values and style start at -1 rather than 0, and textType
 * starts at TIT_ERROR.
 */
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

    /**
     * Getters return the raw fields. title, subtitle, name and badge have no default, so they may
     * be null.
     */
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
}
