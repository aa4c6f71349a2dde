/*
 * Abstract display model layered on BaseVideo, holding public fields that callers set and read
 * directly: ordering values (priority, order, rank), position, tags, badge, selection, extras,
 * paging values and a visibility flag. priority and order start at -1 and visibility starts as
 * View.GONE, so a new item stays hidden until a caller sets it to View.VISIBLE. The secondary
 * title lives in the protected title3 field; outside subclasses it is reached through setTitle and
 * getTitle4.
 */
package app.cover;

import android.view.View;


import com.lanvenex.video.data.jce.BaseVideo;
import com.lanvenex.video.data.jce.ImageTag;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIInfo;

import java.util.HashMap;
import java.util.List;

public abstract class PayInfo extends BaseVideo {
    public int priority = -1;

    public int order = -1;

    protected String title3;

    public String subtitle;
    public String description = "";
    public String mark;

    public int left = 0;
    public int top = 0;
    public int flag;

    /**
     * 控制显示 Item，可见与不可见
     */
    public int visibility = View.GONE;
    public String action;

    public VideoUIInfo videoInfo;
    public int layoutType;

    public String getTitle4() {
        return title3;
    }

    public int cornerType;
    public List<ImageTag> imageTags;
    public String badge;

    /**
     * 是否选中
     */
    public boolean selected3;

    /**
     * 一些额外的属性
     */
    public HashMap<String, String> extras;

    @Deprecated
    public int legacyType;

    public String label5;

    // 条目的标识、来源、标签与分页信息
    public String videoId;
    public int sourceType;
    public int subType;
    public int styleType;
    public String tagKey;
    public String tagName;
    public String tagValue;
    public String tagText;
    public int itemCount;
    public String lang;
    public HashMap<String, Object> attrs;
    public int rank;
    public int extraRank;
    public String desc;
    public boolean enabled;
    public int limit;
    public int offset;
    public String extraName;
    public boolean playable;
    public boolean hidden;

    // 仅 VISIBLE 视为可见，默认值 GONE 不可见
    public boolean isVisible() {
        return visibility == View.VISIBLE;
    }

    /**
     * Writes title3, not any title field of BaseVideo; read it back with getTitle4.
     */
    public void setTitle(String title) {
        this.title3 = title;
    }


}
