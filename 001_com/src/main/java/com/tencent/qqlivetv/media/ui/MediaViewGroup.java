package com.tencent.qqlivetv.media.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

/**
 * The container of a player's video view. It reports when it gains or loses a window and when
 * its whole view hierarchy turns visible or invisible, so the player can prepare or drop its
 * drawing surface. Players reach it through the static helpers, holding it only as a View.
 */
public class MediaViewGroup extends FrameLayout {

    /**
     * Told of a change of visibility: true when visible.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private VisibilityListener windowListener;
    private VisibilityListener hierarchyListener;
    private boolean hierarchyVisible;

    public MediaViewGroup(Context context) {
        super(context);
    }

    public static View create(Context context) {
        return new MediaViewGroup(context);
    }

    /**
     * The listener is told true when the container is attached to a window, false when detached.
     */
    public static void bindWindowListener(View view, VisibilityListener listener) {
        if (view instanceof MediaViewGroup) {
            ((MediaViewGroup) view).windowListener = listener;
        }
    }

    /**
     * The listener is told each time the container and all its ancestors turn visible, or stop
     * being so.
     */
    public static void bindHierarchyListener(View view, VisibilityListener listener) {
        if (view instanceof MediaViewGroup) {
            ((MediaViewGroup) view).hierarchyListener = listener;
        }
    }

    public static void removeAllChildren(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Adds the player's video view, filling the container. Video views that are not Android views
     * are not added.
     */
    public static void addPlayerView(View view, ITVKVideoViewBase videoView) {
        if (view instanceof ViewGroup && videoView instanceof View) {
            View child = (View) videoView;
            ViewGroup parent = (ViewGroup) child.getParent();
            if (parent != null) {
                parent.removeView(child);
            }
            ((ViewGroup) view).addView(child, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Whether the view is attached to a window and it and all its ancestors are visible.
     */
    public static boolean isViewHierarchyVisible(View view) {
        return view != null && view.isAttachedToWindow() && view.isShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (windowListener != null) {
            windowListener.onVisibilityChanged(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (windowListener != null) {
            windowListener.onVisibilityChanged(false);
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Only changes are reported; the view system may repeat the same state.
        if (isVisible != hierarchyVisible) {
            hierarchyVisible = isVisible;
            if (hierarchyListener != null) {
                hierarchyListener.onVisibilityChanged(isVisible);
            }
        }
    }
}
