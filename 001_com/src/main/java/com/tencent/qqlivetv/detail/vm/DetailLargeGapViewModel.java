package com.tencent.qqlivetv.detail.vm;

/**
 * The taller detail-page spacer (detail view type 3).
 */
public class DetailLargeGapViewModel extends DetailGapViewModel {

    @Override
    protected int getGapType() {
        return 3;
    }
}
