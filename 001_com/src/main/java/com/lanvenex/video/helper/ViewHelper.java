package com.lanvenex.video.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import com.lanvenex.video.util.DevAssertion;

public class ViewHelper {
    /**
     * 判断view相对于rootView是否真正展示和展示的位置。
     *
     * @param rootView the root of view to be judged
     * @param view     the view to be judged
     * @param out      output receiving the position of view relative to rootView.
     * @return true if view is really shown relative to rootView, false otherwise.
     */
    public static boolean getAnchorRect(View rootView, View view, Rect out) {
        return getLocalCoordinate(view, out) && offsetFromAnchorToRootView(rootView, view, out);
    }

    /**
     * 获取view在自身坐标系的位置。
     *
     * @param view the view
     * @param out  output receiving the local coordinate of the view
     * @return return true if view has non-empty layout bounds, false otherwise.
     */
    public static boolean getLocalCoordinate(View view, Rect out) {
        int width = view.getWidth();
        if (width == 0) {
            out.setEmpty();
            return false;
        }
        int height = view.getHeight();
        if (height == 0) {
            out.setEmpty();
            return false;
        }
        out.set(0, 0, width, height);
        return true;
    }

    /**
     * 再anchorParent的坐标系下判断view的位置。
     *
     * @param anchorParent the root of its parent chain
     * @param anchor       reference object
     * @param out          output which represents anchor's local rect
     * @return true if anchor can be showed in its parent, false otherwise.
     */
    public static boolean offsetFromAnchorToRootView(View anchorParent, View anchor, Rect out) {
        // The walk starts at anchor and uses its local rect (0,0,w,h) in out.
        if (anchor == anchorParent) {
            return true;
        }

        ViewParent parent = anchor.getParent();
        // Each step shifts out into the parent's coordinates by the child's left/top minus the
        // child's scroll. For example, left=10 and scrollX=4 add 6.
        while (parent instanceof View && parent != anchorParent) {
            int offsetX = anchor.getLeft() - anchor.getScrollX();
            int offsetY = anchor.getTop() - anchor.getScrollY();
            out.offset(offsetX, offsetY);
            anchor = (View) parent;
            // A GONE ancestor hides the whole branch. INVISIBLE ancestors are not checked.
            if (anchor.getVisibility() == View.GONE) {
                return false;
            }
            // trim new 'out'
            int scrollX = anchor.getScrollX();
            int scrollY = anchor.getScrollY();
            // The rect must lie wholly inside each ancestor's scrolled viewport. Any partial
            // clipping counts as not shown.
            if (out.left - scrollX < 0 || out.top - scrollY < 0 || out.right - scrollX > anchor.getWidth() || out.bottom - scrollY > anchor.getHeight()) {
                return false;
            }
            parent = anchor.getParent();
        }
        // The walk hit a non-View parent (the window root) without reaching anchorParent, so
        // anchor is not its descendant.
        if (parent != anchorParent) {
            return false;
        }
        // The last hop into anchorParent's coordinates happens after the loop, because the loop
        // stops before offsetting for the child of anchorParent.
        int offsetX = anchor.getLeft() - anchor.getScrollX();
        int offsetY = anchor.getTop() - anchor.getScrollY();
        out.offset(offsetX, offsetY);

        // trim final 'out'
        int scrollX = anchorParent.getScrollX();
        int scrollY = anchorParent.getScrollY();
        return out.left - scrollX >= 0 && out.top - scrollY >= 0 && out.right - scrollX <= anchorParent.getWidth() && out.bottom - scrollY <= anchorParent.getHeight();
    }

    /**
     * 判断scale事务之后view的位置。
     *
     * @param view         view
     * @param coordinate2d view在父坐标系下的位置
     * @return true to indicate the operation succeeded or fail otherwise.
     */
    public static boolean doScale(View view, Rect coordinate2d) {
        // coordinate2d must be the unscaled layout rect, with the same width and height as the
        // view.
        int width = view.getWidth();
        if (DevAssertion.mustNot(width == 0 || coordinate2d.width() != width)) {
            return false;
        }

        int height = view.getHeight();
        if (DevAssertion.mustNot(height == 0 || coordinate2d.height() != height)) {
            return false;
        }

        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        // Scaling about the pivot moves the left edge by pivot*(1-scale). For example, left=100,
        // pivotX=50 and scale 1.2 give 100-10=90, and a width of 100 becomes 120.
        float offsetX = coordinate2d.left + view.getPivotX() * (1 - scaleX);
        float offsetY = coordinate2d.top + view.getPivotY() * (1 - scaleY);
        // The casts truncate toward zero, so fractional edges can be off by one pixel.
        coordinate2d.set((int) offsetX, (int) offsetY, (int) (offsetX + width * scaleX), (int) (offsetY + height * scaleY));
        return true;
    }
}
