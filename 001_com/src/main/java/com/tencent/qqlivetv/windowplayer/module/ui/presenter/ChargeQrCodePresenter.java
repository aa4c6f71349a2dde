/*
 * Shows the scan-to-pay QR code dialog over the player. A "charge_qrcode_view_show" event carries
 * the item and report data, which are bound into the view. The presenter also subscribes to the
 * app-wide EventBus while entered, so a charge push or an account change closes the dialog. Every
 * close path goes through hideView, which resumes playback and announces the disappearance. The
 * appear and disappear events fire only on a real change of visibility.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import event.AccountChangedEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.charge.ChargePushEvent;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.PlayerContext;
import com.tencent.qqlivetv.windowplayer.module.ui.view.ChargeQrCodeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫码购买弹窗
 */
public class ChargeQrCodePresenter extends BasePresenter<ChargeQrCodeView> implements ModuleEventListener {

    public ChargeQrCodePresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    public ChargeQrCodePresenter(PlayerType playerType, ModuleStub playerContext, boolean isFullScreen) {
        super(playerType, playerContext, isFullScreen);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_charge_qrcode_view);
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("charge_qrcode_view_show").onEvent(this::onQrCodeShowEvent);
    }

    /**
     * Item info is read from argument 0 and report info from argument 1, each null when absent.
     */
    private void onQrCodeShowEvent(PlayerEvent event) {
        ItemInfo itemInfo = event.getArgument(ItemInfo.class, 0, null);
        ReportInfo report = event.getArgument(ReportInfo.class, 1, null);
        showQrCode(itemInfo, report);
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * Visibility is read before the view is inflated or bound. A rebind while already showing
     * therefore does not post "charge_qrcode_appear" again.
     */
    private void showQrCode(ItemInfo action, ReportInfo report) {
        boolean isShowingScene = isShowing();
        if (!mIsViewInflated) {
            createView();
        }
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
            mView.bind(action, report);
        }
        if (!isShowingScene) {
            notifyEventBus("charge_qrcode_appear");
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType toType) {
        super.doSwitchWindows(toType);
        // The dialog is not kept in the small window.
        if (toType == MediaPlayerConstants.WindowType.SMALL) {
           hideView();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release of back closes the dialog and is consumed, and only while showing.
        // Every other key goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_UP &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                isShowing()) {
            hideView();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void hideView() {
        // Captured before super.hideView changes visibility, so "charge_qrcode_disappear" is
        // posted only if the dialog was actually visible.
        final boolean dialogShowed = isShowing();
        super.hideView();

        if (mView != null) {
            mView.resumePlayerIfNeed();
        }

        if (dialogShowed) {
            notifyEventBus("charge_qrcode_disappear");
        }
    }

    /**
     * Delivered on the main thread because hideView touches views; a completed payment closes the
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChargePush(ChargePushEvent pushEvent) {
        TVCommonLog.i("ChargeQrCodePresenter", "onGetChargePush");
        hideView();
    }

    /**
     * Any account change closes the dialog, since its bound data belongs to the previous account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(AccountChangedEvent event) {
        TVCommonLog.i("ChargeQrCodePresenter", "onAccountChangedEvent");
        hideView();
    }

    @Override
    public void onExit() {
        super.onExit();
        InterfaceTools.getEventBus().unregister(this);
        if (mView != null) {
            hideView();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        return isShowing() && mIsFull && (mView.hasFocus() || mView.requestFocus());
    }

}
