/*
 * Base for small-window presenters that resumes or reopens playback when a page started from the
 * player returns a result. It only acts when there is result data, a manager and a current video
 * info. The definition module decides whether to reopen, and the request code or the charge info
 * scene decides whether to resume.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

public abstract class SmallPlayerPresenter extends BasePlayerPresenter {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TVCommonLog.i("SmallPlayerPresenter", "### onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        if (data != null && mMediaPlayerManager != null && mMediaPlayerManager.getCurrentVideoInfo() != null) {
            boolean isClosePage = data.getBooleanExtra("isClosePage", false);
            PlayDefinition pd = findBusinessModule(PlayDefinition.class);
            if (pd != null) {
                // A reopen happens when the definition module reports a change, or when the login
                // state changed and this is the sport player; with no definition module both
                // checks are skipped, but playback may still resume below.
                boolean isDefinitionChanged = pd.handleDefinitionResult(requestCode, resultCode, data);
                boolean isLoginSuccess = data.getBooleanExtra("isLoginStateChaged", false);
                if (isDefinitionChanged || (isLoginSuccess && getPlayerType() == PlayerType.sport)) {
                    mMediaPlayerManager.openVideo(mMediaPlayerVideoInfo);
                }
            }
            // When the charge info scene is the deviation report, play resumes unless the returned
            // page asked to close; otherwise only request codes 1235 and 1236 resume play.
            if (H5Helper.getChargeInfo() != null && "menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene)) {
                if (!isClosePage) {
                    mMediaPlayerManager.play();
                }
            } else if (requestCode == 1236 || requestCode == 1235) {
                mMediaPlayerManager.play();
            }
        }
    }

}
