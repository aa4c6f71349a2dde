/*
 * Binds Video items into picture-and-text cells for an episode list, gives each cell a fixed size,
 * passes it a display mode and tags it for Datong exposure reporting. Full binds go through the
 * two-argument onBindViewHolder, while a bind with payloads only refreshes progress when the focus
 * payload is among them. The value given to setDisplayMode is kept in selectedPosition and read on
 * every full bind, so changing it rebinds the whole list. Focus changes and window attachment
 * leave the holder at the focused position alone, so it keeps its focused look.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.BasePicViewHolder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PicTextAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PicTextViewHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PicTextEpisodeListViewAdapter extends PicTextAdapter<Video> {
    private static final int focusedLayoutId = R.id.pic_text_item_focused;
    private static final int itemLayoutId = R.id.pic_text_item;
    /**
     * Holds the value last passed to setDisplayMode, not a list position; it starts at 0 and is
     * handed to bindVideo for each item.
     */
    private int selectedPosition = 0;

    /**
     * Builds the report map with the item index, names the element "poster", marks it for
     * reporting and flags it as full screen. The reuse identifier joins the class name and index,
     * for example "PicTextEpisodeListViewAdapter_4", so a recycled view reports under its current
     * position.
     */
    private void bindReportData(View view, int i, Map<String, String> map) {
        ReportModuleInfo reportModuleInfo = new ReportModuleInfo();
        reportModuleInfo.itemIdx = i;
        Map<String, Object> buildReportData = DatongReportHelper.buildReportData(reportModuleInfo, map, true);
        DatongReportHelper.setElementIdAndParams(view, "poster", buildReportData);
        DatongReportHelper.markViewForReport(view);
        DatongReportHelper.setElementParam(view, "in_fullscreen", "1");
        DatongReportHelper.setElementReuseIdentifier(view, getClass().getSimpleName() + "_" + i);
    }

    @Override
    public void onBindViewHolder(BasePicViewHolder basePicViewHolder, int i, List<Object> list) {
        // An empty payload list means a full rebind, so the call goes to the two-argument
        // overload.
        if (list.isEmpty()) {
            onBindViewHolder(basePicViewHolder, i);
            return;
        }
        Iterator<Object> it = list.iterator();
        while (it.hasNext()) {
            // Payloads are matched by identity with the shared focus payload, and any other
            // payload is ignored.
            if (it.next() == DefaultAdapter.focusPayload) {
                basePicViewHolder.setProgress(i, getFocusedPosition());
            }
        }
    }

    @Override
    protected void onHolderFocusChanged(RecyclerView.ViewHolder viewHolder, boolean focused) {
        super.onHolderFocusChanged(viewHolder, focused);
        // The base class handles focus first. Only holders away from the focused position get
        // updateState, with false as their second argument.
        if ((viewHolder instanceof PicTextViewHolder) && viewHolder.getAdapterPosition() != getFocusedPosition()) {
            ((PicTextViewHolder) viewHolder).updateState(viewHolder.getAdapterPosition(), false, focused);
        }
    }

    @Override
    public void setDisplayMode(int i) {
        // Skips notifyDataSetChanged when the mode is unchanged, which avoids a full rebind.
        if (this.selectedPosition != i) {
            this.selectedPosition = i;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean areDataEqual(Video video, Video video2) {
        // Two items compare equal here only when both are null.
        if (video == null || video2 == null) {
            return video == video2;
        }
        // TextUtils.equals counts two null strings as equal, so two items with no cover id still
        // match on that field.
        if (!TextUtils.equals(video.coverId, video2.coverId) || !TextUtils.equals(video.genre, video2.genre) || !TextUtils.equals(video.description, video2.description)) {
            return false;
        }
        List<BottomTag> list = video.bottomTags;
        // For tags, null matches only null and an empty list matches only an empty list. Otherwise
        // only the text of the first tag is compared, so tag lists [A, B] and [A, C] count as
        // equal.
        if (list == null || video2.bottomTags == null) {
            return list == video2.bottomTags;
        } else if (list.isEmpty() || video2.bottomTags.isEmpty()) {
            return list.size() == video2.bottomTags.size();
        } else {
            BottomTag bottomTag = video.bottomTags.get(0);
            BottomTag bottomTag2 = video2.bottomTags.get(0);
            if (bottomTag == null || bottomTag2 == null) {
                return bottomTag == bottomTag2;
            }
            return TextUtils.equals(bottomTag.text, bottomTag2.text);
        }
    }

    @Override
    public long getStableId(Video video) {
        // Every item reports the same id, -1.
        return -1L;
    }

    @Override
    public void onBindViewHolder(BasePicViewHolder basePicViewHolder, int i) {
        // Positions outside 0 to getItemCount() - 1 bind nothing and leave the holder as it was.
        if (i >= 0 && i < getItemCount()) {
            // Every cell gets the same design size of 569 by 160, whatever the item holds.
            AutoSizeUtils.setViewSize(basePicViewHolder.itemView, 569, 160);
            Video item = getItem(i);
            if (item != null) {
                basePicViewHolder.bindVideo(item, this.selectedPosition);
                // Only the holder at the focused position is drawn focused.
                basePicViewHolder.setFocusState(i == getFocusedPosition());
                DTReportInfo dTReportInfo = item.dtReportInfo;
                if (dTReportInfo != null) {
                    // Report tagging is skipped for items without dtReportInfo.
                    bindReportData(basePicViewHolder.itemView, i, dTReportInfo.reportData);
                }
            }
        }
    }

    @Override
    public PicTextViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored. Each holder wraps a view taken from ModelRecycleUtils.
        return new PicTextViewHolder(ModelRecycleUtils.obtainHiveView());
    }

    @Override
    public void onViewAttachedToWindow(BasePicViewHolder basePicViewHolder) {
        super.onViewAttachedToWindow(basePicViewHolder);
        // A holder attached anywhere but the focused position is reset, so it does not keep a
        // stale state from earlier use.
        if (basePicViewHolder.getAdapterPosition() != getFocusedPosition()) {
            basePicViewHolder.reset();
        }
    }

    @Override
    public int getItemViewType(int i) {
        // All items share view type 0.
        return 0;
    }
}
