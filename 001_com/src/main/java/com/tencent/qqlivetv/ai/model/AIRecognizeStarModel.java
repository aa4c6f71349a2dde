package com.tencent.qqlivetv.ai.model;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

/**
 * A recognized star: profile texts, face image, doki entry, hit-rank data, vote button action
 * and the optional skin images of the panels.
 */
public class AIRecognizeStarModel {
    public String nameId;
    public String name;
    public String faceImage;
    public String profession;
    public String birthday;
    public String area;
    public String height;
    public String weight;
    public String introduction;
    public String constellation;
    public String rank;
    public String hitTips;
    public ItemInfo dokiItem;
    public AIActionInfo voteAction;
    public Skin skin;

    public boolean hasSkin() {
        return skin != null;
    }

    /**
     * The same star: both carry the same name id.
     */
    public boolean matches(AIRecognizeStarModel other) {
        return other != null && !TextUtils.isEmpty(nameId) && TextUtils.equals(nameId, other.nameId);
    }

    /**
     * Background and button images of the star panels.
     */
    public static class Skin {
        public String smallInfoBackgroundUrl;
        public String smallInfoFocusedBackgroundUrl;
        public String headBackgroundUrl;
        public String hitRankBackgroundUrl;
        public String hitRankFocusedBackgroundUrl;
        public String hitButtonFocusedUrl;
    }
}
