/*
 * Takes DrawElements to hold, remove or invalidate, and is told of attachment.
 */
package com.lanvenex.video.ui.widget;

public interface ElementHost {
    void refresh();

    void setDrawElement(DrawElement drawElement);

    void removeElement(DrawElement drawElement);

    void invalidateElement(DrawElement drawElement);

    void onHostAttached();
}
