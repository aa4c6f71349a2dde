/*
 * Captures a view and its ancestors as a chain of nodes. Each node weakly holds one view, the
 * selected or focused position its layout manager reported when it was captured, and the node for
 * its parent. setView builds or clears the chain upward, reusing existing parent nodes. The find
 * methods then walk from this node toward the root, so they see the ancestors as they were
 * captured even if the hierarchy has changed since.
 */
package app.detail2;

import android.view.View;
import android.view.ViewParent;

import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import java.lang.ref.WeakReference;

public class ViewAncestorChain {
    private ViewAncestorChain parent = null;
    private WeakReference<View> viewRef;
    /**
     * Position read by getLayoutIndexOf when the view was set, -1 when there is none.
     */
    private int layoutIndex = -1;

    /**
     * Reuses an existing parent node, so repeated setView calls rebuild the chain without
     * allocating new nodes.
     */
    private void linkParent(View parentView) {
        if (parent == null) {
            parent = new ViewAncestorChain();
        }
        parent.setView(parentView);
    }

    /**
     * Clearing the parent clears that node's own parent in turn, so the whole chain above is
     * emptied.
     */
    private void detachParent() {
        if (parent != null) {
            parent.setView(null);
        }
    }

    /**
     * Only a RecyclerView whose layout manager is a GridLayoutManager or ComponentLayoutManager
     * reports a position; any other view, including null, gives -1.
     */
    private static int getLayoutIndexOf(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) view).getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                return ((GridLayoutManager) layoutManager).getSelectedPosition();
            }
            if (layoutManager instanceof ComponentLayoutManager) {
                return ((ComponentLayoutManager) layoutManager).getFocusPosition();
            }
        }
        return -1;
    }

    /**
     * Returns the highest matching ancestor, not the nearest, because result is overwritten as the
     * walk climbs. A node counts only if its current position is non-negative and differs from the
     * captured one, for example a grid captured at selection 2 that now selects 5. Nodes failing
     * the visibility check or whose view was collected are skipped, and the walk stops at a node
     * with no view set.
     */
    private static View findFirstViewOfType(ViewAncestorChain node, boolean checkVisible, Class<?>[] types) {
        View result = null;
        while (node != null) {
            View nodeView;
            if (node.viewRef == null) {
                break;
            }
            nodeView = node.viewRef.get();
            if (checkVisible && !TvVideoUtils.isInDecorView(nodeView)) {
            } else {
                int id = getLayoutIndexOf(nodeView);
                if (node.layoutIndex != id && id >= 0) {
                    for (Class<?> type : types) {
                        if (type.isInstance(nodeView)) {
                            result = nodeView;
                        }
                    }
                }
            }
            node = node.parent;
        }
        return result;
    }

    /**
     * Returns the nearest node, starting with this one, whose view is an instance of any given
     * type and, when checkVisible is set, is in the decor view; reaching a node with no view set
     * returns null.
     */
    private static ViewAncestorChain findNodeOfType(ViewAncestorChain node, boolean checkVisible, Class<?>... types) {
        while (node != null) {
            if (node.viewRef == null) {
                return null;
            }
            View nodeView = node.viewRef.get();
            if (!checkVisible || TvVideoUtils.isInDecorView(nodeView)) {
                for (Class<?> type : types) {
                    if (type.isInstance(nodeView)) {
                        return node;
                    }
                }
            }
            node = node.parent;
        }
        return null;
    }

    /**
     * Passing null clears this node and every node above it; otherwise parents are captured
     * recursively until one is not a View, which is the case at the top of a window's hierarchy.
     */
    public ViewAncestorChain setView(View view) {
        if (view == null) {
            this.viewRef = null;
            this.layoutIndex = -1;
            detachParent();
        } else {
            this.viewRef = new WeakReference<>(view);
            this.layoutIndex = getLayoutIndexOf(view);
            ViewParent parentView = view.getParent();
            if (parentView instanceof View) {
                linkParent((View) parentView);
            } else {
                detachParent();
            }
        }
        return this;
    }

    public View findViewOfType(boolean requireVisible, Class<?>... types) {
        return findFirstViewOfType(this, requireVisible, types);
    }

    public View findMatchingView(boolean requireVisible, Class<?>... types) {
        ViewAncestorChain node = findMatchingNode(requireVisible, types);
        return node == null ? null : node.getView();
    }

    public ViewAncestorChain findMatchingNode(boolean requireVisible, Class<?>... types) {
        return findNodeOfType(this, requireVisible, types);
    }

    /**
     * Starts at the parent, so this node's own view is never returned; it stops at the first node
     * whose view is unset or collected and returns the last live view before it, or null.
     */
    public View getTopView() {
        ViewAncestorChain node = parent;
        View top = null;
        while (node != null) {
            if (node.viewRef == null) {
                break;
            }
            View v = node.viewRef.get();
            if (v == null) {
                break;
            }
            top = v;
            node = node.parent;
        }
        return top;
    }

    public ViewAncestorChain getParentNode() {
        return parent;
    }

    public View getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
