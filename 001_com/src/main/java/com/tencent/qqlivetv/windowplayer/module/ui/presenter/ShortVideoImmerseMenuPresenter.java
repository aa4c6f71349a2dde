/*
 * Immersive-mode short-video menu. It inflates its content into the base menu view and adds a
 * function-tips sub-presenter and an entry sub-presenter to the group. When the menu is given
 * focus, it decides which of them takes it. All sub-presenters are paused and resumed along with
 * the activity.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import app.player.presenter.FunctionTipsPresenter;
import app.player.presenter.PresenterGroup;
import app.player.presenter.ShortVideoEntryPresenter;

@EnterTrack(enterTime = EnterTime.open)
public class ShortVideoImmerseMenuPresenter extends BaseImmerseMenuPresenter {
    private FunctionTipsPresenter functionTipsPresenter = null;
    public ShortVideoEntryPresenter entryPresenter = null;

    public ShortVideoImmerseMenuPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    protected void setupMenuContent() {
        View.inflate(getContext(), ResourceIds2.shortVideoImmerseMenuContent, (ViewGroup) mView);
    }

    protected boolean isMenuDisabledByPresenter() {
        return true;
    }

    @Override
    protected void onCreateSubPresenters(PresenterGroup presenterGroup) {
        super.onCreateSubPresenters(presenterGroup);
        functionTipsPresenter = new FunctionTipsPresenter(this);
        entryPresenter = new ShortVideoEntryPresenter(this);
        presenterGroup.addPresenters(functionTipsPresenter, entryPresenter);
    }

    /**
     * False while the user has paused; otherwise true only when the entry presenter exists and has
     * an official button.
     */
    private boolean canAutoFocusSubPresenter() {
        if (getOverallState().isAnyOf(OverallState.USER_PAUSED)) {
            return false;
        } else if (entryPresenter != null) {
            if (entryPresenter.hasOfficialButton()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onAssignedFocus() {
        if (!isShowing()) {
            return false;
        }
        if (!isFullScreen()) {
            return false;
        }

        // Casting a null mView yields null, so the null check after the cast still works.
        final CommonView view = (CommonView) mView;
        if (view == null) {
            return false;
        }
        if (view.hasFocus()) {
            return true;
        } else if (canAutoFocusSubPresenter()) {
            if (entryPresenter != null && (entryPresenter.requestInitialFocus())) {
                return true;
            }
        }
        //状态检查，处于暂停状态时，不做自动聚焦
        if (isNotUserPaused()) {
            if (functionTipsPresenter != null && (functionTipsPresenter.requestInitialFocus())) {
                return true;
            }
        }
        if (firstSubPresenter != null && firstSubPresenter.requestInitialFocus()) {
            return true;
        }
        if (view.requestFocus()) {
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityPaused() {
        super.onActivityPaused();
        // Pauses every sub-presenter after the base handling; onActivityResumed resumes them the
        // same way.
        getSubPresenterManager().pauseAll();
    }

    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
        getSubPresenterManager().resumeAll();
    }
}
