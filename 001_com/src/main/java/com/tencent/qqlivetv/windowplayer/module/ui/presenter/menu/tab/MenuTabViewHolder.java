/*
 * Holds one tab row of a menu list. The constructor inflates the tab layout and makes the row
 * focusable by both keys and touch. It caches the text button, the local image and the network
 * image so binding code can reach them without repeated lookups.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.RestoreNetWorkImageView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.RecyclerView;

public class MenuTabViewHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;
    public final RestoreNetWorkImageView networkImageView;
    public final NinePatchTextButton textButton;

    public MenuTabViewHolder(ViewGroup parent) {
        // The layout is inflated in a static helper because no instance code may run before the
        // super constructor returns.
        super(inflateItemView(parent));
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        textButton = itemView.findViewById(R.id.tabTextButton);
        imageView = itemView.findViewById(R.id.tabImage);
        networkImageView = itemView.findViewById(R.id.tabNetworkImage);
    }

    /**
     * The parent is passed only so the layout's own layout params are resolved; attachToRoot is
     * false because the list adds item views itself.
     */
    private static View inflateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.menuTabItem, parent, false);
    }

    public boolean isItemFocused() {
        return itemView.isFocused();
    }
}
