/*
 * Shows a fixed placeholder layout that binds no data. The view is inflated from placeholder_view
 * without attaching it to parent, parsing returns its input unchanged, and every update reports
 * success.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class PlaceholderViewModel extends TvViewModel<Object> {

    @Override
    public void createView(ViewGroup parent) {
        attachView(LayoutInflater.from(parent.getContext()).inflate(com.lanvenex.video.R.layout.placeholder_view, parent, false));
    }

    @Override
    protected boolean onUpdateUI(Object data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    public void onBindData(Object data) {
        super.onBindData(data);
    }

    @Override
    public <Data> Object parseData(Data data) {
        return data;
    }
}
