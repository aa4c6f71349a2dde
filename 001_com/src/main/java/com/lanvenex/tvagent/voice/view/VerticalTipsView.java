/*
 * Shows a vertical list of tips, each row an optional network icon beside a line of text. Every
 * constructor runs init, which installs a LinearLayoutManager and the inner TipAdapter, so
 * setTipInfoList can be called right after construction. setTipInfoList passes the list to the
 * adapter and forces a full rebind. Rows come from the tip_item_view layout and take their fields
 * from TipInfo.
 */
package com.lanvenex.tvagent.voice.view;

import android.content.Context;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.aiagent.base.ui.adapter.BaseListAdapter;
import com.lanvenex.aiagent.base.ui.adapter.BaseViewHolder;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.lanvenex.tvagent.R;
import com.lanvenex.tvagent.voice.view.model.TipInfo;

import java.util.List;

public class VerticalTipsView extends RecyclerView {
    private TipAdapter adapter;

    public VerticalTipsView(Context context) {
        super(context);
        init(context);
    }

    public VerticalTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new TipAdapter(context);
        setAdapter(adapter);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, even when the new list shares items with the
     * old one.
     */
    public void setTipInfoList(List<TipInfo> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    private class TipHolder extends BaseViewHolder {

        public NetworkImageView icon;
        public TextView text;

        public TipHolder(View itemView) {
            super(itemView);
            // The icon and text views are found once per holder, so binding a recycled row needs
            // no further lookup.
            icon = (NetworkImageView) findViewById(R.id.tip_item_icon);
            text = (TextView) findViewById(R.id.tip_item_text);
        }
    }

    private class TipAdapter extends BaseListAdapter<TipInfo, TipHolder> {

        public TipAdapter(Context context) {
            super(context);
        }

        @Override
        public TipHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row to itself.
            View itemView = inflater.inflate(R.layout.tip_item_view, parent, false);
            return new TipHolder(itemView);
        }

        @Override
        public void onBindItem(int position, TipInfo tip, TipHolder holder) {
            // Both branches set visibility because holders are recycled: a row reused from a tip
            // with an icon would otherwise keep showing that icon.
            if (!TextUtils.isEmpty(tip.icon)) {
                holder.icon.setVisibility(VISIBLE);
                holder.icon.setImageUrl(tip.icon);
            } else {
                holder.icon.setVisibility(GONE);
            }
            holder.text.setText(tip.text);
        }
    }
}
