package com.tencent.qqlivetv.tvplayer.module.interaction;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.video.data.jce.tvInteractionCfg.StarsVoteInfo;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvStarsOrVoteInfo;

/**
 * Shows the options (voteInfos) of a vote on the rank page of InteractionView, one title per row,
 * with the chosen row (parentPost) marked selected.
 */
public class VoteRankAdapter extends RecyclerView.Adapter<VoteRankAdapter.ViewHolder> {

    private final Context mContext;
    private StarsVoteInfo mVoteInfo;
    private int mSelectedPosition = -1;

    public VoteRankAdapter(Context context) {
        mContext = context;
    }

    /**
     * parentPid (the vote's action URL) is not shown on the rank rows.
     */
    public void setData(StarsVoteInfo voteInfo, int parentPost, String parentPid) {
        mVoteInfo = voteInfo;
        mSelectedPosition = parentPost;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView title = new TextView(mContext);
        title.setFocusable(true);
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(title);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TvStarsOrVoteInfo info = mVoteInfo.voteInfos.get(position);
        holder.title.setText(info == null ? "" : info.title);
        holder.title.setSelected(position == mSelectedPosition);
    }

    @Override
    public int getItemCount() {
        return mVoteInfo == null || mVoteInfo.voteInfos == null ? 0 : mVoteInfo.voteInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
