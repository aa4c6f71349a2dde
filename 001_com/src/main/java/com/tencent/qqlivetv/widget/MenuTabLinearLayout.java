/*
 * After each layout, finds the right edge of the last tab in the tab container. When that edge
 * moves, it gives the focus view a negative left margin equal to the screen width minus left
 * padding minus that edge, and points its left focus at the container. The container and the focus
 * view are looked up by id on first use and cached.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

public class MenuTabLinearLayout extends TVCompatLinearLayout {
    /**
     * Read once at construction from the application context, not from this view's size.
     */
    private final int screenWidth;
    /**
     * Starts at 0, so an edge of 0 (no tabs, or a last tab not yet measured) causes no update
     * until a real edge appears.
     */
    private int lastRightEdge;
    private View focusView;
    private View containerView;

    public MenuTabLinearLayout(Context context) {
        super(context);
        screenWidth = ScreenUtils.getScreenSize(ApplicationConfig.getAppContext())[0];
    }

    public MenuTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = ScreenUtils.getScreenSize(ApplicationConfig.getAppContext())[0];
    }

    public MenuTabLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = ScreenUtils.getScreenSize(ApplicationConfig.getAppContext())[0];
    }

    private View getContainerView() {
        if (containerView == null) {
            containerView = findViewById(R.id.tab_container);
        }
        return containerView;
    }

    private View getFocusView() {
        if (focusView == null) {
            focusView = findViewById(R.id.tab_focus_view);
        }
        return focusView;
    }

    private void setFocusViewMargin(View focusView, int rightEdge) {
        if (focusView != null) {
            ViewGroup.LayoutParams layoutParams = focusView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {//标签焦点框居左对齐
                ((LinearLayout.LayoutParams) layoutParams).leftMargin = -(screenWidth - getPaddingLeft() - rightEdge);
                focusView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View fv = getFocusView();
        // While the focus view is hidden, nothing is done and lastRightEdge is kept. The next
        // visible layout then applies any change.
        if (fv.getVisibility() != VISIBLE) {
            return;
        }
        ViewGroup container = (ViewGroup) getContainerView();
        int childCount = container.getChildCount();
        int rightEdge = 0;
        if (childCount > 0) {
            View lastTabView = container.getChildAt(childCount - 1);
            if (lastTabView.getWidth() > 0) {
                rightEdge = lastTabView.getRight() + container.getPaddingRight();//容器右边缘
            }
        }
        // setLayoutParams requests another layout. Updating only when the edge differs lets that
        // second pass see the same edge and stop.
        if (lastRightEdge != rightEdge) {//右边缘改变后更新
            lastRightEdge = rightEdge;
            fv.setNextFocusLeftId(R.id.tab_container);
            setFocusViewMargin(fv, rightEdge);
        }
    }
}
