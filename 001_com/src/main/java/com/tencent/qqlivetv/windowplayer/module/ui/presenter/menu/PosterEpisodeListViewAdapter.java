/*
 * Feeds the episode-selection page's poster grid: each Video becomes a poster view holder bound at
 * a fixed size, scaled on focus and tagged for exposure reporting. A full bind goes through
 * onBindViewHolder(holder, position), which binds the video, sets the focus state and calls
 * reportExposure. A partial bind with the focus payload only refreshes progress against the
 * focused position. areDataEqual decides whether an item changed from its vid, genre, description
 * and first bottom tag, and onViewRecycled keeps the focused holder's state while resetting the
 * rest.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.BasePicViewHolder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PicTextAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PosterViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 选集页展示海报的数据
 */
public class PosterEpisodeListViewAdapter extends PicTextAdapter<Video> {

    /**
     * Every row uses the single view type 1, so any recycled holder can serve any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public BasePicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterViewHolder(ModelRecycleUtils.obtainHiveView());
    }

    /**
     * Gaining focus scales the item to 1.1 over 550 ms; losing focus runs the reverse over a
     * shorter 300 ms.
     */
    @Override
    protected void onHolderFocusChanged(RecyclerView.ViewHolder holder, boolean hasFocused) {
        super.onHolderFocusChanged(holder, hasFocused);
        if (holder != null && holder.itemView != null) {
            final int duration = hasFocused ? 550 : 300;
            VisibilityAnimator.animateScale(holder.itemView, hasFocused, 1.1f, duration);
        }
    }

    /**
     * Returns -1 for every item, so no item gets a distinct stable id.
     */
    @Override
    public long getStableId(Video item) {
        return -1;
    }

    @Override
    public void onBindViewHolder(BasePicViewHolder holder, int position) {
        // Out-of-range positions are ignored and leave the holder as it was.
        if (position >= 0 && position < getItemCount()) {
            // The item is sized to 260 by 186 through AutoSizeUtils before the video is bound.
            AutoSizeUtils.setViewSize(holder.itemView, 260, 186);
            Video item = getItem(position);
            if (item != null) {
                holder.bindVideo(item, displayMode);
                holder.setFocusState(position == getFocusedPosition());
                DTReportInfo dtReportInfo = item.dtReportInfo;
                // Items without report info are still bound but get no exposure tags.
                if (dtReportInfo != null) {
                    reportExposure(holder.itemView, position, dtReportInfo.reportData);
                }
            }
        }
    }

    /**
     * Two nulls count as equal; a null against a value does not.
     */
    @Override
    public boolean areDataEqual(Video oldItem, Video newItem) {
        if (oldItem == null || newItem == null) {
            return oldItem == newItem;
        }

        if (!TextUtils.equals(oldItem.vid, newItem.vid)
                || !TextUtils.equals(oldItem.genre, newItem.genre)
                || !TextUtils.equals(oldItem.description, newItem.description)) {
            return false;
        }

        // Only the first bottom tag's text is compared. When both lists exist but either is empty,
        // equality falls back to size, so two empty lists match while an empty list against one
        // tag does not. When either list is null, both must be null.
        if (oldItem.bottomTags != null && newItem.bottomTags != null) {
            if (!oldItem.bottomTags.isEmpty() && !newItem.bottomTags.isEmpty()) {
                BottomTag oldBottomTag = oldItem.bottomTags.get(0);
                BottomTag newBottomTag = newItem.bottomTags.get(0);

                if (oldBottomTag == null || newBottomTag == null) {
                    return oldBottomTag == newBottomTag;
                }

                return TextUtils.equals(oldBottomTag.text, newBottomTag.text);
            }

            return oldItem.bottomTags.size() == newItem.bottomTags.size();
        }

        return oldItem.bottomTags == newItem.bottomTags;
    }

    /**
     * Tags the item view as a "poster" element with its list position and the item's report data,
     * and marks it as shown in fullscreen. It also sets a reuse identifier of class name plus
     * position, such as PosterEpisodeListViewAdapter_3, so the same slot is counted once.
     */
    private void reportExposure(View view, int position, Map<String, String> reportData) {
        ReportModuleInfo moduleInfo = new ReportModuleInfo();
        //RecyclerView视图位置
        moduleInfo.itemIdx = position;
        DatongReportHelper.setElementIdAndParams(view, "poster", DatongReportHelper.buildReportMap(moduleInfo, reportData, true));
        DatongReportHelper.setExposurePolicy(view);
        DatongReportHelper.setElementParam(view, "in_fullscreen", "1");
        //去重
        DatongReportHelper.setElementReuseIdentifier(view, getClass().getSimpleName() + "_" + position);
    }

    @Override
    public void onViewRecycled(BasePicViewHolder holder) {
        super.onViewRecycled(holder);
        // The holder at the focused position keeps its bound state; every other holder is reset
        // before reuse.
        if (holder.getAdapterPosition() != getFocusedPosition()) {
            holder.reset();
        }
    }

    @Override
    public void onBindViewHolder(BasePicViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the focus payload, matched by
        // identity, is handled, and any other payload is ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload == DefaultAdapter.focusPayload) {
                    holder.setProgress(position, getFocusedPosition());
                }
            }
        }
    }
}
