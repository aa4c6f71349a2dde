package com.tencent.tads.main;

/**
 * An ad order the app shows itself (launch canvas, focus, exit, standby), with the local files
 * it shows.
 */
public interface ITadWrapper {

    /**
     * The files of an ad: type 0 is an image, 1 a video (with its first frame image).
     */
    class TadResource {

        public int type;

        public int subType;

        /**
         * How long the ad shows, in seconds.
         */
        public int timeLife;

        public String imgResPath;

        public String videoResPath;

        public boolean noClick;

        public String navTitle;
    }

    TadResource getTadResource();

    String getId();

    String getOpenSchemeData();

    boolean isEmpty();

    int getOpenSchemeType();

    int getType();

    /**
     * Local path of the ad's banner image.
     */
    String getBannerPath();

    /**
     * How long the ad shows, in seconds.
     */
    int getTimelife();

    /**
     * How long the banner shows, in seconds.
     */
    int getBannerTimelife();

    /**
     * Told when the page showing the ad has appeared.
     */
    void onPageShown();
}
