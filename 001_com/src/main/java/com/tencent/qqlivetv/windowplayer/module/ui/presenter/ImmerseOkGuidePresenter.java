/*
 * Shows a guide image once over the detail-immerse player in full screen, and hides it on playback
 * interruptions, other overlays, some key releases, leaving full screen, or after three seconds.
 * Both the "played" event and window switches call tryShowGuide, which lets showGuide run only
 * when canShowGuide passes. showGuide makes the view visible and saves a flag so later sessions
 * skip the guide.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.helper.EventListenerBuilder;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

public class ImmerseOkGuidePresenter extends BasePresenter<CommonView<?>> {

    public ImmerseOkGuidePresenter(PlayerType playerType, ModuleStub playerManager) {
        super(playerType, playerManager);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_immerse_ok_guide_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();

        if (mView == null) {
            return;
        }

        TVCompatImageView guideImageView = mView.findViewById(R.id.ok_guide_img);
        if (guideImageView != null) {
            // The image URL comes from config and is loaded through Glide, which sets the drawable
            // in its callback.
            String guideImgUrl = ConfigManager.getInstance().getConfig("immerse_detail_ok_guide");
            GlideServiceHelper.getGlideService().into(guideImageView, guideImgUrl, guideImageView::setImageDrawable);
        }
    }

    @Override
    protected void onCreateEventHandler() {
        // Only a "played" event in full screen tries to show the guide; hideGuide returns early
        // when the guide is not showing, so the long hide list costs nothing.
        listenTo("played").when((EventListenerBuilder.Condition) this::isFullScreen).then(this::tryShowGuide);
        listenTo("error", "pause", "stop", "completion",
            "payment_guide_view_show", "menu_view_show", "IMMERSE_SEEKBAR_SHOW"
        ).then(this::hideGuide);

        listenToKeyUp(KeyEvent.KEYCODE_MENU).then(this::hideGuide);

        listenToKeyUp(KeyEvent.KEYCODE_DPAD_DOWN).then(this::hideGuide);
        listenToKeyUp(KeyEvent.KEYCODE_BACK).then(this::hideGuide);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if (MediaPlayerConstants.WindowType.FULL == windowType) {
            tryShowGuide();
        } else {
            hideGuide();
        }
    }

    public void tryShowGuide() {
        if (canShowGuide()) {
            showGuide();
        }
    }

    /**
     * The checks run in this order and the first one that fails logs and returns false, so the
     * stored flag is read only when all live-state checks pass.
     */
    public boolean canShowGuide() {
        if (isShowing()) {
            TVCommonLog.i("ImmerseOKGuidePresenter", "canShowGuideImage: isShowing");
            return false;
        }
        if (!isPlayerPlaying()) {
            TVCommonLog.i("ImmerseOKGuidePresenter", "canShowGuideImage: not playing");
            return false;
        }
        if (!isFullScreen()) {
            TVCommonLog.i("ImmerseOKGuidePresenter", "canShowGuideImage: not fullScreen");
            return false;
        }
        if (!isDetailImmersePlayer()) {
            TVCommonLog.i("ImmerseOKGuidePresenter", "canShowGuideImage: not detailImmersePlayer");
            return false;
        }
        if (hasShownBefore()) {
            TVCommonLog.i("ImmerseOKGuidePresenter", "canShowGuideImage: hasShownOnce");
            return false;
        }
        return true;
    }

    protected boolean isPlayerPlaying() {
        return getPlayerHelper().isPlaying();
    }

    protected boolean hasShownBefore() {
        // The flag defaults to false, so the guide shows on the first play that qualifies.
        return MmkvUtils.getBool("ImmerseOKGuidePresenter", false);
    }

    private void markShownOnce() {
        MmkvUtils.setBoolean("ImmerseOKGuidePresenter", true);
    }

    public void showGuide() {
        // An event may fire before the view exists, so it is created on demand; if it is still
        // null, nothing shows and the flag stays unset.
        if (mView == null) {
            createView();
        }
        if (mView == null) {
            return;
        }
        mView.setVisibility(View.VISIBLE);
        // The guide is marked as shown as soon as it is visible, so hiding it early with a key
        // does not bring it back later.
        markShownOnce();
        // hide the guide automatically after a short delay
        ThreadPoolUtils.postDelayRunnableOnMainThread(this::hideGuide, 3000);
        notifyEventBus("updown_guide_show");
    }

    public void hideGuide() {
        // This guard sends "updown_guide_hide" at most once for each show.
        if (!isShowing() || mView == null) {
            return;
        }
        mView.setVisibility(View.GONE);
        notifyEventBus("updown_guide_hide");
    }

    private boolean isDetailImmersePlayer() {
        PlayerType playerType = getPlayerType();
        return playerType != null && playerType.isDetailImmerse();
    }
}
