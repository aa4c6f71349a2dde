package com.tencent.qqlivetv.midelia.adapter;

import android.view.View;

import com.tencent.qqlivetv.midelia.data.ZdataTemp;
import com.tencent.qqlivetv.midelia.data.ZvipInfo;

/**
 * Click and focus callbacks of the shortcut buttons shown by ZbuttonAdapter.
 */
public interface OnZRecyclerViewListener {
    void onItemClick(View view, int position, ZdataTemp.Button button);

    /**
     * The VIP account button, with the login and VIP state read when it was bound.
     */
    void onAccountItemClick(View view, int position, ZdataTemp.Button button, ZvipInfo zvipInfo);

    void onItemFocus(View view, boolean hasFocus, int position, ZdataTemp.Button button);
}
