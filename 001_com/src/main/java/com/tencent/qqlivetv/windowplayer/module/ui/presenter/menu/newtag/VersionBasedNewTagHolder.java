/*
 * Holds one tag's id and its on-screen visibility, which starts hidden, along with the drawable
 * used for the new badge. show and hide change the flag and notify the listener only when the
 * value actually changes, so repeated calls are silent.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag;

import com.lanvenex.video.R;

public class VersionBasedNewTagHolder implements NewTagContract.NewTagHolder {

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean visible);
    }

    private final String tagId;
    private VersionBasedNewTagPresenter presenter;
    private int iconResId = R.drawable.ic_new_tag;
    private boolean visible;
    private OnVisibilityChangeListener visibilityListener;

    public VersionBasedNewTagHolder(String tagId) {
        this.tagId = tagId;
    }

    public String getTagId() {
        return tagId;
    }

    /**
     * Returns -1 while hidden, so callers get the drawable only when the badge should be drawn.
     */
    public int getIconResId() {
        if (!visible) {
            return -1;
        }
        return iconResId;
    }

    public VersionBasedNewTagPresenter getPresenter() {
        return presenter;
    }

    public void hide() {
        if (visible) {
            visible = false;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setVisibilityListener(OnVisibilityChangeListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void show() {
        if (!visible) {
            visible = true;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        }
    }
}
