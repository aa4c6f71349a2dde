/*
 * Holds one video menu row: the constructor inflates view_video_menu_item and looks up its title,
 * picture, duration and animation views for adapters to fill.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.tencent.qqlivetv.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.VideoImageViewTag;
import com.tencent.qqlivetv.widget.plist.PlistAnimationView;

/**
 * <p>图文Vh
 */
public class PicTextViewHolder extends RecyclerView.ViewHolder {

    /**
     * These fields stay null when the layout lacks the id, since findViewById then returns null.
     */
    @Nullable
    public TextView titleView;

    @Nullable
    public VideoImageViewTag imageView;

    @Nullable
    public TextView durationView;

    @Nullable
    public PlistAnimationView plistAnimationView;

    private static View inflate(@NonNull ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the list attaches
        // the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_menu_item, parent, false);
    }

    public PicTextViewHolder(@NonNull ViewGroup parent) {
        super(inflate(parent));
        bindViews(itemView);
    }

    private void bindViews(@NonNull View view) {
        titleView = view.findViewById(R.id.title);
        imageView = view.findViewById(R.id.pic);
        durationView = view.findViewById(R.id.duration);
        plistAnimationView = view.findViewById(R.id.plist_animation);
    }
}
