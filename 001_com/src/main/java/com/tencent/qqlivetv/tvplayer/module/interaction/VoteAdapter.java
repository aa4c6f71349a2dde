package com.tencent.qqlivetv.tvplayer.module.interaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.video.data.jce.tvInteractionCfg.StarsVoteInfo;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvStarsOrVoteInfo;

/**
 * Shows the options (voteInfos) of a vote in the vote grid of InteractionView, one title per row.
 * A click on an option is passed to the listener with the vote and the option's position.
 */
public class VoteAdapter extends RecyclerView.Adapter<VoteAdapter.ViewHolder> {

    public interface VoteItemListener {
        void onStarsVoteExposed(View view, StarsVoteInfo voteInfo, int pos);
    }

    private final Context mContext;
    private StarsVoteInfo mVoteInfo;
    private VoteItemListener mListener;

    public VoteAdapter(Context context) {
        mContext = context;
    }

    public void setListener(VoteItemListener listener) {
        mListener = listener;
    }

    public void setData(StarsVoteInfo voteInfo) {
        mVoteInfo = voteInfo;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView title = new TextView(mContext);
        title.setFocusable(true);
        title.setClickable(true);
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(title);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TvStarsOrVoteInfo info = mVoteInfo.voteInfos.get(position);
        holder.title.setText(info == null ? "" : info.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStarsVoteExposed(v, mVoteInfo, holder.getAdapterPosition());
                }
            }
        });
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
