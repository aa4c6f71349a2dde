/*
 * Holds the views of one menu tab, inflated from a layout without attaching to the parent: a
 * nine-patch text button, an underline and a network image tag.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.tab;

import android.support.annotation.NonNull;
import com.tencent.qqlivetv.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.tencent.volley.toolbox.NetworkImageView;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

public class MenuTabViewHolder extends RecyclerView.ViewHolder {

    public final NinePatchTextButton button;
    public final View underline;
    public final NetworkImageView tag;

    private static View inflate(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel_title_menu, parent, false);
    }

    public MenuTabViewHolder(@NonNull ViewGroup parent) {
        super(inflate(parent));
        // The item root is made focusable so that D-pad focus and the menu grid's focus handling
        // land on the whole item.
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        button = itemView.findViewById(R.id.carsousel_menu_title_item_text);
        underline = itemView.findViewById(R.id.carsousel_menu_title_underline);
        tag = itemView.findViewById(R.id.carsousel_menu_title_tag);
    }
}
