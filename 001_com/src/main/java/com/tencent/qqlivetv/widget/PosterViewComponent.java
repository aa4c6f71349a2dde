package com.tencent.qqlivetv.widget;

public interface PosterViewComponent {

    /**
     * Single callback; true when the poster is put on screen, false when it is taken away.
     */
    void setActive(boolean active);
}
