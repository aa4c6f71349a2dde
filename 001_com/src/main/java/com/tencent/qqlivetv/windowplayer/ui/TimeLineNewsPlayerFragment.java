/*
 * Minimal small-window player for time line news that builds its own TimeLineNewsPlayerPresenter,
 * forwards the event listener to it and supplies the layout and window type names, while its
 * event, report and play-data hooks all return null.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import android.content.Context;

import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.presenter.EventListener;
import com.tencent.qqlivetv.windowplayer.presenter.TimeLineNewsPlayerPresenter;

import org.json.JSONObject;

/**
 * Small player window for time line news.
 */

public class TimeLineNewsPlayerFragment extends SmallPlayerFragment<TimeLineNewsPlayerPresenter> {
    private static final String TAG = "TimeLineNewsPlayerFragment";
    /**
     * Created in the constructor and handed out by getFragmentPresenter, so setEventListener
     * configures the same presenter the base class uses.
     */
    private TimeLineNewsPlayerPresenter mPlayerPresenter;

    public TimeLineNewsPlayerFragment(Context context) {
        super(context);
        mPlayerPresenter = new TimeLineNewsPlayerPresenter(context);
    }

    public void setEventListener(EventListener eventListener) {
        mPlayerPresenter.setEventListener(eventListener);
    }

    @Override
    public void addLazyModuleSpecial() {

    }

    @Override
    public JSONObject getReportString() {
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected TimeLineNewsPlayerPresenter getFragmentPresenter() {
        return mPlayerPresenter;
    }

    @Override
    public String getLayoutName() {
        return "mediaplayer_timeline_news_layout";
    }

    @Override
    public String getWindowType() {
        return "timeLineNews";
    }

    @Override
    public JSONObject getPlayData() {
        return null;
    }

    public void hideMiniPlayer() {
        // Hiding removes whatever view the stub holds; showMiniPlayer puts mView back and needs
        // both the stub and mView to be present.
        if (mViewStub != null) {
            mViewStub.removeView(mViewStub.getView());
        }
    }

    public void showMiniPlayer() {
        if (mViewStub != null && mView != null) {
            mViewStub.attachView(mView);
        }
    }
}
