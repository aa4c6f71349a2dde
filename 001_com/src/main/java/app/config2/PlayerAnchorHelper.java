package app.config2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;


import app.window.anchor.PlayerWindow;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.ViewHelper;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import jq.ColorParser;

public class PlayerAnchorHelper {
    /**
     * 转换 {@code windowOrRect} 的坐标区域，并按 root 做缩放
     *
     * @param anchorView   参考 View
     * @param leaf         参考 View 的可能后代
     * @param root         转换的目标 View
     * @param windowOrRect 原来的坐标区域，并返回转换后的坐标区域
     * @return 是否转换成功
     */
    public static boolean computeAnchorRect(View anchorView,
                                            View leaf,
                                            View root,
                                            Rect windowOrRect) {
        // The four steps run in order and stop at the first failure, so the rect is only scaled
        // once every offset has been applied.
        return ViewHelper.getLocalCoordinate(root, windowOrRect)
                && ViewHelper.offsetFromAnchorToRootView(anchorView, root, windowOrRect)
                && offsetRectToAncestor(anchorView, leaf, windowOrRect)
                && ViewHelper.doScale(root, windowOrRect);
    }

    public static Anchor getActivityAnchor(Activity activity) {
        if (activity instanceof PlayerWindow) {
            PlayerWindow window = (PlayerWindow) activity;
            PlayerLayer layer = window.getPlayerLayer();
            if (layer != null) {
                return layer.getAnchor();
            }
        }
        return null;
    }

    public static Anchor getViewAnchor(View anchorView) {
        PlayerLayer layer = getPlayerLayer2(anchorView);
        return layer == null ? null : layer.getAnchor();
    }

    public static PlayerLayer getPlayerLayer2(View view) {
        if (view != null) {
            View decorView = view.getRootView();
            // The player layer is looked up as a tag on the root view (BasePlayerActivity's
            // setupPlayerLayer sets it), so any view in the same window finds the same layer.
            Object tag = ColorParser.getTag(decorView, R.id.playerLayer);
            if (tag instanceof PlayerLayer) {
                return (PlayerLayer) tag;
            }
        }
        return null;
    }

    public static boolean hasSize(View view) {
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * 移动 {@code rect}（leaf 的坐标）到 {@code ancestor} 的坐标
     *
     * @param ancestor  目标测量父布局
     * @param leaf      当前测量布局
     * @param rect 传入 leaf 的坐标区域，并返回移动到 {@code ancestor} 后的坐标区域
     * @return 是否能够到达 {@code ancestor}
     */
    static boolean offsetRectToAncestor(View ancestor, View leaf, Rect rect) {
        // Walks from leaf up to, but not including, ancestor, shifting the rect into each parent's
        // coordinates by subtracting the child's left/top and adding its scroll.
        ViewParent parent = leaf.getParent();
        while (true) {
            if (parent instanceof View && parent != ancestor) {
                View origin = leaf;
                leaf = (View) parent;
                int left = origin.getLeft();
                int top = origin.getTop();
                rect.offset(origin.getScrollX() - left, origin.getScrollY() - top);
                parent = leaf.getParent();
            } else {
                break;
            }
        }
        // The loop stops at ancestor, at a non-View parent or at null; only reaching ancestor
        // counts as success, and the rect may then be partly offset.
        if (parent != ancestor) {
            return false;
        }
        // The last child below ancestor is applied here, so the rect ends up in ancestor's
        // coordinates. Example: left 10, scrollX 0 moves x by -10.
        int left = leaf.getLeft();
        int top = leaf.getTop();
        rect.offset(leaf.getScrollX() - left, leaf.getScrollY() - top);
        return true;
    }

    public static void setAnchorFlag(boolean requestRoute, Activity activity) {
        Anchor anchor = getActivityAnchor(activity);
        if (anchor != null) {
            anchor.setInteractive(requestRoute);
        }
    }

    public static boolean isAnchorType(Anchor.AnchorType anchorType, Activity activity) {
        Anchor anchor = getActivityAnchor(activity);
        if (anchor != null) {
            return anchor.getAnchorType() == anchorType;
        }
        return false;
    }
}
