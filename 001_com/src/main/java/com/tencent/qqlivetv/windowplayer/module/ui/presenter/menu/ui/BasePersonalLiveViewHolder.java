package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuLiveItemData;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.AbstractPersonalLiveComponent;

/**
 * Holder of one live item of the menu list: a HiveView showing the component the subclass makes.
 * The adapter binds an item with bind and marks the playing one with setPlaying.
 */
public abstract class BasePersonalLiveViewHolder extends RecyclerView.ViewHolder {
    private final AbstractPersonalLiveComponent component;
    private boolean playing;

    public BasePersonalLiveViewHolder(HiveView itemView) {
        super(itemView);
        // Focusable also in touch mode, so the remote's focus reaches the item.
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        component = createComponent();
        itemView.bind(component, null);
    }

    protected abstract AbstractPersonalLiveComponent createComponent();

    /**
     * Shows the item's texts and starts its image loads.
     */
    public abstract void bindData(MenuLiveItemData data);

    public AbstractPersonalLiveComponent getComponent() {
        return component;
    }

    /**
     * Has the subclass show the item.
     */
    public final void bind(MenuLiveItemData data) {
        bindData(data);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
