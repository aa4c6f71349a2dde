/*
 * Presents a Tips record as a sized text tag. Each data update applies the size that
 * TipsViewTypeConvert gives for tips_type and then sets the text. The root view's pivot is kept at
 * the centre of that size.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.LinearGradient;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.tencent.qqlivetv.arch.yjview.TipsComponent;

import app.ui.holder.BaseComponentBinder;
import app.viewmodel2.GenericBindingPresenter;
import app.viewconvert.TipsViewTypeConvert;

public class TipsViewModel3 extends GenericBindingPresenter<Tips, TipsComponent, BaseComponentBinder<TipsComponent, Tips>> {

    @Override
    public void initView(View view) {
        super.initView(view);
        // Before any data arrives the view is sized for type 0, so it has a size and a centred
        // pivot from the start.
        applyTipsType(0);
    }

    @Override
    protected Class<Tips> getDataClass() {
        return Tips.class;
    }

    @Override
    protected BaseComponentBinder<TipsComponent, Tips> createBinding() {
        return new BaseComponentBinder<TipsComponent, Tips>();
    }

    public void resetTips() {
        getComponent().clearText();
    }

    public float getTipsHeight() {
        return getComponent().getTextView().getDesignHeight();
    }

    @Override
    public TipsComponent createComponent() {
        return new TipsComponent();
    }


    @Override
    protected boolean onUpdateUI(Tips data) {
        super.onUpdateUI(data);
        applyTipsType(data.tips_type);
        // A null or empty tips_text sets an empty string, so text from an earlier bound item does
        // not remain.
        if (!TextUtils.isEmpty(data.tips_text)) {
            getComponent().setText(data.tips_text);
        } else {
            getComponent().setText("");
        }
        return true;
    }

    protected void applyTipsType(int viewType) {
        // Index 0 holds the width and index 1 the height, as the pivot and setViewSize calls below
        // read them.
        int[] tipsSize = TipsViewTypeConvert.fillSize(viewType, null);
        // Pivots use half of the width (tipsSize[0]) and half of the height (tipsSize[1]). For example,
        // a size of 100 x 40 puts the pivot at (50, 20).
        getRootView().setPivotX(tipsSize[0] / 2f);
        getRootView().setPivotY(tipsSize[1] / 2f);
        setViewSize(tipsSize[0], tipsSize[1]);
    }

    /**
     * 设置标签渐变色
     */
    public void setTipsGradient(int start, int end, LinearGradient linearGradient) {
        getComponent().setTextGradient(start, end, linearGradient);
    }
}
