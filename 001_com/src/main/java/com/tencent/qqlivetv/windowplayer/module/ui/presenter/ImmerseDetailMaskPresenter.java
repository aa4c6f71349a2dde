/*
 * Covers the player with a full-size mask that is visible only while the window type is SMALL. The
 * view is a HiveModuleView bound to a single component, chosen once: ImmerseDetailMaskComponent
 * when immersive detail is enabled, otherwise ImmerseDetailSurroundMaskComponent. Visibility is
 * recomputed after the view is created, on enter, and on every window switch. A switch to SMALL
 * also starts asynchronous view creation.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.hive.BaseComponent;
import com.tencent.qqlivetv.detail.utils.DetailUtils;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.component.ImmerseDetailMaskComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.component.ImmerseDetailSurroundMaskComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.view.HiveModuleView;

public class ImmerseDetailMaskPresenter extends BasePresenter<HiveModuleView<?>> {

    public ImmerseDetailMaskPresenter(PlayerType playerType, ModuleStub context) {
        super(playerType, context, false);
    }

    @Override
    public void onCreateView() {
        // The view is built in code rather than inflated from a layout.
        mView = new HiveModuleView<>(getContext());
        ((HiveModuleView) mView).bind(getMaskComponent(), null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Making the mask non-focusable keeps it from taking key focus away from the player
        // beneath it.
        mView.setFocusable(false);
        mView.setFocusableInTouchMode(false);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // The window type may have changed while the view was being created, so visibility is
        // applied again here from the current mWindowType.
        updateVisibility(mWindowType);
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        updateVisibility(mWindowType);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        updateVisibility(type);
    }

    @Override
    protected void onCreateEventHandler() {
    }

    private void updateVisibility(MediaPlayerConstants.WindowType windowType) {
        if (windowType == MediaPlayerConstants.WindowType.SMALL) {
            // If mView is still null after this call, the null check skips it and
            // onCreateViewFinish sets the visibility once the view exists.
            asyncCreateView();
            if (mView != null) {
                mView.setVisibility(View.VISIBLE);
            }
        } else if (mView != null) {
            mView.setVisibility(View.INVISIBLE);
        }
    }

    private BaseComponent maskComponent;

    private BaseComponent getMaskComponent() {
        // The component is cached, so the setting is read once per presenter; a later change does
        // not swap the component.
        if (maskComponent == null) {
            maskComponent = createMaskComponent();
        }
        return maskComponent;
    }

    private BaseComponent createMaskComponent() {
        if (DetailUtils.isImmerseDetailEnabled()) {
            return new ImmerseDetailMaskComponent();
        }

        return new ImmerseDetailSurroundMaskComponent();
    }
}
