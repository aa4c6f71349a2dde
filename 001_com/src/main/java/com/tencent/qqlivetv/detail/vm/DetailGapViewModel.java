package com.tencent.qqlivetv.detail.vm;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.viewconvert.DetailViewTypeConvert;

/**
 * Empty, unfocusable spacer between detail-page lines (detail view type 2). Its height in design
 * pixels is the one DetailViewTypeConvert.fillSize gives for the type; any data is kept as is.
 */
public class DetailGapViewModel extends TvViewModel<Object> {

    /**
     * Detail view type whose size this spacer takes.
     */
    protected int getGapType() {
        return 2;
    }

    @Override
    public void createView(ViewGroup parent) {
        View gap = new View(parent.getContext());
        gap.setFocusable(false);
        gap.setFocusableInTouchMode(false);
        gap.setClickable(false);
        int[] size = DetailViewTypeConvert.fillSize(getGapType(), null);
        gap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AutoDesignUtils.designpx2px(size[1])));
        attachView(gap);
    }

    @Override
    protected boolean onUpdateUI(Object data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    public <Data> Object parseData(Data data) {
        return data;
    }
}
