/*
 * Keeps an immersive background poster in step with the playlist position. While the presenter is
 * entered, it observes the player model's playing-position `LiveData`. Each new position is turned
 * into `CardExtraData` carrying a cover background picture and pushed to a lazily created view
 * model. `lastPosition` decides the push: the first change or a repeat of the same position sets
 * data directly. In immersive mode, moving forward binds it as first data and moving back as
 * second data.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverPlayerCardDetailInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardDetailInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardViewInfo;
import com.tencent.qqlivetv.arch.viewmodels.ImmersePosterViewModel;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import annotation.EnterTrack;

import app.home.layout.TvViewJceConvert;

import card.CardExtraBuilder;
import model.CardExtraData;

@EnterTrack(enterTime = EnterTime.open)
public class ImmersePosterPresenter extends BaseViewModelPresenter<ImmersePosterViewModel> {
    /**
     * Created once in the constructor, so the same instance that `onEnter` adds with
     * `observeForever` is the one `onExit` removes.
     */
    private Observer<Integer> positionObserver;
    private ImmersePosterViewModel viewModel;
    /**
     * Starts at -1, meaning no position seen yet, so the first change always goes to `showPoster`.
     */
    private int lastPosition = -1;
    private boolean immerseMode = false;

    public ImmersePosterPresenter(PlayerType type, ModuleStub stub) {
        super(type, stub);
        this.positionObserver = position -> onPlayingPositionChanged((int) position);
        if (type.isImmerse()) {
            this.immerseMode = true;
        }
    }

    public interface IPlayerModel {
        ItemInfo getItemInfo(int position);

        LiveData<Integer> getPlayingPosition();
    }

    /**
     * Without an `IPlayerModel` it only logs. In that case neither the observer registration nor
     * the removal happens.
     */
    private void observePlayingPosition(boolean isEnter) {
        IPlayerModel playerModel = getModel(IPlayerModel.class);
        if (playerModel == null) {
            TVCommonLog.i("ImmersePosterPresenter", "observePlayingPosition: find no IPlayerModel");
        } else if (isEnter) {
            playerModel.getPlayingPosition().observeForever(this.positionObserver);
        } else {
            playerModel.getPlayingPosition().removeObserver(this.positionObserver);
        }
    }

    /**
     * Lazily creates the view before any data is pushed. Positions that yield no `ItemInfo` are
     * skipped without updating `lastPosition`. For example, going from 3 to 4 calls
     * `updatePosterForward`, 4 to 2 calls `updatePosterBackward`, and 2 to 2 calls `showPoster`.
     */
    private void onPlayingPositionChanged(int newPosition) {
        IPlayerModel playerModel = getModel(IPlayerModel.class);
        if (playerModel == null) {
            TVCommonLog.i("ImmersePosterPresenter", "onPlayingPositionChanged: find no IPlayerModel");
            return;
        }
        ItemInfo info = playerModel.getItemInfo(newPosition);
        if (info == null) {
            TVCommonLog.i("ImmersePosterPresenter", "opPlayingPositionChanged: find no iteminfo at position" + newPosition);
            return;
        }
        TVCommonLog.i("ImmersePosterPresenter", "onPlayingPositionChanged: postion:" + newPosition);
        ensureView();
        int i = this.lastPosition;
        if (i < 0) {
            this.lastPosition = newPosition;
            showPoster(info);
        } else if (newPosition > i) {
            this.lastPosition = newPosition;
            updatePosterForward(info, this.immerseMode);
        } else if (newPosition < i) {
            this.lastPosition = newPosition;
            updatePosterBackward(info, this.immerseMode);
        } else {
            showPoster(info);
        }
    }

    /**
     * Only cards whose detail type is 1 yield data. The cover detail's picture becomes
     * `backgroundPicUrl`, and any other type returns null, which `setData` or `bind` then
     * receives.
     */
    private CardExtraData buildPosterInfo(ItemInfo itemInfo) {
        PlayerCardViewInfo viewInfoJce = TvViewJceConvert.convertItemInfo(PlayerCardViewInfo.class, itemInfo);
        CardExtraBuilder builder = new CardExtraBuilder();
        if (viewInfoJce != null) {
            PlayerCardDetailInfo detailInfo = viewInfoJce.detailInfo;
            // A missing detailInfo or unconvertible detail bytes leave extraData null.
            if (detailInfo != null && detailInfo.detailType == 1) {
                builder.coverDetail = TvViewJceConvert.convertBytes(CoverPlayerCardDetailInfo.class, detailInfo.info);
                builder.detailType = 1;
                if (builder.coverDetail != null) {
                    builder.extraData = new CardExtraData();
                    builder.extraData.backgroundPicUrl = builder.coverDetail.pic;
                }
            }
        }
        return builder.extraData;
    }

    private void showPoster(ItemInfo itemInfo) {
        getViewModel().setData(buildPosterInfo(itemInfo));
    }

    private void updatePosterForward(ItemInfo itemInfo, boolean immerse) {
        if (immerse) {
            getViewModel().bindFirstData(buildPosterInfo(itemInfo));
        } else {
            getViewModel().setData(buildPosterInfo(itemInfo));
        }
    }

    private void updatePosterBackward(ItemInfo itemInfo, boolean immerse) {
        if (immerse) {
            getViewModel().bindSecondData(buildPosterInfo(itemInfo));
        } else {
            getViewModel().setData(buildPosterInfo(itemInfo));
        }
    }

    private void ensureView() {
        if (!isInflatedView()) {
            createView();
        }
    }

    /**
     * True turns on the view model's focus blur; false resets its focus state.
     */
    public void setPosterLoading(boolean value) {
        if (value) {
            getViewModel().enableFocusBlur();
        } else {
            getViewModel().resetFocusState();
        }
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        observePlayingPosition(true);
    }

    @Override
    public void onExit() {
        super.onExit();
        observePlayingPosition(false);
    }

    /**
     * The view model builds its view from `mView` before the base attach runs. Blur is then
     * enabled as the initial loading state.
     */
    @Override
    protected void attachViewModel() {
        getViewModel().createView(this.mView);
        super.attachViewModel();
        setPosterLoading(true);
    }

    @Override
    protected void onCreateEventHandler() {
    }

    /**
     * A single instance is created on first use and reused for every later call.
     */
    @Override
    public ImmersePosterViewModel getViewModel() {
        if (this.viewModel == null) {
            this.viewModel = new ImmersePosterViewModel();
        }
        return this.viewModel;
    }
}
