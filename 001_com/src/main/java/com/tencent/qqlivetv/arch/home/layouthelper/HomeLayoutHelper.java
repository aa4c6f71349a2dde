package com.tencent.qqlivetv.arch.home.layouthelper;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Layers the home activity's parts (player, pager, splash, ad, lists) in its root container.
 * Each part is known by a view id; a part inflated from a layout is added once and stays until
 * remove is called with the same id. Children added later are drawn above earlier ones.
 */
public class HomeLayoutHelper {
    private static final String TAG = "HomeLayoutHelper";

    private final ViewGroup container;
    /** The root view added for each id, for parts inflated from a layout. */
    private final SparseArray<View> addedViews = new SparseArray<>();

    public HomeLayoutHelper(ViewGroup container) {
        this.container = container;
    }

    /**
     * Inflates layoutId on top of every other part, unless the part viewId is already there.
     */
    public void inflate(int layoutId, int viewId) {
        if (findPart(viewId) != null) {
            TVCommonLog.i(TAG, "inflate: already added, viewId=" + viewId);
            return;
        }
        View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(view);
        addedViews.put(viewId, view);
    }

    /**
     * Inflates layoutId right above the anchor, unless the part viewId is already there. An
     * anchor that is not a child of the container puts the part at the bottom.
     */
    public void inflateAfter(View anchor, int layoutId, int viewId) {
        if (findPart(viewId) != null) {
            TVCommonLog.i(TAG, "inflateAfter: already added, viewId=" + viewId);
            return;
        }
        View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(view, container.indexOfChild(anchor) + 1);
        addedViews.put(viewId, view);
    }

    /**
     * Adds a view on top of every other part; a view already in the container stays where it is.
     */
    public void add(View view) {
        if (view == null || view.getParent() == container) {
            return;
        }
        detach(view);
        container.addView(view);
    }

    /**
     * Adds a view right above the anchor; a view already in the container stays where it is.
     */
    public void addView(View anchor, View view) {
        if (view == null || view.getParent() == container) {
            return;
        }
        detach(view);
        container.addView(view, container.indexOfChild(anchor) + 1);
    }

    /**
     * Removes the part viewId: the inflated root for it, or else the child view with that id.
     */
    public void remove(int viewId) {
        View view = findPart(viewId);
        addedViews.remove(viewId);
        if (view != null) {
            detach(view);
        }
    }

    private View findPart(int viewId) {
        View view = addedViews.get(viewId);
        if (view != null && view.getParent() != null) {
            return view;
        }
        return container.findViewById(viewId);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
