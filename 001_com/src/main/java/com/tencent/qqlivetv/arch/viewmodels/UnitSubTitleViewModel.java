/*
 * Shows a sub-title unit whose data is a plain string. onUpdateUI writes the string into an
 * UnitSubTitleComponent and sizes the view to wrap its content. Every state change applies the
 * text size again from getSizeOfType(2), a hook that subclasses can override.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.view.ViewGroup;

import app.viewmodel2.BaseComponentViewModel;

import com.tencent.qqlivetv.arch.yjview.UnitSubTitleComponent;

/**
 * 二级标题
 */
public class UnitSubTitleViewModel extends BaseComponentViewModel<String, UnitSubTitleComponent> {

    @Override
    public void initView(View root) {
        super.initView(root);
    }

    @Override
    protected Class<String> getDataClass() {
        return String.class;
    }

    @Override
    public UnitSubTitleComponent createComponent() {
        return new UnitSubTitleComponent();
    }

    @Override
    protected boolean onUpdateUI(String data) {
        /**
         * 标题具体文案内容
         */
        getComponent().setText(data);
        // Wrapping content in both directions lets the view follow the text length.
        setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return super.onUpdateUI(data);
    }

    /**
     * The design text size of a title type; the sub-title's type 2 is 28, the size its component
     * draws from creation.
     */
    protected int getSizeOfType(int type) {
        return 28;
    }

    @Override
    protected void onStateChanged(int level) {
        super.onStateChanged(level);
        // The level is ignored; the size spec for type 2 is applied again on every state change.
        getComponent().setSizeSpec(getSizeOfType(2));
    }
}
