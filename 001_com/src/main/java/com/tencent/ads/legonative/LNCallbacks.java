package com.tencent.ads.legonative;

/**
 * What a canvas (lego native) page tells its host.
 */
public interface LNCallbacks {

    /**
     * Page changes, exposure, loading and link clicks.
     */
    interface PagerCallback {

        void onPageChanged(int viewHeight);

        void onFirstExposure();

        void onPageLoadFinished(int index, long loadDurationMs);

        void onLinkClicked(String url);
    }

    /**
     * Clicks on the page's title bar.
     */
    interface TitleCallback {

        void onCloseClick();

        void onShareClick(String shareTitle, String shareContent, String shareUrl, String targetId);
    }

    /**
     * The state of a video on the page (an LNOttVideoView.VideoInfo) as it plays.
     */
    interface VideoCallback {

        void onVideoInfo(Object videoInfo);
    }
}
