package com.lanvenex.tvagent.face.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.aiagent.base.ui.adapter.BaseListAdapter;
import com.lanvenex.aiagent.base.ui.adapter.BaseViewHolder;
import com.lanvenex.tvagent.face.model.StarInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.widget.CircleImageView;

import java.util.List;

/**
 * The list of stars shown when several faces are recognised: each item shows the star's head
 * picture and name, in the list's order (the order of the numbers drawn on the faces). The item
 * views are built in code.
 */
public class StarAdapter extends BaseListAdapter<StarInfo, StarAdapter.StarHolder> {

    public StarAdapter(Context context, List<StarInfo> stars) {
        super(context);
        setData(stars);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public StarHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setFocusable(true);
        CircleImageView head = new CircleImageView(context);
        int headSize = AutoDesignUtils.designpx2px(160);
        item.addView(head, new LinearLayout.LayoutParams(headSize, headSize));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StarHolder(item, head, name);
    }

    @Override
    public void onBindItem(int position, StarInfo star, StarHolder holder) {
        holder.head.setImageDrawable(null);
        holder.head.setImageUrl(star.headUrl);
        holder.name.setText(star.name);
    }

    static class StarHolder extends BaseViewHolder {
        final CircleImageView head;
        final TextView name;

        StarHolder(LinearLayout itemView, CircleImageView head, TextView name) {
            super(itemView);
            this.head = head;
            this.name = name;
        }
    }
}
