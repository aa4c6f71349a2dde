/*
 * Binds a list of Video entries to MultiAngleListViewHolder rows for a multi-angle picker and
 * marks the row at selectedIndex as playing. setData replaces the list together with pid and
 * liveStatus and refreshes every row. Those two values are then written onto each bound row as
 * report parameters, alongside the video id and stream id. Holders receive the click and focus
 * listener only when they are created, so setOnRecyclerViewListener must run before the first rows
 * are built. Recycled holders have their pending load cancelled.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui.MultiAngleListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**多视角显示view adapter*/

public class MultiAngleListViewAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty. setData may replace it with null, which getItemCount reports as zero rows.
     */
    private List<Video> videos = new ArrayList<>();

    /**
     * -1 means no row is marked as playing.
     */
    private int selectedIndex = -1;

    private String pid;//上报

    private OnRecyclerViewListener listener;

    private String liveStatus;//上报

    private FocusScaleAnimation focusHelper = new FocusScaleAnimation(false);

    public MultiAngleListViewAdapter(Context context) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMultiAngleViewHolder((MultiAngleListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMultiAngleViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((MultiAngleListViewHolder) holder);
    }

    public void setData(String pid, String liveStatus, List<Video> videos) {
        this.pid = pid;
        this.liveStatus = liveStatus;
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Both the new and the previous index are rebound, so only the new row keeps the playing mark.
     * For example, moving from 2 to 4 rebinds 4 and then 2.
     */
    public void setSelectedIndex(int index) {
        int preIndex = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
        notifyItemChanged(preIndex);
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public MultiAngleListViewHolder createMultiAngleViewHolder(ViewGroup parent, int viewType) {

        MultiAngleListViewHolder holder = new MultiAngleListViewHolder(ModelRecycleUtils.obtainHiveView());

        // The listener is captured here. A later setOnRecyclerViewListener call does not reach
        // holders that already exist.
        holder.setListener(listener);

        return holder;
    }

    public void bindMultiAngleViewHolder(MultiAngleListViewHolder viewHolder, int position) {
        if (position < 0 || position >= videos.size()) {
            return;
        }
        final Video video = videos.get(position);

        viewHolder.bind(video, position);

        viewHolder.setPlaying(position == selectedIndex);

        if (viewHolder.itemView != null && video != null) {
            final View root = viewHolder.itemView;
            ReportParams params = new ReportParams();
            params.position = position;
            params.itemId = video.vid;
            // Every row reports the same section and, below, in_fullscreen "1"; only position, vid
            // and stream id vary per row.
            params.sectionId = "player_list";

            ReportHelper.setElementIdAndParams(root, "poster", ReportHelper.buildPosterParams(params, null, true));
            ReportHelper.setElementParam(root, "poster_type_tv", "pic");
            ReportHelper.setElementParam(root, "in_fullscreen", 1+"");
            ReportHelper.setElementParam(root, "pid", pid);
            ReportHelper.setElementParam(root, "stream_id", video.streamId);
            ReportHelper.setElementParam(root, "live_status", liveStatus);

            ReportHelper.setElementParams(root, ReportHelper.getViewParamsOrNull("dt_imp", root));
        }
    }

    public void recycleViewHolder(MultiAngleListViewHolder viewHolder) {
        // The base recycling runs first; the holder's load is then cancelled before the view is
        // reused for another position.
        super.onViewRecycled(viewHolder);
        TVCommonLog.d("MultiAngleListViewAdapter", "onViewRecycled() called with: holder = [" + viewHolder + "]");
        if (viewHolder != null) {
            viewHolder.cancelLoad();
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Click and focus callbacks carry the row's view and its position in the video list.
     */
    public interface OnRecyclerViewListener {
        void onItemClicked(View view, int position);
        void onItemFocusChanged(View view, int position, boolean hasFocus);
    }
}
