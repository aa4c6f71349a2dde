/*
 * A view group base for the status bar whose layout, focus, key and animation hooks are no-ops or
 * return false, and which stores flags and animation helpers for subclasses to read. Nothing in
 * this class reads the fix-focus or left-nav flags, the animation filter or the custom controller.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlivetv.statusbar.base.rich.StatusBarLayoutAnimationController;
import com.tencent.qqlivetv.uikit.widget.TVCompatViewGroup;

import app.statusbar.rich.ViewAnimationFilter;

public class BaseStatusBarLayout extends TVCompatViewGroup {
    public BaseStatusBarLayout(Context context) {
        super(context);
    }

    private boolean inFixFocusMode = false;

    public boolean isInFixFocusMode() {
        return inFixFocusMode;
    }

    public void setInFixFocusMode(boolean inFixFocusMode) {
        this.inFixFocusMode = inFixFocusMode;
    }

    // view动画过滤器，默认值为 null
    protected ViewAnimationFilter viewAnimeChecker = null;

    /**
     * 设置view动画check扫描器
     */
    public void setViewAnimeChecker(ViewAnimationFilter checker) {
        viewAnimeChecker = checker;
    }

    /**
     * 自定义动画管理对象
     */
    protected StatusBarLayoutAnimationController customLayoutAnimationController;

    /**
     * 是否有自定义AnimationController
     */
    public boolean hasCustomLayoutAnimationController() {
        // Reports only whether a controller was set; this class never invokes it.
        return null != customLayoutAnimationController;
    }

    public void setCustomLayoutAnimationController(final StatusBarLayoutAnimationController customAnimation) {
        this.customLayoutAnimationController = customAnimation;
    }

    public BaseStatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty hook; binding a child to its action is left to subclasses.
     */
    public void bindChild(View view, StatusBarAction action) {

    }

    public void onStatusBarShow() {
    }

    /**
     * Reports no running animation unless a subclass overrides it.
     */
    public boolean isAnimationRunning() {
        return false;
    }

    public void onStatusBarHide() {
    }

    /**
     * Empty, so children get no position unless a subclass overrides it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Returns false for every view unless overridden.
     */
    public boolean canTakeFocus(View view) {
        return false;
    }

    public void onViewFocused(View view) {

    }

    public void onViewFocusChanged(View view, boolean isFocused) {

    }

    /**
     * Returns false for every info unless overridden.
     */
    public boolean shouldIntercept(TipsViewInfo info) {
        return false;
    }

    public void handleKeyEvent(TipsViewInfo info) {
    }

    /**
     * 是否在左侧主页面
     */
    private boolean inLeftNavHomePage = false;

    public boolean isInLeftNavHomePage() {
        return inLeftNavHomePage;
    }

    public void setInLeftNavHomePage(boolean inLeftNavHomePage) {
        this.inLeftNavHomePage = inLeftNavHomePage;
    }

}
