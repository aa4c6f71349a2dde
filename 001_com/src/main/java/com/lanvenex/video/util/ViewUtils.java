/*
 * Static helpers for Android view trees: moving and removing views, searching up and down the
 * hierarchy, focus and visibility checks, coordinate mapping, and edits to layout params. The
 * layout helpers change a field and call setLayoutParams only when the value really differs, so
 * unchanged calls trigger no relayout. Image alpha goes through IMPL, a strategy chosen once by
 * API level when the class loads.
 */
package com.lanvenex.video.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.FocusedChildWatcherHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ViewUtils {

    public static void addChildFocusWatcher(View view, FocusedChildWatcherHelper.FocusedChildListener listener) {
        // A view that is not a ViewGroup is silently ignored, because it cannot have focused
        // children.
        if (view instanceof ViewGroup) {
            FocusedChildWatcherHelper.add((ViewGroup) view, listener);
        }
    }

    public static void addView(ViewGroup viewGroup, View v) {
        if (viewGroup != null && v != null) {
            ViewParent parent = v.getParent();
            // Already a child here: nothing changes, so the view keeps its current index instead
            // of moving to the end.
            if (parent == viewGroup) {
                return;
            }
            // A view may have only one parent, so it is detached from its old ViewGroup before
            // being appended at the end of the new one.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(v);
            }
            viewGroup.addView(v);
        }
    }

    public static int dpToPx(float dipValue, Resources r) {
        DisplayMetrics dm = r.getDisplayMetrics();
        // The result is truncated, not rounded: 10dp at density 2.0 gives 20, and 1.5dp at density
        // 1.5 gives 2.25 and so 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, dm);
    }

    public static <T extends View> T findAncestor(View view, Class<T> cls) {
        T parent;
        while (true) {
            if (view == null) {
                parent = null;
                break;
            } else if (cls.isInstance(view)) {
                parent = (T) view;
                break;
            } else {
                ViewParent parentTemp = view.getParent();
                if (parentTemp instanceof View) {
                    view = (View) parentTemp;
                } else {
                    view = null;
                }
            }
        }
        return parent;
    }

    public static <V extends View> V findChildViewById(View parent, int id) {
        // The parent itself is never matched; each direct child's subtree is searched in child
        // order, and the first hit wins.
        if (!(parent instanceof ViewGroup)) {
            return null;
        }

        ViewGroup viewGroup = (ViewGroup) parent;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child != null) {
                View v = child.findViewById(id);
                if (v != null) {
                    //noinspection unchecked
                    return (V) v;
                }
            }
        }
        return null;
    }

    public static <V extends View> V findViewById(View view, int id) {
        return view == null ? null : (V) view.findViewById(id);
    }

    public static <V extends View> V findViewById(ViewParent viewParent, int id) {
        // A parent that is not a View, such as the window root, gives null.
        return (viewParent instanceof View) ? findViewById((View) viewParent, id) : null;
    }

    public static int getChildIndex(View parent, View child) {
        // Returns -1 for null arguments, a child whose direct parent is a different view, or a
        // parent that is not a ViewGroup.
        if (parent == null || child == null || child.getParent() != parent) {
            return -1;
        }

        if (!(parent instanceof ViewGroup)) {
            return -1;
        }
        ViewGroup viewGroup = (ViewGroup) parent;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (viewGroup.getChildAt(i) == child) {
                return i;
            }
        }
        return -1;
    }

    public static float getScale(Context context) {
        int screenHeight = AppUtils.getScreenHeight(context);
        // The ratio of screen height to a 1080-pixel design height: 720 gives about 0.667, and
        // 2160 gives 2.0.
        return screenHeight / 1080f;
    }

    public static String getVisibilityName(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                return "VISIBLE";

            case View.GONE:
                return "GONE";

            case View.INVISIBLE:
                return "INVISIBLE";
        }
        // Values outside the three constants come back as their number, for example "5".
        return String.valueOf(visibility);
    }

    public static View getRecyclerView(View view) {
        if (view == null) {
            return null;
        }

        View current = view;
        // Checks the view itself first, then each ancestor, and stops at the first non-ViewGroup
        // parent.
        while (current != null) {
            if (current instanceof RecyclerView) {
                return current;
            }

            ViewParent parent = current.getParent();
            if (parent instanceof ViewGroup) {
                current = (ViewGroup) parent;
            } else {
                current = null;
            }
        }
        return null;
    }

    /**
     * Depth-first and short-circuiting; visibility is not checked here, so focusable views inside
     * a GONE group still count, and v must not be null.
     */
    public static boolean hasFocusable(View v) {
        if (v.isFocusable()) {
            return true;
        }

        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (hasFocusable(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasVisibleAndFocusable(View v) {
        if (v.getVisibility() == View.VISIBLE && v.isFocusable()) {
            return true;
        }

        // An invisible or gone group prunes its whole subtree, even if children inside are visible
        // and focusable.
        if (v instanceof ViewGroup) {
            if (v.getVisibility() == View.VISIBLE) {
                ViewGroup viewGroup = (ViewGroup) v;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = viewGroup.getChildAt(i);
                    if (hasVisibleAndFocusable(child)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isMyChild(View parent, View child) {
        if (parent == null || child == null) {
            return false;
        }

        // The walk starts at the child's parent, so a view is never its own child, and it
        // continues through non-View parents until the chain ends.
        ViewParent p = child.getParent();
        while (p != null) {
            if (p == parent) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    public static boolean isViewInsideScreen(View view) {
        if (view == null) {
            return false;
        }

        // isShown is false when the view or any ancestor is not visible or the view is not
        // attached, so such views are never on screen.
        if (!view.isShown()) {
            return false;
        }

        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);
        Rect screenRect = new Rect(0, 0, AppUtils.getScreenWidth(ApplicationConfig.getAppContext()),
                AppUtils.getScreenHeight(ApplicationConfig.getAppContext()));

        // intersect shrinks viewRect in place; any overlap with the 0,0 to width,height screen
        // area, even one pixel, counts as inside.
        if (viewRect.intersect(screenRect)) {
            return true;
        }

        return false;
    }

    public static void offsetDescendantRectToTargetCoords(View target, View descendant, Rect rect) {
        // rect starts in target's coordinates and ends in the coordinates of the view passed as
        // descendant, which must be an ancestor of target; no clipping is done.
        offsetRectBetweenParentAndChild(target, descendant, rect, true, false);
    }

    /**
     * At each level the rect moves by that view's left minus scrollX plus translationX (and the
     * same for top); for a target at left 10, top 20, no scroll and translationX 5.7, which
     * truncates to 5, the rect (0,0,4,4) becomes (15,20,19,24) in its parent. The opposite
     * direction subtracts the same amounts.
     */
    static void offsetRectBetweenParentAndChild(View target, View descendant, Rect rect, boolean offsetFromChildToParent, boolean clipToBounds) {
        // already in the same coord system :)
        if (target == descendant) {
            return;
        }

        View theChild = target;
        ViewParent p = theChild.getParent();

        // search and offset up to the parent
        while ((p != null) && (p instanceof View) && (p != descendant)) {
            final View view = theChild;
            int dx = (int) view.getTranslationX();
            int dy = (int) view.getTranslationY();

            if (offsetFromChildToParent) {
                rect.offset(theChild.getLeft() - theChild.getScrollX() + dx,
                        theChild.getTop() - theChild.getScrollY() + dy);
                // The rect is now in the parent's coordinates, so it is clipped to the parent's
                // size; no overlap empties it.
                if (clipToBounds) {
                    final View p2 = (View) p;
                    boolean intersected = rect.intersect(0, 0, p2.getRight() - p2.getLeft(),
                            p2.getBottom() - p2.getTop());
                    if (!intersected) {
                        rect.setEmpty();
                    }
                }
            } else {
                if (clipToBounds) {
                    final View p2 = (View) p;
                    boolean intersected = rect.intersect(0, 0, p2.getRight() - p2.getLeft(),
                            p2.getBottom() - p2.getTop());
                    if (!intersected) {
                        rect.setEmpty();
                    }
                }
                rect.offset(theChild.getScrollX() - theChild.getLeft() - dx,
                        theChild.getScrollY() - theChild.getTop() - dy);
            }

            theChild = (View) p;
            p = theChild.getParent();
        }

        // now that we are up to this view, need to offset one more time
        // to get into our coordinate space
        if (p == descendant) {
            final View view = theChild;
            int dx = (int) view.getTranslationX();
            int dy = (int) view.getTranslationY();

            if (offsetFromChildToParent) {
                rect.offset(theChild.getLeft() - theChild.getScrollX() + dx,
                        theChild.getTop() - theChild.getScrollY() + dy);
            } else {
                rect.offset(theChild.getScrollX() - theChild.getLeft() - dx,
                        theChild.getScrollY() - theChild.getTop() - dy);
            }
        } else {
            throw new IllegalArgumentException("parameter must be a descendant of this view");
        }
    }

    public static boolean removeFromParent(View v) {
        if (v == null) {
            return false;
        }
        ViewParent vp = v.getParent();

        // A detached view counts as removed; false comes only from a null view or a parent that is
        // not a ViewManager.
        if (vp == null) {
            return true;
        } else if (vp instanceof ViewManager) {
            ((ViewManager) vp).removeView(v);
            return true;
        } else {
            return false;
        }
    }

    public static void removeViewById(List<View> views, int id) {
        if (views == null || views.isEmpty()) {
            return;
        }

        // Removal goes through the iterator, so the list is changed in place without a
        // ConcurrentModificationException; every view with the id is dropped.
        Iterator<View> iterator = views.iterator();

        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view.getId() == id) {
                iterator.remove();
            }
        }
    }

    public static void reserveViewById(List<View> views, int id) {
        if (views == null || views.isEmpty()) {
            return;
        }

        Iterator<View> iterator = views.iterator();

        while (iterator.hasNext()) {
            View view = iterator.next();
            // The inverse of removeViewById: only views whose id equals id stay.
            if (view.getId() != id) {
                iterator.remove();
            }
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // API 16 added setBackground; older versions only have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setImageViewAlpha(ImageView imageView, float alpha) {
        IMPL.setImageViewAlpha(imageView, alpha, false);
    }

    public static void setImageViewAlpha(ImageView imageView, float alpha, boolean skipViewAlpha) {
        IMPL.setImageViewAlpha(imageView, alpha, skipViewAlpha);
    }

    public static boolean setLayoutGravity(View view, int gravity) {
        LayoutParams layoutParams = view.getLayoutParams();
        // Gravity exists only on FrameLayout.LayoutParams; other params types, or an unchanged
        // gravity, return false and leave the view untouched.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            if (lp.gravity != gravity) {
                lp.gravity = gravity;
                view.setLayoutParams(layoutParams);
                return true;
            }
        }
        return false;
    }

    public static void setLayoutHeight(View view, int height) {
        if (view == null) {
            return;
        }
        LayoutParams layoutParams = view.getLayoutParams();
        // A view without params gets new ones with WRAP_CONTENT width, so only the height is
        // chosen here.
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            view.setLayoutParams(layoutParams);
        } else if (layoutParams.height != height) {
            // Changing the field alone does not request a layout; reassigning the params does.
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setLayoutMargin(View view,
                                       // 下面四个，如果为Integer.MIN_VALUE，代表不改变
                                       int marginLeft, int marginTop, int marginRight, int marginBottom) {
        LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        // Existing margin params are edited in place; any other params type is copied into new
        // MarginLayoutParams carrying only width and height, and those are applied only if some
        // margin changed.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else if (layoutParams != null) {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        if (marginLayoutParams != null) {
            boolean ret = setLayoutMargin(marginLayoutParams, marginLeft, marginTop, marginRight, marginBottom);
            if (ret) {
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Returns true when at least one margin was written; example: (8, MIN_VALUE, MIN_VALUE,
     * MIN_VALUE) on a leftMargin of 0 sets it to 8 and returns true, and a second identical call
     * returns false.
     */
    public static boolean setLayoutMargin(ViewGroup.MarginLayoutParams marginLayoutParams,
                                          // 下面四个，如果为Integer.MIN_VALUE，代表不改变
                                          int marginLeft, int marginTop, int marginRight, int marginBottom) {
        boolean ret = false;
        // Any value above MIN_VALUE, negative ones included, is applied.
        if (marginLeft > Integer.MIN_VALUE && marginLayoutParams.leftMargin != marginLeft) {
            marginLayoutParams.leftMargin = marginLeft;
            ret = true;
        }
        if (marginTop > Integer.MIN_VALUE && marginLayoutParams.topMargin != marginTop) {
            marginLayoutParams.topMargin = marginTop;
            ret = true;
        }
        if (marginRight > Integer.MIN_VALUE && marginLayoutParams.rightMargin != marginRight) {
            marginLayoutParams.rightMargin = marginRight;
            ret = true;
        }
        if (marginBottom > Integer.MIN_VALUE && marginLayoutParams.bottomMargin != marginBottom) {
            marginLayoutParams.bottomMargin = marginBottom;
            ret = true;
        }
        return ret;
    }

    public static void setLayoutMarginBottom(View view, int marginBottom) {
        // Each single-side helper passes MIN_VALUE for the three other sides so they stay as they
        // are.
        setLayoutMargin(view, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, marginBottom);
    }

    public static void setLayoutMarginLeft(View view, int marginLeft) {
        setLayoutMargin(view, marginLeft, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static void setLayoutMarginRight(View view, int marginRight) {
        setLayoutMargin(view, Integer.MIN_VALUE, Integer.MIN_VALUE, marginRight, Integer.MIN_VALUE);
    }

    public static void setLayoutMarginTop(View view, int marginTop) {
        setLayoutMargin(view, Integer.MIN_VALUE, marginTop, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static void setLayoutWidth(View view, int width) {
        if (view == null) {
            return;
        }
        LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            // Mirrors setLayoutHeight, with WRAP_CONTENT as the height of newly created params.
            layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        } else if (layoutParams.width != width) {
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setViewSize(View child, int width, int height) {
        // Can reassign the params twice, once for each dimension that changed.
        setLayoutWidth(child, width);
        setLayoutHeight(child, height);
    }

    public static void traverseViewGroup(View root) {
        if (!(root instanceof ViewGroup))
            return;
        ViewGroup view = (ViewGroup) root;
        // Breadth-first: groups are taken from the head and their ViewGroup children are added at
        // the tail, so shallower groups are logged first and leaf views are never logged.
        LinkedList<ViewGroup> queue = new LinkedList<ViewGroup>();
        queue.add(view);
        while (!queue.isEmpty()) {
            ViewGroup node = queue.pop();
            if (node == null)
                continue;
            TVCommonLog.i("traverseViewGroup Name: ", node.getId() + " - " + node.getClass().getName());
            for (int i = 0; i < node.getChildCount(); i++) {
                if (node.getChildAt(i) instanceof ViewGroup) {
                    queue.addLast((ViewGroup) node.getChildAt(i));
                }
            }
        }
    }

    /**
     * Set once in the static block when the class loads; both setImageViewAlpha overloads go
     * through it.
     */
    static ViewCompatBaseImpl IMPL;

    static {
        if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new ViewCompatApi16Impl();
        } else {
            IMPL = new ViewCompatBaseImpl();
        }
    }

    static class ViewCompatBaseImpl {

        /**
         * Changes the alpha of the whole view, unless skipViewAlpha is set.
         */
        void setImageViewAlpha(ImageView imageView, float alpha, boolean skipViewAlpha) {
            if (!skipViewAlpha) {
                imageView.setAlpha(alpha);
            }
        }
    }

    static class ViewCompatApi16Impl extends ViewCompatBaseImpl {

        @Override
        void setImageViewAlpha(ImageView imageView, float alpha, boolean skipViewAlpha) {
            // setImageAlpha takes 0 to 255 and affects only the image, not the view; alpha 0.5
            // gives 127 because 127.5 is truncated.
            imageView.setImageAlpha((int) (alpha * 255));
        }
    }
}
