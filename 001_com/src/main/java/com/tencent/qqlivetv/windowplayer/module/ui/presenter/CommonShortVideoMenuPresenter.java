/*
 * Drives the short-video menu shown over the player: it inflates its layout into the presenter's
 * view, adds a tips-list presenter and an entry presenter as sub-presenters, and shows or hides a
 * cover view from a stored flag. The "single_title_open" and "single_title_close" events flip that
 * flag. Focus is offered in a fixed order: entry presenter, tips list, the inherited first
 * sub-presenter, then the view. Activity pause and resume are passed on to every sub-presenter,
 * and an empty playlist moves the menu lower on screen.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.InvokeMenuReason;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import app.detail2.DetailPageUtils;

import app.player.presenter.MultiFunctionTipsPresenter;
import app.player.presenter.PresenterGroup;
import app.player.presenter.ShortVideoEntryPresenter;

@EnterTrack(enterTime = EnterTime.open, quickResponse = true)
public class CommonShortVideoMenuPresenter extends BaseImmerseMenuPresenter {

    /**
     * Starts true, so the cover shows until "single_title_open" arrives; only hideCoverView and
     * showCoverView change it.
     */
    private boolean menuVisible = true;
    private MultiFunctionTipsPresenter listPresenter = null;
    public ShortVideoEntryPresenter immersePresenter = null;

    public CommonShortVideoMenuPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    /**
     * True only when playback is not user-paused and the entry presenter exists and reports an
     * official button; the presenter is null until onCreateSubPresenters runs.
     */
    private boolean isSubMenuReady() {
        return !getOverallState().isAnyOf(OverallState.USER_PAUSED) && immersePresenter != null && immersePresenter.hasOfficialButton();
    }

    @Override
    protected boolean isPicEntryUnsupported() {
        return super.isPicEntryUnsupported() || !DetailPageUtils.isVideoPlayerRecommendEnabled();
    }

    @Override
    protected void setupMenuContent() {
        // Inflating with mView as the parent attaches the layout, which is why
        // updateCoverVisibility can later find R.id.cover inside mView.
        View.inflate(getContext(), ResourceIds2.commonShortVideoMenu, (ViewGroup)mView);
    }

    @Override
    public void showMenu(InvokeMenuReason reason) {
        super.showMenu(reason);
        // Reapplies the stored cover flag after the base class shows the menu, so a hide that
        // arrived earlier still takes effect.
        updateCoverVisibility();
    }

    public void hideCoverView() {
        menuVisible = false;
        updateCoverVisibility();
    }

    public void showCoverView() {
        menuVisible = true;
        updateCoverVisibility();
    }

    @Override
    protected void onActivityPaused() {
        super.onActivityPaused();
        getSubPresenterManager().pauseAll();
    }

    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
        getSubPresenterManager().resumeAll();
    }
    @Override
    protected boolean onAssignedFocus() {
        // Focus is claimed only while the menu is showing in full screen; returning false leaves
        // focus to other handlers.
        if (!isShowing() || !isFullScreen()) {
            return false;
        }
        CommonView commonView = (CommonView) mView;
        if (commonView == null) {
            return false;
        }
        if (commonView.hasFocus()) {
            return true;
        }
        // Each candidate is tried only if the one before declined, and the view itself is the last
        // fallback.
        if (isSubMenuReady() && immersePresenter != null) {
            if (immersePresenter.requestInitialFocus()) {
                return true;
            }
        }
        if (isNotUserPaused() && listPresenter != null) {
            if (listPresenter.requestInitialFocus()) {
                return true;
            }
        }
        if (firstSubPresenter != null) {
            if (firstSubPresenter.requestInitialFocus()) {
                return true;
            }
        }
        return commonView.requestFocus();
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        listenTo("single_title_open").onEvent(this::hideCoverView);
        listenTo("single_title_close").onEvent(this::showCoverView);
    }

    /**
     * Returns true in every case, whatever the player state.
     */
    protected boolean isMenuDisabledByPresenter() {
        return true;
    }

    @Override
    protected void onCreateSubPresenters(PresenterGroup subPresenters) {
        super.onCreateSubPresenters(subPresenters);
        // The two sub-presenter fields are assigned here, so any code that runs earlier sees them
        // as null.
        listPresenter = new MultiFunctionTipsPresenter(this);
        immersePresenter = new ShortVideoEntryPresenter(this);
        subPresenters.addPresenters(listPresenter, immersePresenter);
        if (secondSubPresenter != null) {
            secondSubPresenter.setTitleSelected(true);
        }
        if (optionalSubPresenter != null) {
            // Once the optional sub-presenter reports whether its list is empty, the list
            // visibility and the top margin are updated.
            optionalSubPresenter.setEmptyListener((isEmpty) -> updateLayoutForFullScreen(isEmpty));
        }
    }

    /**
     * Example: empty is true, so the item list is hidden and the margin is 981; otherwise the list
     * shows at 741, which is 240 higher.
     */
    private void updateLayoutForFullScreen(boolean isPlaylistEmpty) {
        if (isPlaylistEmpty) {
            setItemListVisible(false);
            setMenuMarginTop(981.0F);
        } else {
            setItemListVisible(true);
            setMenuMarginTop(741.0F);
        }
    }

    private void updateCoverVisibility() {
        // This does nothing before the view exists; the flag is kept and applied on the next
        // showMenu.
        if (mView == null) {
            return;
        }
        View view = ((CommonView) mView).findViewById(R.id.cover);
        if (view != null) {
            // GONE removes the cover from layout as well as hiding it.
            view.setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }
}
