package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.res.Resources;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;
import com.tencent.qqlive.core.model.VarietyItem;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PicTextAdapter;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PicTextViewHolder;

import java.util.List;

/**
 * Shows the variety covers of VarietyCoverListViewManger's picture-text list: each row shows the
 * cover's picture and title, and the selected row (the playing cover) gets the highlight colour
 * and the playing animation, as PicTextEpisodeListViewAdapter does for episodes.
 */
public class VarietyCoverAdapter extends PicTextAdapter<VarietyItem> {

    private static CoverItemData getCover(VarietyItem item) {
        return item == null || item.data == null ? null : item.data.coverData;
    }

    @Override
    protected long getItemId(VarietyItem item) {
        // As the episode adapter: null item -1, a cover without cid 0, else the cid's hash.
        final CoverItemData cover = getCover(item);
        return item == null ? -1 : (cover == null || cover.cid == null ? 0 : cover.cid.hashCode());
    }

    @Override
    public void onBindViewHolder(PicTextViewHolder holder, int position) {
        final CoverItemData cover = getCover(getItem(position));
        if (holder.imageView != null) {
            holder.imageView.setVideoImg(cover == null ? null : cover.imgUrl);
        }
        holder.titleView.setText(cover == null ? "" : cover.title);
        // A cover row has no single duration to show.
        holder.durationView.setVisibility(View.INVISIBLE);
        bindSelection(holder);
    }

    @Override
    public void onBindViewHolder(PicTextViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; the selection payload only refreshes the
        // highlight.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (payloads.contains(PAYLOAD_SELECTION)) {
            bindSelection(holder);
        }
    }

    private void bindSelection(PicTextViewHolder holder) {
        final Resources res = holder.itemView.getContext().getResources();
        if (holder.getAdapterPosition() == getSelection()) {
            if ("CHIQ".equals(TvBaseHelper.getPt())) {
                holder.titleView.setTextColor(
                        res.getColor(R.color.player_episode_text_playing_unfocused_chiq));
            } else {
                holder.titleView.setTextColor(res.getColor(R.color.ui_color_orange));
            }
            holder.plistAnimationView.startAnimation();
        } else {
            holder.titleView.setTextColor(res.getColor(R.color.white));
            holder.plistAnimationView.stopAnimation();
        }
    }
}
