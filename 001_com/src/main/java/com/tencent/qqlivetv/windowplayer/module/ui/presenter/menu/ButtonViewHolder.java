/*
 * Wraps one menu button item for a RecyclerView: the constructor inflates the layout and caches
 * its frame, poster, two icons and two text views in final fields. The holder also keeps selected,
 * highlighted and switchable flags that callers set. updateLabel passes the first two flags, along
 * with the focus state it is given, to TextStyleUtils to style the label. setIconState swaps the
 * two icons only when switchable is set.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.RestoreNetWorkImageView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.TextStyleUtils;

class ButtonViewHolder extends RecyclerView.ViewHolder {
    public final NinePatchFrameLayout frameLayout;
    public final RestoreNetWorkImageView posterView;
    public final ImageView normalIcon;
    public final ImageView selectedIcon;
    public final TextView labelView;
    public final TextView nameView;
    private boolean selected = false;
    private boolean highlighted = false;

    private boolean switchable = false;

    public ButtonViewHolder(ViewGroup parent) {
        // Inflation sits in a static helper because the super call must come first and ViewHolder
        // needs the finished view.
        super(inflateItemView(parent));
        View itemView = this.itemView;
        frameLayout = itemView.findViewById(R.id.buttonFrame);
        nameView = itemView.findViewById(R.id.buttonName);
        normalIcon = itemView.findViewById(R.id.buttonNormalIcon);
        selectedIcon = itemView.findViewById(R.id.buttonSelectedIcon);
        labelView = itemView.findViewById(R.id.buttonLabel);
        posterView = itemView.findViewById(R.id.buttonPoster);
    }

    private static View inflateItemView(ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params, and the RecyclerView adds the
        // view itself.
        return LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.menuButtonItem, parent, false);
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setSwitchable(boolean switchable) {
        this.switchable = switchable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void updateLabel(boolean hasFocus) {
        TextStyleUtils.applyTextStyle(labelView, getSelected(), getHighlighted(), hasFocus);
    }

    /**
     * Uses its argument rather than the selected field; with switchable false, both icons keep
     * whatever visibility they already had.
     */
    public void setIconState(boolean selected) {
        if (switchable) {
            normalIcon.setVisibility(selected ? View.GONE : View.VISIBLE);
            selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
