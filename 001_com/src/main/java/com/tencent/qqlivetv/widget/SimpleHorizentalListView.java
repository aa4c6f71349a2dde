package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

public class SimpleHorizentalListView extends TVCompatLinearLayout {
    private ItemAdapter adapter;

    public SimpleHorizentalListView(Context context) {
        this(context, null);
    }

    public SimpleHorizentalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleHorizentalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    private void addViews() {
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, this);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            if (lp == null) {
                // Cast fails if the adapter returns params of a type other than
                // LinearLayout.LayoutParams.
                lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Each view is appended at the end, so items appear in adapter order, with the
            // first item leftmost.
            addViewInLayout(v, -1, lp, true);
        }
    }

    /**
     * Calling refresh alone appends new views without removing old ones; setAdapter clears first.
     * It throws when no adapter is set.
     */
    public void refresh() {
        addViews();
        requestLayout();
    }

    public ItemAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
        removeAllViewsInLayout();
        refresh();
    }

    public interface ItemAdapter {

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        public int getCount();


        /**
         * Get a View that displays the data at the specified position in the data set.
         *
         * @param position    The position of the item within the adapter's data set of the item
         *                    whose view we want.
         * @param convertView The old view to reuse, if possible. Note: You should check that this
         *                    view is non-null and of an appropriate type before using. If it is not possible
         *                    to convert this view to display the correct data, this method can create a
         *                    new view.
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        View getView(int position, View convertView, ViewGroup parent);
    }
}
