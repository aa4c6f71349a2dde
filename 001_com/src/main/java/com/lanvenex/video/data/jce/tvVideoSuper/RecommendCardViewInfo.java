/*
 * Carries a recommendation card's poster, titles, tags, score and buttons, and encodes them as Jce
 * tags 0 to 5. The first three tags are mandatory on read and are written without a null check.
 * The tag list, score and button list are optional and are omitted when null. Each static cache
 * list is filled once with a single empty element and is passed to the reader, so the reader knows
 * what element type to build for tags 3 and 5.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 推荐卡片视图数据类型
 */
public final class RecommendCardViewInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * 海报图URL
     */
    public String posterUrl = "";

    /**
     * 主标题文案
     */
    public String title = "";

    /**
     * 副标题文案
     */
    public String subtitle = "";

    /**
     * tag列表
     */
    public ArrayList<OttTag> ottTags = null;

    /**
     * 评分
     */
    public String score = "";

    /**
     * 功能按钮列表
     */
    public ArrayList<ItemInfo> functionButtons = null;

    public RecommendCardViewInfo() {

    }

    /**
     * Tags 0, 1 and 2 are read with the required flag set, so input lacking any of them fails to
     * decode instead of leaving the defaults in place.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        posterUrl = _is.readString(0, true);
        title = _is.readString(1, true);
        subtitle = _is.readString(2, true);
        ottTags = (ArrayList<OttTag>) _is.read(cache_ottTags, 3, false);
        score = _is.readString(4, false);
        functionButtons = (ArrayList<ItemInfo>) _is.read(cache_functionButtons, 5, false);

    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(posterUrl, 0);
        _os.write(title, 1);
        _os.write(subtitle, 2);
        if (null != ottTags) {
            _os.write(ottTags, 3);
        }
        if (null != score) {
            _os.write(score, 4);
        }
        if (null != functionButtons) {
            _os.write(functionButtons, 5);
        }

    }

    public RecommendCardViewInfo(String posterUrl, String title, String subtitle, ArrayList<OttTag> ottTags, String score, ArrayList<ItemInfo> functionButtons) {
        this.posterUrl = posterUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.ottTags = ottTags;
        this.score = score;
        this.functionButtons = functionButtons;

    }

    /**
     * These prototype lists are shared by every instance. Their single element is what tells the
     * reader each list's element type.
     */
    static ArrayList<OttTag> cache_ottTags;
    static ArrayList<ItemInfo> cache_functionButtons;

    static {
        cache_ottTags = new ArrayList<>();
        final OttTag tag = new OttTag();
        cache_ottTags.add(tag);
        cache_functionButtons = new ArrayList<>();
        final ItemInfo info = new ItemInfo();
        cache_functionButtons.add(info);
    }
}
