package com.tencent.qqlivetv.widget;

public interface PosterViewComponent {

    /**
     * Single callback; the argument is the enabled state after the change.
     */
    void onEnabledChanged(boolean enabled);
}
