/*
 * Reacts to results from pages started for a result. After the base handling and a log line, it
 * returns early when there is no player manager or no player. Otherwise the definition module
 * interprets the result, and the current video info is reopened when that reports success or when
 * a login-state change comes back to a "sportMatch" player. Subclasses supply the player type used
 * in that test.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.windowplayer.base.BasePresenter;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerModule;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

public abstract class SmallPlayerPresenter extends BasePresenter {

    public SmallPlayerPresenter(Context context) {
        super(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TVCommonLog.i("SmallPlayerPresenter", "### onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        if (mMediaPlayerManager == null || mMediaPlayerManager.getPlayer() == null) {
            return;
        }
        // A missing Intent reads as false, so the close-page flag can only block the release below
        // when the returned page set it explicitly.
        boolean isClosePage = data != null && data.getBooleanExtra("isClosePage", false);
        // The definition module is looked up by its class and may be absent, in which
        // case no reopen is attempted.
        PlayDefinition playerModule = MediaPlayerLifecycleManager.getInstance().findBusinessModule(PlayDefinition.class);
        // The declared type is already PlayDefinition, so this check only filters out a null
        // lookup result.
        if (playerModule instanceof PlayDefinition) {
            boolean isStateChanged = data != null && data.getBooleanExtra("isLoginStateChaged", false);
            boolean isSuccPay = ((PlayDefinition) playerModule).handleDefinitionResult(requestCode, resultCode, data);
            // Example: a login-state change on a "SportPlayerDetail" player does not reopen; only
            // "sportMatch" does, unless handleDefinitionResult returned true.
            if (isSuccPay || (isStateChanged && TextUtils.equals(getPlayerType(), "sportMatch"))) {
                mMediaPlayerManager.openMediaPlayer(mMediaPlayerVideoInfo);
            }
        }

        // returning from the deviation report page closes the player unless the page asked otherwise
        if (data != null && H5Helper.getChargeInfo() != null
                && "menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene) && !isClosePage) {
            mMediaPlayerManager.release();
        }
    }
}
