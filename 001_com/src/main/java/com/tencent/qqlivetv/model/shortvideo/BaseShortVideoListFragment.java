/*
 * Abstract base for short-video list screens attached to a ShortVideoPlayerFragment. Subclasses
 * must supply the grid view, the adapter and the background handling. They may also override empty
 * player-event hooks. The query helpers read the playing index and the small or full-screen state
 * straight from the player fragment.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlive.core.model.jce.ShortVideoList.VideoItem;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ArrayAdapter;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerAndroidFragment;
import com.tencent.qqlivetv.windowplayer.ui.ShortVideoPlayerFragment;

/**
 * 短视频列表的Fragment
 * <p>
 *
 * @see ShortVideoPlayerFragment
 */

public abstract class BaseShortVideoListFragment extends BasePlayerAndroidFragment<ShortVideoPlayerFragment> {

    @NonNull
    protected abstract BaseGridView onCreateListView();

    @NonNull
    protected abstract ArrayAdapter<VideoItem, ?> onCreateAdapter();

    /**
     * 更新背景
     */
    protected abstract void setBackground(@NonNull Drawable drawable);

    //------------------------------------------------------------------------
    // player related
    //------------------------------------------------------------------------
    protected void onDelayStartPlayer() {}
    /**
     * Each hook is a no-op by default, so a subclass overrides only the player events it reacts
     * to.
     */
    protected void onShowPlayer(boolean showPlayer) {}
    protected void onHidePlayer(boolean showPlayer) {}
    protected void onPlayerPaused(int percent) {}
    protected void onPlayerStarted() {}
    protected void onProgress(long duration, long position) {}
    protected void onBuffering(boolean buffering) {}
    protected void onMakePlayerSmall(boolean show) {}
    protected void onMakePlayerFull() {}
    protected void onPlayingForWhile() {}

    /**
     * Sets rect to the descendant's own size at (0, 0), then shifts it into root's coordinates.
     * For example, a 100x40 view placed at (20, 300) inside root becomes (20, 300, 120, 340).
     */
    protected static void offsetDescendantRectToAncestorCoords(View descendant, ViewGroup root, Rect rect) {
        try {
            rect.set(0, 0, descendant.getWidth(), descendant.getHeight());
            root.offsetDescendantRectToMyCoords(descendant, rect);
        } catch (IllegalArgumentException e) {
            rect.setEmpty();
        }
    }

    /**
     * 当前播放的索引(可能和focus的索引不一致)
     */
    protected int getPlayingVideoIndex() {
        // Taken from the player, so it can differ from the item holding focus.
        return getPlayerFragment().getCurrentVideoIndex();
    }

    /**
     * 正在访问小屏
     */
    protected boolean isMiniScreenNow() {
        // Small screen is simply "not full", so this always returns the opposite of
        // isFullScreenNow.
        return !getPlayerFragment().isFull();
    }

    /**
     * 正在访问全屏
     */
    protected boolean isFullScreenNow() {
        return getPlayerFragment().isFull();
    }
}
