/*
 * Shows a metadata text overlay in the full-screen player when a video_metadata_info event arrives
 * and both the user setting and a remote config value of 1 allow it. The text comes from the map
 * at argument index 1 of the event, or is a default string when the current video is not
 * auto-next, and is kept in metadataText so a later switch to full screen can show it again. Play
 * start, end, errors and definition or seamless switches clear the text and remove the view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.self.SettingConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.VideoMetadataView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 影片文案
 */
@EnterTrack(enterEvent = "video_metadata_info", enterTime = EnterTime.custom)
public class VideoMetadataPresenter extends BasePresenter<VideoMetadataView> {
    /**
     * Cached overlay text; null means there is nothing to show.
     */
    private String metadataText;

    public VideoMetadataPresenter(PlayerType playerType, ModuleStub container) {
        super(playerType, container);
    }

    /**
     * The event argument is not used, so onExit can pass null.
     */
    private void resetMetadata(MediaEvent event) {
        metadataText = null;
        hideMetadataView();
    }

    private void onVideoMetadataInfo(MediaEvent event) {
        if (!isMetadataEnabled()) {
            return;
        }
        // Only a LinkedHashMap is accepted as argument 1, so the listed entries keep their
        // insertion order.
        if (mMediaPlayerMgr != null && event.getArgs().get(1) instanceof LinkedHashMap) {
            if (getVideoInfo() != null && getVideoInfo().isAutoNext()) {
                metadataText = buildMetadataText(event);
            } else {
                metadataText = getContext().getString(R.string.videoMetadataDefault);
            }
            // Outside full screen the text is only stored; doSwitchWindows shows it once the
            // player goes full screen.
            if (mIsFull) {
                showMetadataView();
            }
        } else {
            TVCommonLog.i("VideoMetadataPresenter", "onVideoMetadataInfo return");
        }
    }

    private void showMetadataView() {
        createView();
        if (mView != null && metadataText != null) {
            mView.showText(metadataText);
        }
    }

    /**
     * Header formatted with the title and subtitle, then one formatted line per map entry in map
     * order; a map with two entries adds two item lines after the header.
     */
    private String buildMetadataText(MediaEvent event) {
        String text = getContext().getString(R.string.videoMetadataHeader,
                getVideoInfo().getTitle(), getVideoInfo().getSubtitle());
        StringBuilder builder = new StringBuilder(text);
        for (Map.Entry<?, ?> entry : ((LinkedHashMap<?, ?>) event.getArgs()
                .get(1)).entrySet()) {
            builder.append(getContext().getString(R.string.videoMetadataItem,
                    entry.getKey(), entry.getValue()));
        }
        return builder.toString();
    }

    private void hideMetadataView() {
        // Does nothing while the view is not showing; otherwise hides it and removes it from the
        // player.
        if (!isShowing()) {
            return;
        }
        if (mView != null) {
            mView.hide();
        }
        removeView();
    }

    private boolean isMetadataEnabled() {
        // Needs the local setting and the config key video_metadata_config equal to 1; a missing
        // key defaults to 0, which turns the feature off.
        return SettingConfig.isVideoMetadataEnabled() && (ConfigManager.getInstance()
                .getConfigIntValue("video_metadata_config", 0) == 1);
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("video_metadata_info").handle(this::onVideoMetadataInfo);
        listenTo("openPlay",
                "error",
                "completion",
                "stop",
                "playerSwitchDefTypeReopen",
                "seamless_switch_start").handle(this::resetMetadata);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.videoMetadataLayout);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
    }

    @Override
    public void onExit() {
        super.onExit();
        // Clearing on exit means a later enter starts with no text.
        resetMetadata(null);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        if (!isMetadataEnabled()) {
            return;
        }
        // Leaving full screen hides the view but keeps the text, so coming back to full screen
        // shows it again.
        if (mIsFull) {
            if (!TextUtils.isEmpty(metadataText)) {
                showMetadataView();
            }
        } else {
            hideMetadataView();
        }
    }
}
