/*
 * Base for list rows backed by a HiveView. Subclasses bind a Video together with a count of
 * earlier episodes, show progress against a maximum, reflect focus, and clear themselves in reset.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.RecyclerView;

public abstract class BasePicViewHolder extends RecyclerView.ViewHolder {

    public BasePicViewHolder(HiveView itemView) {
        super(itemView);
    }

    public abstract void setProgress(int progress, int maxProgress);

    public abstract void bindVideo(Video data,int previousEpisodeCount);

    public abstract void setFocusState(boolean isFocus);

    public abstract void reset();
}
