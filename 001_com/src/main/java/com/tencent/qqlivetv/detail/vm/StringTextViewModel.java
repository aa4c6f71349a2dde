/*
 * Shows a single String in an inflated text view that takes no focus, clicks or long clicks and is
 * sized to match its parent in both directions.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public class StringTextViewModel extends TvViewModel<String> {
    private TVCompatTextView textView;

    @Override
    public void onCreateView(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stringText, parent, false);
        textView = view.findViewById(R.id.titleText);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        view.setClickable(false);
        view.setLongClickable(false);
        // onViewCreated comes first because the two size setters below act on getItemView(); -1 is
        // MATCH_PARENT.
        onViewCreated(view);
        ViewUtils.setLayoutWidth(getItemView(), -1);
        ViewUtils.setLayoutHeight(getItemView(), -1);
    }

    @Override
    protected boolean onUpdateUI(String text) {
        // Empty text or a missing text view leaves the previously shown text in place; the base
        // update still runs.
        if (!TextUtils.isEmpty(text) && textView != null) {
            textView.setText(text);
        }
        return super.onUpdateUI(text);
    }
}
