package com.tencent.qqlivetv.detail.utils;

import android.app.Activity;

import app.detail2.DetailPageUtils;

import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.detail.BaseOneDetailPageFragment;
import com.tencent.qqlivetv.framemgr.FrameManager;

/**
 * Detail-page helpers used by the immersive detail and the tiny-player presenters.
 */
public class DetailUtils {

    /**
     * True when the page on top is a detail page: a detail activity, or a one-detail page
     * fragment hosted in another activity (the same two checks PushBroadcastTipsManager makes).
     */
    public static boolean isDetailPageActive() {
        FrameManager frameManager = FrameManager.getInstance();
        return frameManager.getTopActivity() instanceof DetailBaseActivity
                || frameManager.getTopPageGeneric() instanceof BaseOneDetailPageFragment;
    }

    /**
     * Switch of the immersive detail page: the config key "immerse_detail_switch", off unless set.
     */
    public static boolean isImmerseDetailEnabled() {
        return ConfigManager.getInstance().getConfigIntValue("immerse_detail_switch", 0) != 0;
    }

    /**
     * A click on a detail button that is handled in place rather than by starting its action: the
     * action dialogs (episode calendar, profile, playlist, program list) of the given cover. True
     * when one took the click.
     */
    public static boolean handleSpecialClick(Activity activity, ItemInfo itemInfo, String cid) {
        return itemInfo != null
                && DetailPageUtils.showActionDialog(activity, itemInfo.action, itemInfo.extraData, cid);
    }
}
