/*
 * Shows the cover title in the top-start corner when an ad starts, for a configured number of
 * seconds, in the multi_immerse player in fullscreen. adPlay calls showTitle, which checks
 * isOkToShow, creates the view on first use, sets the title and posts hideRunnable on the main
 * thread. openPlay, play, error and exit hide the title again and cancel that runnable. loadConfig
 * runs on each enter and sets the enable flag and the duration read by isOkToShow.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.component.TitleBarComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.view.HiveModuleView;

import annotation.EnterTrack;

import java.util.concurrent.TimeUnit;

import ad2.TVMediaPlayerUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.base.VideoSeries;
import app.player4.PlayerVideoInfo;

/**
 * 广告播放前显示标题
 */
@EnterTrack(enterEvent = "adPlay", enterTime = EnterTime.custom)
public class PreAdTitlePresenter extends BasePresenter<HiveModuleView<?>> {

    private static final String TAG = "PreAdTitlePresenter";

    /**
     * Defaults that apply until config sets them; an empty or unparsable config leaves the
     * previous values.
     */
    private boolean configEnabled = true;
    private int showDurationSeconds = 3;

    private final TitleBarComponent titleBar;
    /**
     * A single Runnable instance, so removeRunnableOnMainThread cancels the same object that was
     * posted.
     */
    private final Runnable hideRunnable = this::hideTitle;
    private boolean titleShowing = false;

    public PreAdTitlePresenter(PlayerType playerType, ModuleStub playerHelper) {
        super(playerType, playerHelper);

        titleBar = new TitleBarComponent();
    }

    /**
     * 检查是否可以显示
     */
    private boolean isOkToShow() {
        // Checks run in order, and the first failure is logged and returns false.
        // consumeFeedsVideoSwitched is called first, so it runs on every attempt even when a later
        // check fails.
        if (!TVMediaPlayerUtils.consumeFeedsVideoSwitched()) {
            TVCommonLog.i(TAG, "isOkToShow: false! video never switched");
            return false;
        }
        if (!isFullScreen()) {
            TVCommonLog.i(TAG, "isOkToShow: false! not fullscreen");
            return false;
        }
        if (getPlayerType() != PlayerType.multi_immerse) {
            TVCommonLog.i(TAG, "isOkToShow: false! not target player type");
            return false;
        }
        if (!configEnabled) {
            TVCommonLog.i(TAG, "isOkToShow: false! config not enable!!");
            return false;
        }
        // A duration of zero or less blocks showing.
        if (showDurationSeconds <= 0) {
            TVCommonLog.i(TAG, "isOkToShow: false! invalid show duration: " + showDurationSeconds);
            return false;
        }
        return true;
    }

    private void loadConfig() {
        String config = ConfigManager.getInstance().getConfig("pre_ad_title_config", "");
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "loadConfig config=" + config);
        }
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject configJson = new JSONObject(config);
                // Only enable == 1 counts as enabled; missing keys give 1 and 3.
                configEnabled = configJson.optInt("enable", 1) == 1;
                showDurationSeconds = configJson.optInt("durationInSecond", 3);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "ensureConfigLoaded： " + e.toString());
            }
        }
    }

    void showTitle() {
        // Repeated adPlay events while the title is shown neither restart the timer nor change the
        // title.
        if (titleShowing) {
            return;
        }
        if (!isOkToShow()) {
            TVCommonLog.i(TAG, "showTitle: not ok to show");
            return;
        }
        if (mView == null) {
            createView();
        }
        if (mView == null) {
            TVCommonLog.e(TAG, "showTitle: view is null");
            return;
        }
        mView.setVisibility(View.VISIBLE);
        CharSequence coverTitle = getCoverTitle();
        TVCommonLog.i(TAG, "showTitle: coverTitle: " + coverTitle);
        // An empty title returns before titleShowing is set and before any hide is posted.
        if (TextUtils.isEmpty(coverTitle)) {
            return;
        }
        titleBar.setTitle(coverTitle);
        titleShowing = true;
        // Removing before posting keeps a single pending hide; a duration of 3 seconds is posted
        // as 3000 ms.
        ThreadPoolUtils.removeRunnableOnMainThread(hideRunnable);
        ThreadPoolUtils.postDelayRunnableOnMainThread(
                hideRunnable,
                TimeUnit.SECONDS.toMillis(showDurationSeconds)
        );
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("adPlay").handle(this::showTitle);
        listenTo("openPlay").handle(this::hideTitle);
        // play and error also go through consumeFeedsVideoSwitched before hiding.
        listenTo("play", "error").handle(this::onPlayOrError);
    }

    @Override
    public void onCreateView() {
        // Built in code rather than from a layout: wrap_content size, top-start gravity, not
        // focusable so it takes no key focus, and invisible until showTitle.
        mView = new HiveModuleView<>(getContext());
        mView.bind(titleBar, null);
        titleBar.setBackgroundVisible(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.START | Gravity.TOP;
        mView.setLayoutParams(lp);
        mView.setFocusable(false);
        mView.setFocusableInTouchMode(false);
        mView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        loadConfig();
    }

    @Override
    public void onExit() {
        super.onExit();
        onPlayOrError();
    }

    /**
     * Uses the collection title and falls back to the collection's coverUrl field; it returns an
     * empty string when there is no video info.
     */
    CharSequence getCoverTitle() {
        PlayerVideoInfo videoInfo = getVideoInfo();
        String title = "";
        if (videoInfo != null) {
            title = videoInfo.getCollectionTitle();
        }
        if (TextUtils.isEmpty(title) && videoInfo != null) {
            VideoSeries videoSeries = videoInfo.getCollection();
            title = (videoSeries != null) ? videoSeries.coverUrl : "";
        }
        return title;

    }

    /**
     * Works before the view exists; it clears the title and the timer, so the next showTitle
     * starts over.
     */
    void hideTitle() {
        if (mView != null) {
            mView.setVisibility(View.INVISIBLE);
        }
        titleBar.setTitle("");
        titleShowing = false;
        ThreadPoolUtils.removeRunnableOnMainThread(hideRunnable);
    }

    void onPlayOrError() {
        // The result is discarded; the call is made only for what it does, before hiding.
        TVMediaPlayerUtils.consumeFeedsVideoSwitched();
        hideTitle();
    }

}
