/*
 * Keeps the views of finished pages in per-type lists and hands them back before creating new ones
 * through the factory registered for the type. A view is sorted by the type tag that its factory
 * wrapper set when creating it. Views of type 1 are never kept, so each request for type 1 creates
 * a new view.
 */
package com.lanvenex.video.widget.multi;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;

import java.util.ArrayList;

public class DefaultViewPool implements ViewPool {
    /**
     * Both are keyed by view type: the recycled views of each type, and the wrapper that creates
     * and tags views of that type.
     */
    private final SparseArray<ArrayList<View>> recycledViews = new SparseArray<>();
    private final SparseArray<DefaultResChooser> factories = new SparseArray<>();

    public Context context;
    public ViewGroup container;

    public DefaultViewPool(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }


    private void recycleView(View view, int viewType) {
        ArrayList<View> array = recycledViews.get(viewType);
        if (array == null) {
            array = new ArrayList<View>();
            // views of type 1 are not kept for reuse
            if (viewType != 1) {
                recycledViews.put(viewType, array);
            }
        }
        array.add(view);
    }

    @Override
    public void recycle(PageHolder holder) {
        ArrayList<View> views = holder.getViews();
        // A view without a type tag is dropped, and the holder's list is emptied afterwards either
        // way.
        for(View view : views) {
            Integer viewType = (Integer) jq.ColorParser.getTag(view, R.id.viewTypeKey);
            if (viewType == null)
                continue;
            recycleView(view, viewType);
        }

        views.clear();
        TVCommonLog.isDebug();
    }

    @Override
    public View getView(PageHolder holder, int viewType) {
        ArrayList<View> recycledView = recycledViews.get(viewType);
        View view = null;
        // An empty list falls back to the factory; with no factory registered for the type, the
        // result is null.
        if (recycledView == null || recycledView.size() == 0) {
            DefaultResChooser factory = factories.get(viewType);
            if (factory != null) {
                view = factory.createView();
            }
        } else {
            // Views are reused oldest first.
            view = recycledView.remove(0);
        }

        TVCommonLog.isDebug();
        return view;
    }

    /**
     * Replaces any earlier factory for the type, which also restarts its created count.
     */
    public void registerFactory(int viewType, ViewFactory factory, int maxCount) {
        factories.put(viewType, new DefaultResChooser(factory, maxCount, viewType));
    }

    private class DefaultResChooser{
        private int createdCount;
        private final ViewFactory<View> factory;
        private final int maxCount;
        private final int type;

        public DefaultResChooser(ViewFactory<View> factory, int maxCount, int type) {
            this.factory = factory;
            this.maxCount = maxCount;
            this.type = type;
        }

        public View createView() {
            // maxCount only triggers a log; the view is still created and counted.
            if (this.createdCount >= maxCount) {
                if (this.type != 1) {
                    TVCommonLog.i("DefaultResChooser", "createView over count, mSize = " + this.createdCount + " mType = "+type + ", mMaxCount = "+maxCount);
                }
            }
            ++createdCount;
            View ret = factory.createView(context,container);
            // recycle reads this tag to return the view to the right list.
            jq.ColorParser.setTag(ret, R.id.viewTypeKey, type);
            return ret;
        }

    }
}
