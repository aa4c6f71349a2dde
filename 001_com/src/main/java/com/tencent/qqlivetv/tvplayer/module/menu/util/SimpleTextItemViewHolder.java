/*
 * Builds the holder for a text episode-menu item from the item_menu_video_text layout, keeping its
 * title, TVImageView tag and nine-patch container. Construction goes only through create(), which
 * puts the holder into the item view's tag. get() can then recover the holder from that view, and
 * it gives null when the tag holds anything else.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;

public class SimpleTextItemViewHolder extends DefaultViewHolder {
    public final TextView tvText;
    public final TVImageView tvIvTag;
    public final NinePatchFrameLayout npflContent;

    @NonNull
    private static View inflate(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_video_text, parent, false);
    }

    private SimpleTextItemViewHolder(@NonNull ViewGroup parent) {
        super(inflate(parent));
        tvText = (TextView) itemView.findViewById(R.id.tv_text);
        tvIvTag = (TVImageView) itemView.findViewById(R.id.tv_iv_tag);
        npflContent = (NinePatchFrameLayout) itemView.findViewById(R.id.npfl_content);
        // The background choice depends on the platform tag: CHIQ gets a fixed drawable resource
        // and all others a selector nine-patch.
        if ("CHIQ".equals(TvBaseHelper.getPt())) {
            npflContent.setBackgroundResource(R.drawable.sel_player_episode_single_item_bg_playing_chiq);
        } else {
            npflContent.setNinePatch(R.drawable.common_selector_view_bg);
        }
    }

    @NonNull
    public static SimpleTextItemViewHolder create(@NonNull ViewGroup parent) {
        SimpleTextItemViewHolder holder = new SimpleTextItemViewHolder(parent);
        holder.itemView.setTag(holder);
        return holder;
    }

    @Nullable
    public static SimpleTextItemViewHolder get(@NonNull View view) {
        Object o = view.getTag();
        return o instanceof SimpleTextItemViewHolder ? ((SimpleTextItemViewHolder) o) : null;
    }
}
