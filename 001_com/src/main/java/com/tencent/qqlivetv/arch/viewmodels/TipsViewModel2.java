/*
 * Shows a tips block that focus and clicks cannot land on, and sizes it from the bound item's
 * extras. onCreateView inflates the layout and turns off focus, touch focus, click and long click
 * before attaching the root. After the base class applies the data, updateTipsSize sets the root
 * size to a default unless the item supplies positive overrides.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;

public class TipsViewModel2 extends InfoViewModel<Tips> {
    @Override
    protected Class<Tips> getDataClass() {
        return Tips.class;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.tipsLayout, parent, false);
        root.setFocusable(false);
        root.setFocusableInTouchMode(false);
        root.setClickable(false);
        root.setLongClickable(false);
        attachView(root);
    }

    @Override
    protected boolean applyDataInternal(Tips data) {
        super.applyDataInternal(data);
        updateTipsSize();
        return true;
    }

    private void updateTipsSize() {
        ItemInfo itemInfo = getItemInfo();
        // Each dimension is overridden on its own. For example, extras with width 1200 and no
        // height give 1200 by 492. A zero or negative extra, or no item at all, keeps the default.
        int width = 1740;
        int height = 492;
        if (itemInfo != null) {
            int specifiedWidth = (int) CommonUtils2.getLongExtra(itemInfo, "key_specify_tips_width", 0L);
            if (specifiedWidth > 0) {
                width = specifiedWidth;
            }

            int specifiedHeight = (int) CommonUtils2.getLongExtra(itemInfo, "key_specify_tips_height", 0L);
            if (specifiedHeight > 0) {
                height = specifiedHeight;
            }
        }
        AutoSizeUtils.setViewSize(getRootView(), width, height);
    }
}
