/*
 * Turns a window type string into a new player fragment built with the context wrapper from
 * MediaPlayerContextManager. The type is matched by case-sensitive substring against the constants
 * in a fixed order, and the first hit wins. Nothing is cached, so every call builds a fresh
 * fragment, and an unmatched type gives null. PresenterFactory uses some of the same constants to
 * pick fragment presenters.
 */
package com.tencent.qqlivetv.windowplayer.factory;

import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.LayoutInflaterContextWrapper;
import com.tencent.qqlivetv.windowplayer.ui.CarouselPlayerFragment;
import com.tencent.qqlivetv.windowplayer.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.windowplayer.ui.MovieComingPlayerFragment;
import com.tencent.qqlivetv.windowplayer.ui.NewsPlayerFragment;
import com.tencent.qqlivetv.windowplayer.ui.RotatePlayerFragment;
import com.tencent.qqlivetv.windowplayer.ui.SelectAndSeePlayerFragment;
import com.tencent.qqlivetv.windowplayer.ui.ShortVideoPlayerFragment;
import com.tencent.qqlivetv.windowplayer.ui.SportPlayerFragment;
import com.tencent.qqlivetv.windowplayer.ui.TimeLineNewsPlayerFragment;
import com.tencent.qqlivetv.windowplayer.ui.TvPlayerFragment;

public class WindowFragmentFactory {

    private static final String TAG = "WindowFragmentFactory";

    public static final String WINDOW_TYPE_DETAIL = "detail";
    public static final String WINDOW_TYPE_CAROUSEL = "carousel";
    public static final String WINDOW_TYPE_NEWS = "news";
    public static final String WINDOW_TYPE_TVPLAYER = "tvPlayer";
    public static final String WINDOW_TYPE_MOVIECOMING = "movieComing";
    public static final String WINDOW_TYPE_SELECTANDSEE = "selectAndSee";
    public static final String WINDOW_TYPE_SPORTMATCH = "sportMatch";
    public static final String WINDOW_TYPE_SPORTPLAYERDETAIL = "sportPlayerDetail";
    public static final String WINDOW_TYPE_SPORTTEAMDETAIL = "sportTeamDetail";
    public static final String WINDOW_TYPE_TIMELINENEWS = "timeLineNews";
    public static final String WINDOW_TYPE_SHORT_VIDEO = "shortVideo";
    public static final String WINDOW_TYPE_ROTATE = "rotate";

    /**
     * windowType must be non-null; the wrapper is fetched even when no branch matches.
     */
    public static BaseWindowPlayerFragment createWindowFragment(String windowType) {
        BaseWindowPlayerFragment fragment = null;
        LayoutInflaterContextWrapper contextWrapper = MediaPlayerContextManager.getInstance().getContextWrapper();

        // Order decides overlaps: a type such as "detail_carousel" would get a
        // CarouselPlayerFragment, because carousel is tested first.
        if (windowType.contains(WINDOW_TYPE_CAROUSEL)) {
            fragment = new CarouselPlayerFragment(contextWrapper);
        } else if (windowType.contains(WINDOW_TYPE_DETAIL)) {
            fragment = new DetailPlayerFragment(contextWrapper);
        } else if (windowType.contains(WINDOW_TYPE_NEWS)) {
            fragment = new NewsPlayerFragment(contextWrapper);
        } else if (windowType.contains(WINDOW_TYPE_TVPLAYER)) {
            fragment = new TvPlayerFragment(contextWrapper);
        } else if (windowType.contains(WINDOW_TYPE_MOVIECOMING)) {
            fragment = new MovieComingPlayerFragment(contextWrapper);
        } else if (windowType.contains(WINDOW_TYPE_SELECTANDSEE)) {
            fragment = new SelectAndSeePlayerFragment(contextWrapper);
        } else if (windowType.contains(WINDOW_TYPE_SPORTMATCH)) {
            fragment = new SportPlayerFragment(contextWrapper);
        } else if (windowType.contains(WINDOW_TYPE_TIMELINENEWS)) {
            fragment = new TimeLineNewsPlayerFragment(contextWrapper);
        } else if (windowType.contains(WINDOW_TYPE_SHORT_VIDEO)) {
            fragment = new ShortVideoPlayerFragment(contextWrapper);
        } else if (windowType.contains(WINDOW_TYPE_ROTATE)) {
            fragment = new RotatePlayerFragment(contextWrapper);
        }

        // Null for any type no branch covers, for example "sportTeamDetail", whose capital
        // "Detail" does not contain the lowercase "detail".
        return fragment;
    }
}
