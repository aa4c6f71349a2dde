package com.tencent.qqlivetv.model.sports;

import android.view.View;

import com.tencent.qqlivetv.model.sports.bean.MatchPoint;

/**
 * Clicks and focus changes on the videos of the match rows, by row and index.
 */
public interface OnMultiRecyclerViewListener {
    void onItemClick(View view, MatchPoint point);

    void onItemFocus(View view, boolean hasFocus, MatchPoint point);
}
