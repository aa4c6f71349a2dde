/*
 * Shows the newest valid child-filtered watch history record as a single poster item, with its
 * title, horizontal poster and long title, and clicking it plays that video. Apart from the
 * superclass call, the ItemInfo passed in is ignored, because setItemInfo reads HistoryManager
 * itself. The view model joins the event bus on lifecycle updates and leaves it in onStop2. A
 * history update refreshes the item at once when it is shown. Otherwise it sets a flag that onShow
 * consumes, so a hidden item refreshes once when it next appears.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

import app.databinding.LightPosterBinding;
import app.follow.event.FlagText;
import app.ui.VideoActions;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildHistoryLatestItemViewModel extends CssViewModel<ItemInfo> {
    /**
     * Set when a history update arrives while the item is hidden; onShow clears it after
     * refreshing, and onStop2 clears it too.
     */
    private boolean pendingUpdate2;
    protected TVCompatTextView titleView;
    protected NetworkImageView posterImage;
    protected TVCompatTextView subtitleView;
    protected TVCompatImageView focusImage;
    /**
     * First record from the last non-empty load; an empty load leaves it unchanged, and
     * resolveAction plays it.
     */
    private VideoInfo currentVideo;

    @Override
    public void setItemInfo(ItemInfo data) {
        super.setItemInfo(data);

        // Index 0 is taken as the latest record, so HistoryManager's list order decides which
        // video is shown.
        ArrayList<VideoInfo> recentRecords = HistoryManager.getRecentRecords(HistoryManager.HistoryFilterType.CHILD);
        HistoryManager.removeInvalidRecords(recentRecords);
        // An empty list only logs, so the views keep whatever the previous call set.
        if (recentRecords == null || recentRecords.isEmpty()) {
            TVCommonLog.e("HomeChildHistoryLatestItemViewModel", "status wrong, should not show");
        } else {
            currentVideo = recentRecords.get(0);

            titleView.setText(RecordCommonUtils.getDisplayTitle(currentVideo));
            if (TextUtils.isEmpty(currentVideo.getHorizontalPic())) {
                TVCommonLog.w("HomeChildHistoryLatestItemViewModel", "poster is empty " + currentVideo.c_cover_id);
            } else {
                TVCommonLog.isDebug();
            }

            // The URL is passed on even when empty; the warning above only logs that case.
            posterImage.setImageUrl(currentVideo.getHorizontalPic());
            subtitleView.setText(RecordCommonUtils.getLongTitle(currentVideo));

        }
    }

    protected boolean isCustomView() {
        return true;
    }

    @Override
    public void initView(ViewGroup parent) {
        // initView must run before setItemInfo, since setItemInfo writes to these view fields.
        LightPosterBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.resIdChildHistoryLatestItem, parent, false);
        onViewCreated(binding.getRoot());

        titleView = binding.titleText;
        posterImage = binding.posterImage;
        subtitleView = binding.subtitleText;
        focusImage = binding.badgeImage;
    }


    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        TVCommonLog.isDebug();

        // The check keeps repeated lifecycle updates from registering the same subscriber twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // The badge image acts as the focus indicator and is shown only while focused.
        focusImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText flagText) {
        // A blank ItemInfo is enough for the refresh, because setItemInfo reads history itself.
        if (!isShown()) {
            pendingUpdate2 = true;
        } else {
            setItemInfo(new ItemInfo()); // no need any data info
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (pendingUpdate2) {
            pendingUpdate2 = false;
            setItemInfo(new ItemInfo()); // no need any data info
        }

    }

    /**
     * 点击事件处理方法
     */
    @Override
    public Action resolveAction() {
        // Null until a non-empty history load has set currentVideo.
        return currentVideo != null ? VideoActions.fromPlayableVideo(currentVideo) : null;
    }

    @Override
    public void updateItemInfo(ItemInfo data) {
        super.updateItemInfo(data);
        // Every data update re-reads history rather than using the passed data.
        setItemInfo(data);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Drops any deferred refresh, so after a stop the item waits for new data or a new event.
        pendingUpdate2 = false;
        InterfaceTools.getEventBus().unregister(this);
        TVCommonLog.isDebug();
    }

}
