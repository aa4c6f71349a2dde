/*
 * Walks up from a leaf view to an ancestor view. At each AutoLinearLayout or AutoFrameLayout on
 * the way, it records which child index leads toward the leaf, so that focus can follow that path
 * back down.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node;

import android.view.View;
import android.view.ViewParent;

import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

final public class FocusPathUtils {

    /**
     * 在 leaf 和 parentTarget 如果是父子关系的时候，设置完整的焦点树，否则不做任何操作
     */
    public static final void setFocusPath(View parentTarget, View leaf) {
        if (!ViewUtils.isMyChild(parentTarget, leaf)) return;

        // Stops once the walk reaches parentTarget, so parentTarget is updated as a parent but its
        // own ancestors are not.
        while (leaf != null && parentTarget != leaf) {
            ViewParent parent = leaf.getParent();

            if (parent instanceof AutoLinearLayout) {
                ((AutoLinearLayout) parent).setFocusAddStrategy(1);
                // Index of the child on the path; it is 2 when leaf is the third child. The walk
                // then moves up one level.
                final var index = ((AutoLinearLayout) parent).indexOfChild(leaf);
                ((AutoLinearLayout) parent).setFocusPosition(index);
                leaf = (View) parent;
                continue;
            }

            if (parent instanceof AutoFrameLayout) {
                ((AutoFrameLayout) parent).setFocusAddStrategy(1);
                final var index = ((AutoFrameLayout) parent).indexOfChild(leaf);
                ((AutoFrameLayout) parent).setFocusPosition(index);
                leaf = (View) parent;
                continue;
            }

            if (parent instanceof View) {
                // 这里如果出现一个 parent 不是特定的 View 的时候，就有可能在中间出现断链
                leaf = (View) parent;
            } else {
                // A parent that is not a View, such as the view root, ends the walk.
                break;
            }
        }
    }
}
