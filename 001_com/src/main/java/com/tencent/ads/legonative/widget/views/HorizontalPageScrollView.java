/*
 * Lays adapter-supplied views out as horizontal pages in one LinearLayout, appends pages lazily,
 * and snaps to a page boundary when a touch ends. setAdapter adds page 0 and selects it. Each
 * scrollToPage posts an animated scroll, updates currentPage, notifies the listener and pre-adds
 * the next few pages. A replacement OverScroller keeps flings inside the current page and fixes
 * the animation duration. onScrollChanged fades every page by how much of the screen it covers.
 */
package com.tencent.ads.legonative.widget.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;

public class HorizontalPageScrollView extends HorizontalScrollView implements PageScrollView{

    public static final String TAG = HorizontalPageScrollView.class.getSimpleName();

    private OnPageChangeListener listener;
    private PagerAdapter adapter;

    public LinearLayout contentLayout;
    public int currentPage;

    /**
     * Duration in milliseconds that MyScroller.startScroll uses for four-argument scrolls; set
     * from the constructor argument.
     */
    public int PAGE_SCROLL_TIME = 1000;

    public HorizontalPageScrollView(Context context, int pageScrollTime) {
        super(context);
        PAGE_SCROLL_TIME = pageScrollTime;
        setSmoothScrollingEnabled(false);
        setVerticalScrollBarEnabled(false);
        injectScroller();
        initView();
    }

    /**
     * 初始化第page页
     * 当向某一方向滑动时，往页面堆栈添加view
     */
    private void initPage(int page){

        // Pages can only be appended in order: the call is refused unless page equals the child
        // count. If the adapter returns null for a page, every later page is refused too, because
        // the count stops growing.
        if(contentLayout.getChildCount() != page){
            LegoLog.warn(TAG, "init page failed: can only init next page");
            return;
        }

        if(adapter != null){
            View pageView = adapter.getPageView(page);

            if(pageView != null){
                contentLayout.addView(pageView);
            } else {
                LegoLog.warn(TAG, "init page failed: get page view return null");
            }
        } else {
            LegoLog.warn(TAG, "init page failed: adapte is null");
        }
    }

    private void initView(){
        // no scrollbars
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        contentLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(contentLayout);
    }

    /**
     * 在这里注入我们自定义的OverScroller每当滚动条需要滚动的时候都会调用mScroller的startScroll
     */
    private void injectScroller(){
        // Overwrites the inherited field named mScroller with MyScroller, so scrolls and flings
        // started by the base class run through the overrides below.
        OverScroller newMScroller = new MyScroller(getContext(),this);
        LegoUtils.setFieldValue(this,"mScroller",newMScroller);
    }

    class MyScroller extends OverScroller {

        HorizontalPageScrollView pageScrollView;

        public MyScroller(Context context, HorizontalPageScrollView pageScrollView) {
            super(context);
            this.pageScrollView = pageScrollView;
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
            // Limits a fling to the current page. For a page at x=1080 that is 2160 wide, in a
            // 1080-wide view, the range becomes 1080..2160 with no overscroll; getWidth() here is
            // the enclosing view's width. If currentPage has no child, the base bounds pass
            // through.
            View view = pageScrollView.contentLayout.getChildAt(pageScrollView.currentPage);
            if (view != null){
                int newMinX = (int)view.getX();
                int newMaxX = (int)(view.getX() + view.getWidth() - getWidth());
                LegoLog.debug(TAG,"fling - newMinX:" + newMinX + " newMaxX:" + newMaxX + " overX:" + overX + " overX:" + overX);

                super.fling(startX, startY, velocityX, velocityY, newMinX, newMaxX, minY, maxY, 0, 0);
            }else {
                super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
            }
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Replaces the default duration with PAGE_SCROLL_TIME, so every animated page move
            // takes the same time whatever the distance.
            super.startScroll(startX, startY, dx, dy, PAGE_SCROLL_TIME);
        }
    }


    /**
     * Returns -2 when the page has no child, -1 when scrolled left of its start, 1 when scrolled
     * past where its right edge meets the viewport's, and 0 otherwise. For a 1080-wide page at
     * x=1080 in a 1080-wide view, only scrollX 1080 gives 0.
     */
    private int posInPage(int page){

        int scrollX = getScrollX();
        View v = contentLayout.getChildAt(page);

        if(v == null){
            return -2;
        }
        int x = (int)v.getX();

        if(scrollX < x) {
            return -1;
        }
        if(scrollX - x > v.getWidth() - getWidth()) {
            return 1;
        }
        return 0;
    }

    private void scrollToPage(final int page){
        // Only pages already added as children can be selected; other requests are logged and
        // ignored.
        if(adapter==null || page < 0){
            LegoLog.warn(TAG,"scroll to page - " + page + " failed: adapter - " + adapter);
            return;
        }

        View v = contentLayout.getChildAt(page);

        if(v == null){
            LegoLog.warn(TAG,"scroll to page - " + page + " failed: get child view return null");
            return;
        }

        scrollToX((int)v.getX());
        currentPage = page;
        if(listener != null){
            listener.onPageSelected(page,v);
        }

        // preInit 后面几页
        // 根据preInitBufferSize来设置
        int iterator = 1;
        int preInitPage;
        int preInitBuffer = LNManager.getPagerPreInitBuffer();
        // Pre-adds up to getPagerPreInitBuffer following pages. Selecting page 0 with buffer 2 and
        // one child adds pages 1 and 2; pages already present are refused by initPage.
        while(iterator <= preInitBuffer){
            preInitPage = page + iterator;
            initPage(preInitPage);
            iterator++;
        }
    }

    private void scrollToX(final int x){
        // The scroll runs later from the view's queue, after currentPage is set. The listener is
        // detached during the smoothScrollTo call, so any onScrollChanged raised inside that call
        // skips the listener callbacks.
        post(new Runnable() {
            @Override
            public void run() {
                if(listener != null){
                    OnPageChangeListener listener = HorizontalPageScrollView.this.listener;
                    HorizontalPageScrollView.this.listener = null;
                    smoothScrollTo(x, 0);
                    HorizontalPageScrollView.this.listener = listener;
                } else {
                    smoothScrollTo(x,0);
                }
            }
        });
    }

    /**
     * Raw screen coordinates at ACTION_DOWN; move deltas and the release test are measured from
     * here, not from the previous move.
     */
    int lastX = -1;
    int lastY = -1;
    int scrollY = 0;

    private void updateScrollY(){
        scrollY = getScrollY();
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int curentX = (int) ev.getRawX();
        int currentY = (int) ev.getRawY();

        switch(ev.getAction()){
            //按下
            case MotionEvent.ACTION_DOWN:
                lastX = curentX;
                lastY = currentY;
                updateScrollY();
                break;
            //移动
            case MotionEvent.ACTION_MOVE:
                // Signed distance since touch-down; the larger axis is reported, and ties count as
                // vertical (true).
                float xDelta = curentX - lastX;
                float yDelta = currentY - lastY;
                if(listener != null){
                    // move event
                    if(Math.abs(xDelta) > Math.abs(yDelta)){
                        listener.onPageTouchMove(false,xDelta);
                    }else {
                        listener.onPageTouchMove(true,yDelta);
                    }
                }
                break;
            //抬起
            case MotionEvent.ACTION_UP:
                // A swipe right of more than 100 px goes back a page only if the view sits left of
                // the page start. A swipe left of 100 px or more advances only if the view is past
                // the page end. Otherwise such swipes do nothing. Shorter moves snap to the
                // current page's start unless it is fully in view.
                int pageState = posInPage(currentPage);

                if(curentX - lastX > 100){
                    // up event
                    if(pageState == -1){
                        scrollToPage(currentPage - 1);
                    }
                    break;
                }else if(curentX - lastX <= -100){
                    // up event
                    if(pageState == 1){
                        scrollToPage(currentPage + 1);
                    }
                    break;
                }

                if(pageState != 0) {
                    scrollToPage(currentPage);
                }
                break;
            //事件被拦截
            case MotionEvent.ACTION_CANCEL:
                scrollToPage(currentPage);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Gives a 0..1 visibility ratio against a screen-width window at unView. With width 1080 and a
     * 1080-wide page at x=1080, scroll 540 gives 540/1080 = 0.5, and scroll 1620 gives
     * (1080-540)/1080 = 0.5.
     */
    private float computeShow(int unView, int width, int x,int viewSize){
        if(unView > x + viewSize) {
            return 0;
        }
        if(unView < x - viewSize) {
            return 0;
        }

        int unViewSize = 0;
        if(unView < x) {
            unViewSize = width - (x - unView);
            if(unViewSize <= 0) {
                return 0;
            }
        } else {
            unViewSize = viewSize - (unView - x);
            if(unViewSize >= width) {
                return 1 ;
            }
        }

        return (float)unViewSize / width;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        for(int i = 0; i < contentLayout.getChildCount(); i++){
            View child = contentLayout.getChildAt(i);
            float childX = child.getX();
            int childWidth = child.getWidth();

            float show = computeShow(l, LegoUtils.getScreenWidth(), (int)childX, childWidth);
            // Squaring makes a half-visible page 0.25 opaque.
            child.setAlpha(show * show);
            if(listener != null && i == currentPage){
                listener.onPageScrolled(i,show,(int)(childX - l));
            }
        }
        if(listener != null) {
            listener.onPageScrolling(l);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // initPage(0) adds only to an empty layout, so calling setAdapter again keeps the old
        // pages.
        initPage(0);
        scrollToPage(0);
    }

    @Override
    public void setOnPageChangeListenr(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrentPage(int page) {
        scrollToPage(page);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
