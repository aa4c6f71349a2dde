/*
 * Menu module for the immersive player. It inflates the immersive menu layout, adds a list
 * presenter and a pay-function presenter to the base's sub-presenter group, and picks which one is
 * primary each time the menu opens. showMenu sets the primary before delegating to the base, so
 * focus assignment can use it. Focus goes, in order, to an already-focused view, the optional
 * sub-presenter when content is scrolled, the primary, the first sub-presenter, and finally the
 * view itself.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.InvokeMenuReason;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import app.player.presenter.PayFuncPresenter;
import app.player.presenter.PlayerMenuPresenter;
import app.player.presenter.PresenterBase;
import app.player.presenter.PresenterGroup;

import ad2.TVMediaPlayerUtils;

/**
 * 沉浸式播放器菜单模块
 */
@EnterTrack(enterTime = EnterTime.open)
public class ImmerseMenuPresenter extends BaseImmerseMenuPresenter {

    private PlayerMenuPresenter listPresenter = null;
    public PayFuncPresenter subMenuPresenter = null;

    public ImmerseMenuPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    private boolean isContentScrolled() {
        View contentView = findViewById(R.id.menu_content);
        return contentView != null && contentView.getScrollY() > 0;
    }

    /**
     * Playing always allows the menu. Otherwise a user pause forbids it, a trailer URL on the
     * current video allows it, and anything else forbids it.
     */
    private boolean isMenuAllowed() {
        if (getPlayerMgr() != null && getPlayerMgr().isPlayerPlaying()) {
            return true;
        }

        if (getOverallState().isAnyOf(OverallState.USER_PAUSED)) {
            return false;
        }

        if (TVMediaPlayerUtils.hasTrailerUrl(getCurrentVideo())) {
            return true;
        }

        return false;
    }

    @Override
    protected void setupMenuContent() {
        View.inflate(getContext(), ResourceIds2.layout_menu_immerse, (ViewGroup) mView);
    }

    private void selectSubPresenter(InvokeMenuReason reason) {
        // The primary is cleared first, so a MENU_CLICK while isMenuAllowed is false leaves no
        // primary presenter rather than the previous one.
        getSubPresenterManager().setPrimaryPresenter(null); // reset primary presenter
        if (InvokeMenuReason.MENU_CLICK == reason) {
            showSubMenu();
        } else {
            showMainMenu();
        }
    }

    @Override
    public void showMenu(InvokeMenuReason reason) {
        selectSubPresenter(reason);
        super.showMenu(reason);
    }

    private void showSubMenu() {
        if (!isMenuAllowed()) {
            return;
        }
        if (subMenuPresenter != null) {
            getSubPresenterManager().setPrimaryPresenter(subMenuPresenter);
        }
    }

    private void showMainMenu() {
        getSubPresenterManager().setPrimaryPresenter(firstSubPresenter);
    }

    @Override
    protected boolean onAssignedFocus() {
        if (!isShowing()) {
            return false;
        }

        if (!isFullScreen()) {
            return false;
        }

        // Casting a null mView yields null, so the check below still catches it.
        final CommonView commonView = (CommonView) mView;
        if (commonView == null) {
            return false;
        }

        if (commonView.hasFocus()) {
            return true;
        }

        // When the content is scrolled, the optional sub-presenter takes priority over the
        // primary.
        if (isContentScrolled() && optionalSubPresenter != null) {
            if (optionalSubPresenter.requestInitialFocus()) {
                return true;
            }
        }

        PresenterBase subPresenter = getSubPresenterManager().getPrimaryPresenter();
        if (subPresenter != null && subPresenter.requestInitialFocus()) {
            return true;
        }

        if (firstSubPresenter != null && firstSubPresenter.requestInitialFocus()) {
            return true;
        }

        // 缺省焦点给控件自身
        return commonView.requestFocus();
    }

    @Override
    protected void onCreateSubPresenters(PresenterGroup presenterGroup) {
        // Runs after the base has filled the group. subMenuPresenter must exist before showSubMenu
        // can make it the primary.
        super.onCreateSubPresenters(presenterGroup);

        listPresenter = new PlayerMenuPresenter(this);
        subMenuPresenter = new PayFuncPresenter(this);

        presenterGroup.addPresenters(listPresenter, subMenuPresenter);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
    }

    @Override
    public void onExit() {
        super.onExit();
    }

}
