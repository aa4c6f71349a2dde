/*
 * Forwards each animated width to the view model's setAnimWidth, along with the direction flag
 * fixed at construction.
 */
package com.tencent.qqlivetv.arch.viewmodels;

// 做view动画的帮助类
public class ViewAnimFactory {
    private AnimatableViewModel viewModel;
    private boolean isToBig;

    public ViewAnimFactory(AnimatableViewModel vm, boolean toBig) {
        viewModel = vm;
        isToBig = toBig;
    }

    public void setWidth(int width) {
        viewModel.setAnimWidth(width, isToBig);
    }
}
