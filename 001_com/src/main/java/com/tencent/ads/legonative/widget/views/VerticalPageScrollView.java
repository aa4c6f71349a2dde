/*
 * Lays adapter-supplied views out as vertical pages in one LinearLayout inside a ScrollView,
 * appends pages lazily, and snaps to a page when a touch ends. setAdapter adds and selects page 0.
 * scrollToPage posts an animated scroll, sets currentPage, notifies the listener and pre-adds
 * upcoming pages. An injected OverScroller keeps flings within the current page and fixes the
 * scroll duration. dispatchTouchEvent decides on release whether to go up a page, go down a page
 * or snap back. onScrollChanged fades each page by how much screen height it fills.
 */
package com.tencent.ads.legonative.widget.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;

public class VerticalPageScrollView extends ScrollView implements PageScrollView{

    public static final String TAG = VerticalPageScrollView.class.getSimpleName();

    private OnPageChangeListener listener;
    private PagerAdapter adapter;

    public LinearLayout contentLayout;
    public int currentPage;

    /**
     * Millisecond duration MyScroller.startScroll imposes on four-argument scrolls; replaced by
     * the constructor argument.
     */
    public int PAGE_SCROLL_TIME = 1000;

    public VerticalPageScrollView(Context context, int pageScrollTime) {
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

        // Refuses any page other than the next one, which is the index equal to the child count. A
        // null page view from the adapter stops later pages from being added.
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
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);
    }

    /**
     * 在这里注入我们自定义的OverScroller每当滚动条需要滚动的时候都会调用mScroller的startScroll
     */
    private void injectScroller(){
        OverScroller newMScroller = new MyScroller(getContext(),this);
        // Sets the inherited mScroller field to MyScroller so the base class's scrolling and
        // flinging use the overrides below.
        LegoUtils.setFieldValue(this,"mScroller",newMScroller);
    }

    class MyScroller extends OverScroller {

        VerticalPageScrollView pageScrollView;

        public MyScroller(Context context, VerticalPageScrollView pageScrollView) {
            super(context);
            this.pageScrollView = pageScrollView;
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
            // Flings stay inside the current page with no overscroll. A page at y=1920, 3840 tall,
            // in a 1920-high view gives the range 1920..3840; getHeight() resolves to the
            // enclosing view. Without a child at currentPage the original bounds are kept.
            View view = pageScrollView.contentLayout.getChildAt(pageScrollView.currentPage);
            if (view != null){
                int newMinY = (int)view.getY();
                int newMaxY = (int)(view.getY() + view.getHeight() - getHeight());
                LegoLog.debug(TAG,"fling - newMinY:" + newMinY + " newMaxY:" + newMaxY + " overX:" + overX + " overY:" + overY);
                super.fling(startX, startY, velocityX, velocityY, minX, maxX, newMinY, newMaxY, 0, 0);
            }else {
                super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
            }
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Every four-argument scroll lasts PAGE_SCROLL_TIME, independent of distance.
            super.startScroll(startX, startY, dx, dy, PAGE_SCROLL_TIME);
        }
    }

    /**
     * -2 means no child. -1 means scrolled above the page top. 1 means scrolled beyond where the
     * page bottom meets the viewport bottom. 0 means the view lies within the page. For a
     * 1920-tall page at y=1920 in a 1920-high view, only scrollY 1920 yields 0.
     */
    private int posInPage(int page){
        int scrollY = getScrollY();
        View v = contentLayout.getChildAt(page);

        if(v == null){
            return -2;
        }

        int y = (int)v.getY();

        if(scrollY < y) {
            return -1;
        }
        if(scrollY - y > v.getHeight() - getHeight()) {
            return 1;
        }
        return 0;
    }

    private void scrollToPage(final int page){
        // A negative page, a missing adapter or a page not yet added is logged and ignored.
        if(adapter== null || page < 0){
            LegoLog.warn(TAG,"scroll to page - " + page + " failed: adapter - " + adapter);
            return;
        }

        View v = contentLayout.getChildAt(page);

        if(v == null){
            LegoLog.warn(TAG,"scroll to page - " + page + " failed: get child view return null");
            return;
        }

        scrollToY((int)v.getY());
        // Set before the posted scroll actually runs, so touch handling already sees the new page.
        currentPage = page;
        if(listener != null){
            listener.onPageSelected(page,v);
        }

        // preInit 后面几页
        // 根据preInitBufferSize来设置
        int iterator = 1;
        int preInitPage;
        int preInitBuffer = LNManager.getPagerPreInitBuffer();
        // Tries to add pages page+1 .. page+buffer; initPage lets through only the next missing
        // index, so existing pages are left alone.
        while(iterator <= preInitBuffer){
            preInitPage = page + iterator;
            initPage(preInitPage);
            iterator++;
        }

    }

    private void scrollToY(final int y){
        // Deferred to the view's message queue. The listener is nulled around smoothScrollTo, so
        // an onScrollChanged raised within that call does not reach it.
        post(new Runnable() {
            @Override
            public void run() {
                if(listener != null){
                    OnPageChangeListener listener = VerticalPageScrollView.this.listener;
                    VerticalPageScrollView.this.listener = null;
                    smoothScrollTo(0,y);
                    VerticalPageScrollView.this.listener = listener;
                } else {
                    smoothScrollTo(0,y);
                }
            }
        });
    }

    /**
     * Raw coordinates captured at ACTION_DOWN; later deltas are measured from this touch-down
     * point.
     */
    int lastX = -1;
    int lastY = -1;
    int scrollY = 0;

    private void updateScrollY(){
        scrollY = getScrollY();
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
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
                // Unlike the horizontal view, deltas are absolute, so onPageTouchMove receives a
                // distance with no direction; equal distances report vertical (true).
                float xDelta = Math.abs(curentX - lastX);
                float yDelta = Math.abs(currentY - lastY);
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
                // Moving the finger down more than 100 px goes up a page only if the view sits
                // above the current page top. Moving it up by 100 px or more goes down a page only
                // if the view is below the page end. Otherwise these swipes leave the position
                // alone. Smaller moves return to the current page top unless it is fully in view.
                int pageState = posInPage(currentPage);

                if(currentY - lastY > 100){
                    // up event
                    if(pageState == -1){
                        scrollToPage(currentPage - 1);
                    }
                    break;
                }else if(currentY - lastY <= -100){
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
                // A cancelled gesture re-selects the current page, scrolling to its top.
                scrollToPage(currentPage);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns a 0..1 visibility ratio against a screen-height window starting at unView. With
     * screenHeight 1920 and a 1920-tall page at viewY=1920, scroll 960 gives (1920-960)/1920 =
     * 0.5, and scroll 2880 gives (1920-960)/1920 = 0.5.
     */
    private float computeShow(int unView, int screenHeight, int viewY,int viewSize){
        if(unView > viewY + viewSize) {
            return 0;
        }
        if(unView < viewY - screenHeight) {
            return 0;
        }

        float unViewSize = 0;
        if(unView >= viewY) {
            int showSize = viewSize - (unView - viewY);
            if(showSize >= screenHeight) {
                return 1 ;
            }
            unViewSize = (float) showSize;
        } else {
            int showSize = screenHeight - (viewY - unView);
            if(showSize <= 0) {
                return 0;
            }
            unViewSize = (float) showSize;
        }

        return unViewSize / (float) screenHeight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        for(int i = 0; i < contentLayout.getChildCount(); i++){
            View child = contentLayout.getChildAt(i);
            float childY = child.getY();
            int childHeight = child.getHeight();

            float show = computeShow(t,LegoUtils.getScreenHeight(),(int)childY,childHeight);
            // Alpha is the ratio squared, so a page showing on half the screen is drawn at 0.25
            // opacity. The ratio uses the screen height, not this view's height.
            child.setAlpha(show * show);
            LegoLog.debug(TAG,"onScrollChanged - view:" + i + " setAlpha:" + show);
            // Only the current page reports onPageScrolled, with its top edge's offset from the
            // scroll position.
            if(listener != null && i == currentPage){
                listener.onPageScrolled(i,show,(int)(childY - t));
            }
        }
        if(listener != null) {
            listener.onPageScrolling(t);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // A second setAdapter call keeps the existing pages, because initPage(0) works only on an
        // empty layout.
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
