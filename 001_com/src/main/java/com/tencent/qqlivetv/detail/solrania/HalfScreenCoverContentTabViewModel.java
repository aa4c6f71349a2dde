/*
 * Binds one title tab's ItemInfo to a text menu button of a fixed size. The view is made
 * focusable, including in touch mode. Each update shows the title when the data is a
 * TitleViewInfo, with a report that joins the report key and the title, and clears the text for
 * any other or missing data.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.tencent.qqlivetv.arch.component.TextMenuComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import app.viewmodel2.BaseComponentViewModel;

public class HalfScreenCoverContentTabViewModel extends
        BaseComponentViewModel<ItemInfo, TextMenuComponent> {

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<ItemInfo> getDataClass() {
        return ItemInfo.class;
    }

    @Override
    public TextMenuComponent createComponent() {
        TextMenuComponent component = new TextMenuComponent();
        component.setButtonSize(DesignUIUtils.BUTTON.BUTTON_56);
        return component;
    }

    @Override
    protected boolean onUpdateUI(ItemInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        setItemInfo(itemInfo);

        TextMenuComponent component = getComponent();
        // Only TitleViewInfo data is shown. Any other type is logged and its text cleared, and
        // missing data is cleared without a log, so a reused view never keeps an old title.
        if (itemInfo != null && itemInfo.view != null && itemInfo.view.mData != null) {
            if (itemInfo.view.mData instanceof TitleViewInfo) {
                TitleViewInfo data = (TitleViewInfo) itemInfo.view.mData;
                String title = data.title;
                component.setText(title, 32);

                // The report text is the report key followed by the title, so each tab is reported
                // by its own title.
                String text = getReportKey() + title;
                DatongReportHelper.reportView(getRootView(), text);
            } else {
                TVCommonLog.e("HalfScreenCoverContentTabViewModel",
                        "unknown data type: " + itemInfo.view.mData);
                component.setText(null, 32);
            }
        } else {
            component.setText(null, 32);
        }
        return true;
    }

    public boolean isCacheEnabled() {
        return false;
    }
}
