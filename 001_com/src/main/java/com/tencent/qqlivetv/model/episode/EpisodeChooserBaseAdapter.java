package com.tencent.qqlivetv.model.episode;

import com.lanvenex.video.data.jce.BaseVideo;
import com.tencent.qqlivetv.widget.PageAdapter;

import java.util.ArrayList;

/**
 * Base of the paged episode chooser adapters: keeps the playing (selected) position as an absolute
 * index into the episode list, whether it is highlighted, and whether the list is charged.
 */
public abstract class EpisodeChooserBaseAdapter extends PageAdapter {
    public boolean isCharge = false;
    protected int playingPosition = -1;
    private boolean showPlayingState = true;

    public abstract void setEpisodes(ArrayList<? extends BaseVideo> episodes);

    public void setSelectedPosition(int position) {
        this.playingPosition = position;
    }

    public int getSelectedPosition() {
        return this.playingPosition;
    }

    public void setShowSelection(boolean showSelection) {
        this.showPlayingState = showSelection;
    }

    public boolean isShowPlayingState() {
        return this.showPlayingState;
    }

    /**
     * Callbacks of an episode adapter; the chooser view only installs a listener with no methods.
     */
    public interface EpisodeAdapterListener {
    }
}
