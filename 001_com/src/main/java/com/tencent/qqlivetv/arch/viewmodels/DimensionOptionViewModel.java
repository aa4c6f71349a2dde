/*
 * Shows one filter option (DimensionOption) as a focusable, clickable text item with text size 24
 * and no focus scaling. Each bind sets the option's name and normal color and sends an exposure
 * report. State flag 1 is mirrored onto both the component and the root view. Report info comes
 * from the base class first and falls back to the option's own reportInfo.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.HorizontalFilterText28ItemComponent;

import app.cardstyle.ColorPresenter;

import app.viewmodel2.GenericBindingPresenter;

import app.ui.filter.FilterRectBinding;

public class DimensionOptionViewModel extends GenericBindingPresenter<DimensionOption, HorizontalFilterText28ItemComponent, FilterRectBinding<HorizontalFilterText28ItemComponent, DimensionOption>> {

    @Override
    public void initView(View root) {
        super.initView(root);
        // Focus does not enlarge the item; setFocusState drives the component's icon instead.
        setFocusScaleEnabled(false);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.setClickable(true);
    }

    @Override
    protected Class<DimensionOption> getDataClass() {
        return DimensionOption.class;
    }

    @Override
    public HorizontalFilterText28ItemComponent createComponent() {
        HorizontalFilterText28ItemComponent component = new HorizontalFilterText28ItemComponent();
        component.setTextSize(24);
        return component;
    }

    @Override
    protected FilterRectBinding<HorizontalFilterText28ItemComponent, DimensionOption> createBinding() {
        return new FilterRectBinding<>();
    }

    @Override
    public ColorPresenter createCssData() {
        return new ColorPresenter();
    }

    @Override
    protected boolean bindData(DimensionOption data) {
        super.bindData(data);
        getComponent().setNormalColor(DrawableGetter.getColor(R.color.colorFilterTextNormal));
        getComponent().setText(data.name);
        // The exposure report is sent on every bind, not only the first.
        reportView();
        return true;
    }

    @Override
    protected void onStateChanged(int flag) {
        super.onStateChanged(flag);
        // Only flag 1 is handled. Its current value is pushed to both the component's selected
        // look and the root view's selected state, so the two stay in step.
        if (flag == 1) {
            getComponent().setSelectedState(getStateFlag(1));
            getRootView().setSelected(getStateFlag(1));
        }
    }

    public void setFocusState(boolean isFocus, boolean isFirstFocus) {
        getComponent().setIconVisibility(isFocus, isFirstFocus);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // The base report info wins when present. Otherwise null is returned until a binding with
        // a component and bound data exists, and after that the option's reportInfo is used.
        DTReportInfo dtReportInfo = super.getDtReportInfo();
        if (dtReportInfo != null) {
            return dtReportInfo;
        }
        if (getBinding() == null || getBinding().getComponent() == null) {
            return null;
        }
        DimensionOption data = getData2();
        if (data == null) {
            return null;
        }
        return data.reportInfo;
    }
}
