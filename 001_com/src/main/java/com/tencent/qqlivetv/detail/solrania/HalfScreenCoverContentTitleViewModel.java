/*
 * View model that shows an unfocusable title row in the half-screen cover, with text and a left
 * picture taken from an ItemInfo's TitleViewInfo. onUpdateUI binds the title and picture size at
 * once, then loads the picture asynchronously through the Glide service into the component.
 * Missing or unexpected data clears both the picture and the title, and release() does the same.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;

import app.viewmodel2.BaseComponentViewModel;

public class HalfScreenCoverContentTitleViewModel extends BaseComponentViewModel<ItemInfo, HalfScreenCoverContentTitleComponent> {
    /**
     * Returning false, together with clearing both focusable flags in initView, keeps key focus
     * from ever landing on this row.
     */
    @Override
    public boolean isFocusEnabled() {
        return false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    /**
     * Lets go of the loaded picture and the title once the page's views are gone, as onUpdateUI
     * does for missing data.
     */
    public void release() {
        HalfScreenCoverContentTitleComponent component = getComponent();
        if (component == null) {
            return;
        }
        component.setImageDrawable(null);
        component.setTitleText(null);
    }

    @Override
    protected Class<ItemInfo> getDataClass() {
        return ItemInfo.class;
    }

    @Override
    public HalfScreenCoverContentTitleComponent createComponent() {
        return new HalfScreenCoverContentTitleComponent();
    }

    @Override
    protected boolean onUpdateUI(ItemInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        // Unlike release(), this path dereferences the component without a null check, so it
        // assumes the component already exists when data is bound.
        HalfScreenCoverContentTitleComponent component = getComponent();
        // Any missing link in itemInfo.view.mData still counts as handled (returns true), with the
        // old picture and title cleared so stale content is not left visible.
        if (itemInfo == null || itemInfo.view == null || itemInfo.view.mData == null) {
            component.setImageDrawable(null);
            component.setTitleText(null);
            return true;
        }

        // Only TitleViewInfo is understood; other payloads are logged and shown as empty.
        if (!(itemInfo.view.mData instanceof TitleViewInfo)) {
            TVCommonLog.e("HalfScreenCoverContentTitleViewModel", "unknown data type: " + itemInfo.view.mData);
            component.setImageDrawable(null);
            component.setTitleText(null);
            return true;
        }

        // 绑定数据
        TitleViewInfo titleViewInfo = (TitleViewInfo) itemInfo.view.mData;

        component.setTitleText(titleViewInfo.title);
        // The size is set from the data before the load starts, so the component already has its
        // picture dimensions when the drawable arrives.
        component.setImageSize(titleViewInfo.picWidth, titleViewInfo.picHeight);

        // 加载
        GlideServiceHelper.getGlideService().into(HalfScreenCoverContentTitleViewModel.this,
                titleViewInfo.leftPic, component.getDrawableTagSetter(), drawable -> {
                    // Runs when the Glide load for leftPic completes, and puts the loaded drawable
                    // into the component.
                    component.setImageDrawable(drawable);
                });
        return true;
    }
}
