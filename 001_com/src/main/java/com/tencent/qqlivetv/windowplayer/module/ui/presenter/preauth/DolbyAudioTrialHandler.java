/*
 * Trial handler for Dolby audio previews: it stores whatever button is bound, and tryPay either
 * starts that button's pay action with a requestCode set or, when none is bound, only reports a
 * buy click. Tips prefer top_tips, then text, then none; fading on activation is off.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreAuthView;

import app.player2.MediaPlayerManager;
import app.keys.EventBus2;
import app.privilege.stat.PrivilegeStatReporter;
import app.player4.PlayerVideoInfo;
import app.viewmodel2.PreAuthButtonViewModel;

public final class DolbyAudioTrialHandler extends TrialHandler {
    private final MediaPlayerManager host;
    private PreViewButton previewButton = null;

    public DolbyAudioTrialHandler(PreAuthView view, MediaPlayerManager host) {
        super(view);
        this.host = host;
    }

    private void startPayAction2(MediaPlayerManager manager) {
        // A local copy reads the field once for the whole branch.
        PreViewButton preViewButton = previewButton;
        if (null != preViewButton) {
            PlayerVideoInfo videoInfo = manager.getVideoInfo();
            PrivilegeStatReporter.reportFullscreenButton("click", preViewButton.getReport_info(), videoInfo);
            // Same requestCode, 1235, that the definition handler sets.
            TvVideoUtils.setLongArg(preViewButton.action, "requestCode", Long.valueOf(1235));
            MediaPlayerLifecycleManager.getInstance().startPayAction(preViewButton.action);
        } else {
            // No pay flow starts on this path; only the click report is sent.
            PrivilegeStatReporter.reportBuyClick(manager.getPlayerData());
        }
    }

    @Override
    protected void applyData(PreAuthData preAuthData) {
        super.applyData(preAuthData);
        setShrinkText(data, view);
    }

    @Override
    public boolean isFadeOnActive() {
        // Always false, ignoring the server's is_fade_on_active.
        return false;
    }

    @Override
    public boolean tryPay(EventBus2 eventBus, MediaPlayerManager manager) {
        startPayAction2(manager);
        return true;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        PlayerVideoInfo videoInfo = host.getVideoInfo();
        // Liveness comes from the video info here; missing info counts as not live.
        PrivilegeStatReporter.reportBuyShow(videoInfo != null && videoInfo.isLive());
    }

    @Override
    protected void bindButton(PreViewButton preViewButton, PreAuthButtonViewModel controller) {
        // Null is stored too, so a default-style bind clears the earlier button, while the view
        // gets an empty PreViewButton instead of null.
        previewButton = preViewButton;
        controller.updateViewData(preViewButton != null ? preViewButton : new PreViewButton());
        controller.setLegacyFlag(true);
    }

    @Override
    protected void setTips(PreAuthData data, PreAuthView view) {
        final String tips;
        if (data != null) {
            // Order: non-empty top_tips, else non-empty text, else null, which also covers null
            // data.
            if (!TextUtils.isEmpty(data.top_tips)) {
                tips = data.top_tips;
            } else {
                if (!TextUtils.isEmpty(data.text)) {
                    tips = data.text;
                } else {
                    tips = null;
                }
            }
        } else {
            tips = null;
        }
        view.setTipsText(tips);
    }

    public static boolean isDolbyAvailable(MediaPlayerManager host) {
        return false;
    }
}
