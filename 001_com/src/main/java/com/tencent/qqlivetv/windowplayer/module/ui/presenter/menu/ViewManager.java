/*
 * Creates its view lazily on the first getView call through the subclass's createView, then
 * attaches any key and touch listeners set so far. The listener setters store the listener and
 * also apply it right away when the view already exists, so setting listeners before or after
 * creation gives the same result. The shown and focused checks use only the existing view and
 * report false before it is created.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.view.View;

import com.tencent.qqlivetv.tvplayer.module.menu.util.IViewManager;

public abstract class ViewManager<T extends View> implements IViewManager<T> {

    private T view;

    public final T getView() {
        if (this.view == null) {
            this.view = createView();
            if (touchListener != null) {
                this.view.setOnTouchListener(touchListener);
            }

            if (keyListener != null){
                this.view.setOnKeyListener(keyListener);
            }
        }

        return this.view;
    }

    /**
     * 获取当前的view，没有初始化时返回空
     * */
    protected final T getExistingView(){
        // Unlike getView, this never creates the view and returns null before it exists.
        return view;
    }

    public boolean isViewFocused(){
        final T view = getExistingView();
        return view != null && view.hasFocus();
    }

    public boolean isViewShown(){
        final T view = getExistingView();
        return view != null && view.isShown();
    }

    /**
     * 创建view
     * */
    protected abstract T createView();

    protected View.OnKeyListener keyListener;
    protected View.OnTouchListener touchListener;

    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
        if (getExistingView() != null){
            getExistingView().setOnKeyListener(keyListener);
        }
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if (getExistingView() != null){
            getExistingView().setOnTouchListener(touchListener);
        }
    }

}
