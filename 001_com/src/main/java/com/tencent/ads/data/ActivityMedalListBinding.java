package com.tencent.ads.data;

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
}
