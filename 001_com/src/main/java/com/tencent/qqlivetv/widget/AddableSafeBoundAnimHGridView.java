package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// same package: SafeBoundAnimHGridView
import com.lanvenex.video.widget.HeaderFooterAdapter;

public class AddableSafeBoundAnimHGridView extends SafeBoundAnimHGridView {

    private HeaderFooterAdapter adapterWrapper;

    public AddableSafeBoundAnimHGridView(Context context) {
        super(context);
    }

    public AddableSafeBoundAnimHGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddableSafeBoundAnimHGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until an adapter has been set.
     */
    public void addFooterView(View view) {
        if (adapterWrapper != null) {
            adapterWrapper.addFooterView(view);
        }
    }

    /**
     * Shows the view before the items; it does nothing until an adapter has been set.
     */
    public void addHeaderView(View view) {
        if (adapterWrapper != null) {
            adapterWrapper.addHeaderView(view);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Each adapter is wrapped again, so footers added to a previous wrapper are not carried
        // over.
        adapterWrapper = new HeaderFooterAdapter(adapter);
        super.setAdapter(adapterWrapper);
    }
}
