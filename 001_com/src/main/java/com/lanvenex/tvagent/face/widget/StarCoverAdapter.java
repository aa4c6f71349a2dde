package com.lanvenex.tvagent.face.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.aiagent.base.ui.adapter.BaseListAdapter;
import com.lanvenex.aiagent.base.ui.adapter.BaseViewHolder;
import com.lanvenex.tvagent.face.model.StarCoverInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

import java.util.List;

/**
 * The covers of the one recognised star: each item shows the cover picture and its title. The
 * item views are built in code.
 */
public class StarCoverAdapter extends BaseListAdapter<StarCoverInfo, StarCoverAdapter.CoverHolder> {

    public StarCoverAdapter(Context context, List<StarCoverInfo> covers) {
        super(context);
        setData(covers);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CoverHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setFocusable(true);
        NetworkImageView cover = new NetworkImageView(context);
        item.addView(cover, new LinearLayout.LayoutParams(AutoDesignUtils.designpx2px(260),
                AutoDesignUtils.designpx2px(364)));
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        item.addView(title, new LinearLayout.LayoutParams(AutoDesignUtils.designpx2px(260),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CoverHolder(item, cover, title);
    }

    @Override
    public void onBindItem(int position, StarCoverInfo info, CoverHolder holder) {
        holder.cover.setImageUrl(info.url);
        holder.title.setText(info.title);
    }

    static class CoverHolder extends BaseViewHolder {
        final NetworkImageView cover;
        final TextView title;

        CoverHolder(LinearLayout itemView, NetworkImageView cover, TextView title) {
            super(itemView);
            this.cover = cover;
            this.title = title;
        }
    }
}
