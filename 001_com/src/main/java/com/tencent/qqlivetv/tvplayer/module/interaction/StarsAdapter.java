package com.tencent.qqlivetv.tvplayer.module.interaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.video.data.jce.tvInteractionCfg.TvStarsOrVoteConfig;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvStarsOrVoteInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stars items (voteInfos) of a stars config in the stars grid of InteractionView: the
 * image and the title of each. A click on an item is passed to the listener with the item's
 * subtitle and the codes InteractionPresenter.onItemClick takes for a stars click (0, 1).
 */
public class StarsAdapter extends RecyclerView.Adapter<StarsAdapter.ViewHolder> {

    public interface StarsItemListener {
        void onItemExposed(View view, String currentPid, int parentPos, int pos);
    }

    private final Context mContext;
    private final List<TvStarsOrVoteInfo> mItems = new ArrayList<>();
    private StarsItemListener mListener;

    public StarsAdapter(Context context) {
        mContext = context;
    }

    public void setListener(StarsItemListener listener) {
        mListener = listener;
    }

    public void setData(TvStarsOrVoteConfig config) {
        mItems.clear();
        if (config != null && config.voteInfos != null) {
            for (TvStarsOrVoteInfo info : config.voteInfos) {
                if (info != null) {
                    mItems.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setFocusable(true);
        layout.setClickable(true);
        NetworkImageView image = new NetworkImageView(mContext);
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(mContext);
        layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(layout, image, title);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TvStarsOrVoteInfo info = mItems.get(position);
        holder.image.setImageUrl(info.imageUrl);
        holder.title.setText(info.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemExposed(v, info.subtitle, 0, 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView image;
        final TextView title;

        ViewHolder(View itemView, NetworkImageView image, TextView title) {
            super(itemView);
            this.image = image;
            this.title = title;
        }
    }
}
