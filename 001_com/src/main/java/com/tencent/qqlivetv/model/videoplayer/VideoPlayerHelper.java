package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.module.view.ErrorView;

import app.config2.PlayerUtils;
import app.util.ErrorTipConfig;

/**
 * Fills the player's error page (ErrorView) for an error of the player, the way
 * PlayerUtil.showPlayerErrorView fills the older PlayerErrorView.
 */
public class VideoPlayerHelper {
    private static final String TAG = "VideoPlayerHelper";

    private VideoPlayerHelper() {
    }

    /**
     * With network, title and tip come from the error tip config with the codes appended; without,
     * the network texts are shown. The connected 255/255 error is only a toast through the
     * listener. The page offers retry (button type 11) and cancel (type 21).
     *
     * @param type          the scene of the error page (1: player)
     * @param isLastEpisode whether the playing video is the last of its list
     * @param isUrlPlay     whether the player plays a url
     */
    public static void showPlayerError(Context context, int model, int what, Object extra, String detail,
                                       ErrorView errorView, PlayerUtil.ToastListener listener, int type,
                                       boolean isLastEpisode, boolean isUrlPlay) {
        TVCommonLog.i(TAG, "showPlayerError model=" + model + ",what=" + what + ",extra=" + extra + ",type=" + type
                + ",last=" + isLastEpisode + ",url=" + isUrlPlay + ",detail=" + detail);
        if (context == null || errorView == null) {
            return;
        }
        boolean connected = PlayerUtils.isNetworkConnected(context);
        String title = "";
        String tip = "";
        if (connected) {
            ErrorTipConfig.ErrorTipData tipData = ErrorTipConfig.getInstance().getErrorTip(model, what);
            if (tipData != null) {
                title = tipData.title;
                tip = tipData.subTitle + "(" + model + "," + what + ")";
            }
        } else {
            title = context.getResources().getString(R.string.network_disconnected_title);
            tip = context.getResources().getString(R.string.network_disconnected_tip);
        }
        if (connected && model == 255 && what == 255) {
            if (listener != null) {
                listener.showToast(title);
            }
            return;
        }
        errorView.setErrorIconResource(R.drawable.player_error_icon);
        errorView.setErrorIconVisible(true);
        if (!TextUtils.isEmpty(title)) {
            errorView.setErrorTitle(title);
            errorView.setErrorTitleVisible(true);
        } else {
            errorView.setErrorTitleVisible(false);
        }
        if (!TextUtils.isEmpty(tip)) {
            errorView.setErrorTip(tip);
            errorView.setErrorTipVisible(true);
        } else {
            errorView.setErrorTipVisible(false);
        }
        errorView.setRetryButtonType(11);
        errorView.setRetryButtonVisible(true);
        errorView.setCancelButtonType(21);
        errorView.setCancelButtonVisible(true);
        errorView.showErrorView();
        errorView.requestRetryFocus();
    }
}
