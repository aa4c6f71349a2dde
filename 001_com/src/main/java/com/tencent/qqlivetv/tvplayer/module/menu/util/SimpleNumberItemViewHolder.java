/*
 * Builds the holder for a numbered episode-menu item from the item_menu_video_number layout,
 * keeping its text, network tag image and nine-patch container. The private constructor forces
 * creation through create(). create() stores the holder in the item view's tag, so get() can
 * recover it later from a recycled view. get() returns null for any view whose tag is not such a
 * holder.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.tencent.volley.toolbox.NetworkImageView;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;

public class SimpleNumberItemViewHolder extends DefaultViewHolder {
    public final TextView tvText;
    public final NetworkImageView nwIvTag;
    public final NinePatchFrameLayout npflContent;

    @NonNull
    private static View inflate(@NonNull ViewGroup parent) {
        // The parent is passed with attachToRoot false, so the parent's layout params shape the
        // view while the adapter still decides where it is added.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_video_number, parent, false);
    }

    private SimpleNumberItemViewHolder(@NonNull ViewGroup parent) {
        super(inflate(parent));
        tvText = (TextView) itemView.findViewById(R.id.tv_text);
        nwIvTag = (NetworkImageView) itemView.findViewById(R.id.nw_iv_tag);
        npflContent = (NinePatchFrameLayout) itemView.findViewById(R.id.npfl_content);
        // On the CHIQ platform the container gets a plain background resource; elsewhere it gets a
        // selector nine-patch.
        if ("CHIQ".equals(TvBaseHelper.getPt())) {
            npflContent.setBackgroundResource(R.drawable.sel_player_episode_single_item_bg_playing_chiq);
        } else {
            npflContent.setNinePatch(R.drawable.common_selector_view_bg);
        }
    }

    @NonNull
    public static SimpleNumberItemViewHolder create(@NonNull ViewGroup parent) {
        SimpleNumberItemViewHolder holder = new SimpleNumberItemViewHolder(parent);
        holder.itemView.setTag(holder);
        return holder;
    }

    @Nullable
    public static SimpleNumberItemViewHolder get(@NonNull View view) {
        Object o = view.getTag();
        return o instanceof SimpleNumberItemViewHolder ? ((SimpleNumberItemViewHolder) o) : null;
    }
}
