/*
 * On each "prepared" event, fills in a missing score on the current video and caps the playing
 * definition at the highest one allowed for that video. The score is set only when it is zero or
 * less, from the total sequence count divided by the current sequence index. The definition step
 * first records the maximum as the selected definition. It then switches the player only if the
 * smaller of the current and maximum definitions differs from the current one and exists in the
 * definition map.
 */
package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;

import app.config2.DefinitionUtils;
import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import app.player2.MediaPlayerManager;
import app.playback.model.PlaybackContext;

/**
 * 视频准备完成后，更新视频宽高比和正在播放的清晰度。
 */
public class PortraitVideoDefinitionUpdateModule extends SubModule {
    public PortraitVideoDefinitionUpdateModule(PresenterHost holder) {
        super(holder);
    }

    private void applyPreparedUpdates() {
        updateAspectRatio();
        updatePlayingDefinition();
    }

    private void updateAspectRatio() {
        Video video = getHelper().getCurrentVideo();
        if (video == null || video.score > 0.0) {
            return;
        }
        int total = getHelper().getTotalSeqCount();
        int index = getHelper().getCurrentSeqIndex();
        if (total <= 0 || index <= 0) {
            return;
        }
        // For example, 10 total and index 4 give 2.5; an index of 0 is already rejected above.
        float score = (float) total / index;
        if (score <= 0f) {
            return;
        }
        video.score = score;
        TVCommonLog.i("PortraitVideoDefinitionUpdateModule", "updateAspectRatio: " + video.score);
    }

    private void updatePlayingDefinition() {
        PlaybackContext helper = getHelper().getPlayerData();
        if (helper == null) {
            return;
        }
        String currentDef = helper.getDefinitionName();
        String maxDef = PlayDefinitionUtils.getMaxDefinition(getHelper().getVideoInfo(), getHelper().getCurrentVideo());
        // The selected definition is stored before the early returns below, so it is updated even
        // when no switch happens.
        helper.setSelectedDefinition(maxDef);

        String allowedMaxDef = DefinitionUtils.getMinDefinition(currentDef, maxDef);
        if (TextUtils.equals(currentDef, allowedMaxDef)) {
            return;
        }

        if (!CollectionUtils.toNotNull(helper.getDefinitionInfoMap()).containsKey(allowedMaxDef)) {
            TVCommonLog.w("PortraitVideoDefinitionUpdateModule", "updatePlayingDefinition: max def not exist");
            return;
        }

        TVCommonLog.i("PortraitVideoDefinitionUpdateModule",
                "updatePlayingDefinition: currentDef = " + currentDef + ", allowedMaxDef = " + allowedMaxDef);

        MediaPlayerManager manager = getPlayerMgr();
        if (manager != null) {
            manager.switchDefinitionByName(allowedMaxDef);
        }
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getDispatcher().subscribeAll("prepared").setAction(this::applyPreparedUpdates);
    }
}
