/*
 * Sets up a menu view that shows a single "not supported" message. The message text depends on a
 * type that can change after creation. setType stores the type and, if the view already exists,
 * rebinds its text at once. Otherwise the text is applied when createView inflates the layout.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;

public class NonsupportViewManager extends ViewManager {
    private int type;// 展示类型
    private Context context;

    public NonsupportViewManager(Context context) {
        this.context = context;
    }


    private View inflateView() {
        View view = LayoutInflater.from(context).inflate(ResourceIds2.nonsupport_layout, null);
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        TextView tv = view.findViewById(R.id.nonsupport_text);
        if (tv == null) {
            return;
        }
        // Type 12 picks the alternate tip string; every other value, including the default 0, gets
        // the general tip.
        if (type != 12) {
            tv.setText(R.string.nonsupport_tip);
        } else {
            tv.setText(R.string.nonsupport_tip_type12);
        }
    }

    @Override
    protected View createView() {
        return inflateView();
    }

    /**
     * Returns this so calls can be chained.
     */
    public NonsupportViewManager setType(int type) {
        this.type = type;
        if (getExistingView() != null) {
            bindView(getExistingView());
        }
        return this;
    }

}
