package com.tencent.ads.data;

import org.json.JSONObject;

/**
 * What a linkage ad shows next to the video: title, image, stars and the activity it leads to.
 */
public class ActivityMedalListBinding {

    private long oid;

    private String activityOid;

    private String title;

    private String imgUrl;

    private double stars;

    private String type;

    public long getOid() {
        return oid;
    }

    public String getActivityOid() {
        return activityOid;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public double getStars() {
        return stars;
    }

    public String getType() {
        return type;
    }

    /**
     * Reads the linkage data given in an ad's plugins; null without a json object.
     */
    public static ActivityMedalListBinding fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ActivityMedalListBinding data = new ActivityMedalListBinding();
        data.oid = json.optLong("oid");
        data.activityOid = json.optString("activity_oid");
        data.title = json.optString("title");
        data.imgUrl = json.optString("img_url");
        data.stars = json.optDouble("stars", 0);
        data.type = json.optString("type");
        return data;
    }
}
