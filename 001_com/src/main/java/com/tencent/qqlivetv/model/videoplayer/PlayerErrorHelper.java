package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;

import app.config2.PlayerUtils;

/**
 * Shows a player error on a {@link PlayerErrorView} for players that keep their own error view
 * (the rotate player), with the texts and buttons of {@link PlayerUtil#showPlayerErrorView}.
 */
public class PlayerErrorHelper {
    private static final String TAG = "PlayerErrorHelper";

    /**
     * Told when an error only needs a passing tip instead of the error page.
     */
    public interface ErrorTipsCallback {
        void onShowTips(String tips);
    }

    /**
     * Fills the error view with a plain message and no error code: the message as its title, no
     * tip and no retry, only the cancel (back) button. The caller shows the view.
     */
    public static void showMessage(Context context, PlayerErrorView errorView, String message) {
        if (context == null || errorView == null) {
            return;
        }
        errorView.setErrorTitle(message);
        errorView.setErrorTitleVisible(true);
        errorView.setErrorTipVisible(false);
        errorView.setRetryButtonVisible(false);
        errorView.setCancelButtonVisible(true);
        errorView.setCancelButtonType(22);
    }

    /**
     * Fills the error view with the tip of a page that has no data, as {@link #showMessage}.
     */
    public static void showEmptyTips(Context context, PlayerErrorView errorView, String tips) {
        showMessage(context, errorView, tips);
    }

    /**
     * Fills and shows the error view for the error (model, what). Error 255/255 while the network
     * is connected only gives a tip through the callback and no page, as
     * {@link PlayerUtil#doPlayerErrorTip} treats it. Returns whether the error view is shown.
     * The retry button is focused when the player has no lower definition left to try
     * (isLastDefinition).
     */
    public static boolean showError(Context context, int model, int what, int extra, String detailInfo,
                                    PlayerErrorView errorView, ErrorTipsCallback callback, int type,
                                    boolean isLastDefinition) {
        TVCommonLog.i(TAG, "showError model=" + model + ",what=" + what + ",extra=" + extra
                + ",type=" + type + ",detail=" + detailInfo);
        if (context == null || errorView == null) {
            return false;
        }
        // Model 5000 is always a lost network, whatever the connection says.
        boolean connected = model != 5000 && PlayerUtils.isNetworkConnected(context);
        if (connected && model == 255 && what == 255) {
            if (callback != null) {
                callback.onShowTips(detailInfo);
            }
            return false;
        }
        PlayerUtil.showPlayerErrorView(context, errorView, model, what, isLastDefinition);
        errorView.show();
        return true;
    }
}
