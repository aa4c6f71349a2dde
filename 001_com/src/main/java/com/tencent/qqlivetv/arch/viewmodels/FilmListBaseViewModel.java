/*
 * Base for film-list rows that have a background view model. Each data update reads the row's
 * section, group and line ids from extra data and fills the background model. When there is no
 * background picture, it drives the background from a selected film instead. onPreUpdate settles
 * the background start color before the update. While bound, the model listens on the event bus
 * for pay-status events and asks for a section refresh with the stored ids; updateLifecycleState
 * registers it and onStop2 unregisters it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import androidx.databinding.ViewDataBinding;

import app.detail2.ListUtils;
import app.follow.event.PassThroughEleven;
import app.home.data.SectionUpdateHelper;
import app.home.layout.TvViewJceConvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonFilmPosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListViewInfo;
import com.tencent.qqlivetv.arch.component.FilmPlayerBgBaseComponent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FilmListBaseViewModel<Binding extends ViewDataBinding, ViewModel extends FilmListBackgroundViewModel<? extends FilmPlayerBgBaseComponent>>
        extends ClippingGridPresenter<Binding, ViewModel> {

    /**
     * True while the current data has a non-empty background picture. While it is true, header
     * updates stop following the grid selection.
     */
    private boolean hasBackgroundPic = false;

    /**
     * The latest pay-status event received while bound but not showing, or null when none is
     * waiting.
     */
    private PassThroughEleven pendingPayStatus;

    /**
     * Ids used to ask for a refresh of this section. Each one defaults to an empty string when it
     * is missing from extra data.
     */
    private String sectionId;
    private String groupId;
    private String lineId;

    protected FilmListBaseViewModel(String logTag) {
        super(logTag);
    }

    @Override
    public void updateViewModelData(FilmListViewInfo data) {
        sectionId = TvVideoUtils.getStringValue(getExtraData(), "section_id", "");
        groupId = TvVideoUtils.getStringValue(getExtraData(), "group_id", "");
        lineId = TvVideoUtils.getStringValue(getExtraData(), "line_id", "");
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "updateUi " + sectionId + "," + groupId + "," + lineId);
        }
        // Reset on every update, so a picture flag left from earlier data cannot block header
        // updates.
        hasBackgroundPic = false;
        if (data.background != null) {
            if (!TextUtils.isEmpty(data.background.backgroundPic)) {
                hasBackgroundPic = true;
            }
            viewModel.setBackgroundUrl(data.background.backgroundPic);
            viewModel.setItemInfo(getItemInfo());
            viewModel.applyData(data.background);

            // Without a picture, the background follows a film. The clamped selection picks the
            // item, which is converted to a poster info, and the grid moves to the same index so
            // both agree. With a null background none of this runs, and the grid selection stays
            // as it was.
            if (!hasBackgroundPic && !ListUtils.isEmpty(data.filmList)) {
                Class<ButtonFilmPosterViewInfo> cls = ButtonFilmPosterViewInfo.class;
                int selectedPosition = clampSelectedPosition(data.filmList.size());
                ButtonFilmPosterViewInfo buttonInfo = TvViewJceConvert.convertItemInfo(cls, data.filmList.get(selectedPosition));
                if (buttonInfo != null) {
                    viewModel.updateFromItem(buttonInfo.filmItem);
                }
                gridView.setSelectedPosition(selectedPosition);
            }
        }
    }

    @Override
    public void updateHeaderComponent(int position, boolean immediate) {
        // A fixed picture does not change, so header updates driven by grid position are skipped.
        if (hasBackgroundPic) {
            return;
        }
        super.updateHeaderComponent(position, immediate);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The check stops repeated lifecycle updates from registering the model twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    protected boolean shouldRetainOnHide() {
        return true;
    }

    @Override
    protected void onPreUpdate(FilmListViewInfo data) {
        String backgroundColor = "";
        // 优先取 backgroundInfo 里的背景色
        if (data.background != null && data.background.backgroundColor != null) {
            backgroundColor = data.background.backgroundColor.startColor;
        }
        // Fallback example: if startColor is empty and the first film's poster has maskFgColor
        // "c", backgroundColor becomes "c". If the first item cannot be converted, it stays empty.
        if (TextUtils.isEmpty(backgroundColor) && !ListUtils.isEmpty(data.filmList)) {
            // 取 filmList 第 1 项的 maskFgColor
            ItemInfo item = data.filmList.get(0);
            if (item != null) {
                FilmListCardViewInfo filmInfo = TvViewJceConvert.convertItemInfo(FilmListCardViewInfo.class, item);
                if (filmInfo != null && filmInfo.posterInfo != null) {
                    backgroundColor = filmInfo.posterInfo.maskFgColor;
                }
            }
        }
        // The color is written back only when a background color object exists; otherwise the
        // computed value is dropped. Equal values are not rewritten.
        if (data.background != null && data.background.backgroundColor != null && !TextUtils.equals(data.background.backgroundColor.startColor, backgroundColor)) {
            data.background.backgroundColor.startColor = backgroundColor;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChanged(PassThroughEleven info) {
        // If the model is active but not showing, only the latest event is kept and replayed by
        // onShow. An inactive model updates at once.
        if (isBound() && !isShowing()) {
            pendingPayStatus = info;
            TVCommonLog.i(logTag, "onOnPayStatusChanged not shown, delay operation!");
            return;
        }
        // Uses the ids captured by the last updateViewModelData, so an event that arrives before
        // any update sends empty ids.
        SectionUpdateHelper.getInstance().requestSectionUpdate(sectionId, groupId, lineId);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Replays the stored event through the handler, then clears it.
        if (pendingPayStatus != null) {
            onOnPayStatusChanged(pendingPayStatus);
            pendingPayStatus = null;
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Pairs with the registration in updateLifecycleState.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }
}
