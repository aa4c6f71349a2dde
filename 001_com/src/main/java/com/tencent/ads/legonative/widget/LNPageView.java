package com.tencent.ads.legonative.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.legonative.LNProperty;
import com.tencent.ads.legonative.LNRenderer;
import com.tencent.ads.legonative.event.Event;
import com.tencent.ads.legonative.event.EventDispatcher2;
import com.tencent.ads.legonative.LNWidget;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;
import com.tencent.ads.legonative.widget.views.HorizontalPageScrollView;
import com.tencent.ads.legonative.widget.views.OnPageChangeListener;
import com.tencent.ads.legonative.widget.views.PageScrollView;
import com.tencent.ads.legonative.widget.views.PagerAdapter;
import com.tencent.ads.legonative.widget.views.VerticalPageScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a vertical or horizontal page scroller built from a JSON "subviews" array, overlays a
 * bobbing arrow hint, forwards page selection to each page's widget, and reports page load
 * results, scroll end and touch moves as events.
 */
public class LNPageView extends FrameLayout implements LNWidget, OnPageChangeListener {

    public static final String TAG = LNPageView.class.getSimpleName();

    public LNRenderer       renderer;
    public int              bgColor;
    private PageScrollView  viewPager;
    /**
     * Passed to the scroll view's constructor, so it must be set before initViewPager runs;
     * applyProperties ensures this by parsing every property before building the pager.
     */
    private int             scrollTime = 1000;
    private int             currentPage;
    /**
     * Filled by getPageView: maps each rendered page widget id to its position, and onEvent uses
     * it to decide which loaded or failed pages get reported.
     */
    public Map<String, Integer> pageIndexMap = new HashMap<String, Integer>();
    /**
     * Holds the negated elapsedRealtime taken when the page was rendered, so adding the current
     * time gives the elapsed ms; rendered at 5000 and finished at 5300 gives -5000 + 5300 = 300.
     */
    public Map<String, Long> pageCostMap = new HashMap<String, Long>();

    private String          widgetId;
    private int width;
    private int height;

    /**
     * Serves as a timer: any delivered message shows the arrow, and both hideArrow and
     * showArrow(long) remove pending message 0 first, so at most one show is pending.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            showArrow();
        }
    };

    public LNPageView(Context context) {
        super(context);
        setTag("LN_PAGE_VIEW");
        widgetId = LegoUtils.generateId(this);
        // The delayed show calls isVertical(), which reads renderer, so the renderer is expected
        // to be applied before this first message fires.
        showArrow(1000);
    }

    private void hideArrow(){
        // Cancelling the pending show stops a scheduled reappearance from undoing the hide; the
        // arrow stays attached, just invisible and still.
        handler.removeMessages(0);
        if(arrow != null){
            arrow.clearAnimation();
            arrow.setVisibility(View.INVISIBLE);
        }
    }

    private void showArrow(long delay){
        // Removing first restarts the countdown on every call, so continuous scrolling keeps
        // pushing the arrow's return back by another delay.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    @Override
    public void applyProperties(List<LNProperty> properties) {
        // The subviews array is only remembered here and built after the loop, so a scrollTime
        // listed after it still takes effect.
        JSONArray arr = null;
        for (LNProperty p : properties) {
            if ("subviews".equals(p.getName())) {
                Object value = p.getValue();
                if (value instanceof JSONArray) {
                    arr = (JSONArray) value;
                }
            } else if("scrollTime".equals(p.getName())){
                scrollTime = p.getIntValue();
            } else if("rootBackground".equals(p.getName())){
                bgColor = p.getInt();
            }
        }

        // Without a subviews array no pager is created and viewPager stays null.
        if (null != arr) {
            initViewPager(arr);
        }
    }

    @Override
    public void applyRenderer(LNRenderer renderer) { this.renderer = renderer; }

    @Override
    public boolean interceptProperty(String key) {
        // Claims only the "subviews" key; the key must be non-null because equals is called on it.
        if(key.equals("subviews")){
            return true;
        }
        return false;
    }

    @Override
    public String getWidgetId() {
        return widgetId;
    }

    @Override
    public boolean onEvent(Event event) {
        // For event 31000 the data is the page widget; only pages registered by getPageView are
        // reported, as event 30004 with their index and load time.
        if(event.getId() == 31000){
            Object data = event.getData();
            if(data instanceof LNWidget){
                LNWidget pageView = (LNWidget) data;
                try {
                    String pageId = pageView.getWidgetId();
                    if(pageIndexMap.containsKey(pageId)) {
                        int curPageIndex = pageIndexMap.get(pageId);
                        // The stored negative start time plus now yields the load duration in ms.
                        long curPageCost = pageCostMap.get(pageId) + SystemClock.elapsedRealtime();
                        Event pageEvent = Event.createEvent(30004);
                        pageEvent.putExtra("pageIndex", curPageIndex);
                        pageEvent.putExtra("cost", curPageCost);
                        EventDispatcher2.getDispatcher(this).postEvent(pageEvent);
                        LegoLog.debug(TAG, "onEvent -> page(index:" + curPageIndex + ", id:" + pageId + ") load finish, cost:" + curPageCost + "ms");
                    }
                } catch (Throwable e) {
                    LegoLog.error(TAG, e);
                }
            }
        } else if(event.getId() == 31001){
            Object data = event.getData();
            if(data instanceof LNWidget){
                LNWidget pageView = (LNWidget) data;
                try {
                    String pageId = pageView.getWidgetId();
                    if(pageIndexMap.containsKey(pageId)) {
                        int curPageIndex = pageIndexMap.get(pageId);
                        Event pageEvent = Event.createEvent(30004);
                        pageEvent.putExtra("pageIndex", curPageIndex);
                        // A cost of -1 distinguishes a failed load from a measured one in the same
                        // 30004 event.
                        pageEvent.putExtra("cost", -1);
                        EventDispatcher2.getDispatcher(this).postEvent(pageEvent);
                        LegoLog.warn(TAG, "onEvent -> page(index:" + curPageIndex + ", id:" + pageId + ") load failed");
                    }
                } catch (Throwable e) {
                    LegoLog.error(TAG, e);
                }
            }
        } else if(event.getId() == 20002){
            // Event 20002 re-applies the remembered page to the pager, guarded because the pager
            // exists only after subviews were applied.
            if(viewPager != null){
                viewPager.setCurrentPage(currentPage);
            }
        }
        // Every branch returns false, including handled events.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrolling(int position) {
        // The arrow hides on any scroll and comes back one second later unless the end has been
        // reached.
        hideArrow();
        int bottom;
        int end;
        if(isVertical()){
            // The first child's far edge along the scroll axis is taken as the content length, and
            // the visible size as the window.
            bottom = viewPager.getChildAt(0).getBottom();
            end = getHeight();
        } else {
            bottom = viewPager.getChildAt(0).getRight();
            end = getWidth();
        }

        bottom -= 10;

        // With 10 px slack the end counts as reached early: content bottom 3000 and view height
        // 1000 give 2990, so a position of 1990 or more posts event 30003 and the arrow is not
        // rescheduled.
        if(position + end >= bottom){
            Event scrollFinishEvent = Event.createEvent(30003);
            EventDispatcher2.getDispatcher(LNPageView.this).postEvent(scrollFinishEvent);
        } else {
            showArrow(1000);
        }
    }

    /**
     * The wrapper view of the selected page, needed to notify it when another page becomes
     * selected.
     */
    View currentItem = null;

    @Override
    public void onPageSelected(int index, View view) {

        // A repeat selection of the same index and the same view is ignored, so pages are not
        // notified twice.
        if(index == currentPage && view == currentItem){
            LegoLog.debug(TAG, "onPageSelected2: " + index + ";currentPage:" + currentPage);
            return;
        }

        LegoLog.debug(TAG, "onPageSelected: " + index + ";currentPage:" + currentPage);
        currentPage = index;

            /*
            发送 30021 事件给上一个 page
             */
        if(currentItem != null && currentItem instanceof FrameLayout && ((FrameLayout) (currentItem)).getChildCount() > 0){
            if(((FrameLayout) (currentItem)).getChildAt(0) != null && ((FrameLayout) (currentItem)).getChildAt(0) instanceof LNWidget){
                Event pageEvent = Event.createEvent(30021);
                ((LNWidget)((FrameLayout) (currentItem)).getChildAt(0)).onEvent(pageEvent);
            }
        }

            /*
            发送 30020 事件给这一个 page
             */
        currentItem = view;

        // The incoming page's inner widget gets 30020 under the same wrapper checks.
        if(currentItem != null && currentItem instanceof FrameLayout && ((FrameLayout) (currentItem)).getChildCount() > 0){
            if(((FrameLayout) (currentItem)).getChildAt(0) != null && ((FrameLayout) (currentItem)).getChildAt(0) instanceof LNWidget){
                Event pageEvent = Event.createEvent(30020);
                ((LNWidget)((FrameLayout) (currentItem)).getChildAt(0)).onEvent(pageEvent);
            }
        }
    }

    @Override
    public void onPageTouchMove(boolean horizontal, float distance) {
        Event event = null;
        // Horizontal moves post 30006 and vertical ones 30005, each carrying the distance as data
        // plus the pager's orientation.
        if(horizontal){
            event = Event.createEventWithData(30006, distance);
        } else {
            event = Event.createEventWithData(30005, distance);
        }
        event.putExtra("pagerVertical", isVertical());
        EventDispatcher2.getDispatcher(LNPageView.this).postEvent(event);
    }

    /**
     * Set from the subviews length and used as the upper bound for key navigation.
     */
    int pageCount = 0;
    private void initViewPager(JSONArray arr) {
        // Orientation is fixed when the pager is built; a later renderer change does not rebuild
        // it.
        if(isVertical()){
            viewPager = new VerticalPageScrollView(getContext(), scrollTime);
        } else {
            viewPager = new HorizontalPageScrollView(getContext(), scrollTime);
        }
        ((View) viewPager).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inserted at index 0 so the arrow, added later, draws on top of the pages.
        addView((View) viewPager, 0);
        pageCount = arr.length();
        // The listener is attached before the adapter, so selections triggered while the adapter
        // loads can already reach onPageSelected.
        viewPager.setOnPageChangeListenr(this);
        viewPager.setAdapter(new MyPagerAdapter(arr));
    }

    private boolean isVertical(){
        return renderer.isVertical();
    }

    private TranslateAnimation arrowTranslateAnimation;
    private ImageView arrow;
    public void showArrow(){
        // The arrow is created and added only once; its image and position depend on orientation
        // at that first call.
        if(arrow == null){
            arrow = new ImageView(getContext());
            android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(isVertical()){
                arrow.setImageBitmap(LegoUtils.loadAssetBitmap(getContext(), "images/ln_cv_down.png"));
                layoutParams.bottomMargin = (int) LegoUtils.dpToPx(10);
                layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
            } else {
                arrow.setImageBitmap(LegoUtils.loadAssetBitmap(getContext(), "images/ln_cv_right.png"));
                layoutParams.rightMargin = (int) LegoUtils.dpToPx(10);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
            arrow.setLayoutParams(layoutParams);
            addView(arrow);
        }

        arrow.setVisibility(View.VISIBLE);

        // The animation is built once from the arrow's position at that moment and reused on every
        // later show.
        if(arrowTranslateAnimation == null) {
            float originX = arrow.getX();
            float originY = arrow.getY();

            if (isVertical()) {
                float offset = 5;
                arrowTranslateAnimation = new TranslateAnimation(originX, originX, originY - offset, originY + offset);
            } else {
                float offset = 5;
                arrowTranslateAnimation = new TranslateAnimation(originX - offset, originX + offset, originY, originY);
            }
            // Repeats forever, reversing every 500 ms, so the arrow bobs 5 px to each side along
            // the scroll axis until hideArrow clears it.
            arrowTranslateAnimation.setRepeatCount(-1);
            arrowTranslateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
            arrowTranslateAnimation.setDuration(500L);
        }

        arrow.startAnimation(arrowTranslateAnimation);
    }

    @Override
    public int getWidgetWidth() {
        // Zero means no width was set, so the screen width is reported instead.
        if(width == 0){
            return LegoUtils.getScreenWidth();
        }
        return width;
    }

    @Override
    public void setWidgetWidth(int width) {
        this.width = width;
    }

    @Override
    public int getWidgetHeight() {
        // Same rule as width: an unset height of zero falls back to the screen height.
        if(height == 0){
            return LegoUtils.getScreenHeight();
        }
        return height;
    }

    @Override
    public void setWidgetHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isVertical = isVertical();
        int keyCode = event.getKeyCode();
        AdCoreLog.d(TAG, "ad received keyevent canvas keycode[" + event.getKeyCode() + "]action[" + event.getAction() + "]isVertical[" + isVertical + "]");
        // Up or left (by orientation) is consumed on both key down and up, but the page moves only
        // on ACTION_UP and never below 0.
        if(isVertical ? keyCode == KeyEvent.KEYCODE_DPAD_UP : keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            if(event.getAction() == KeyEvent.ACTION_UP){
                if(currentPage >= 1){
                    viewPager.setCurrentPage(--currentPage);
                }
            }
            return true;
        }

        if(isVertical ? keyCode == KeyEvent.KEYCODE_DPAD_DOWN : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            if(event.getAction() == KeyEvent.ACTION_UP){

                // Forward keys stop at the last page: with pageCount 3 and currentPage 2, nothing
                // moves but the key is still consumed.
                if(currentPage < pageCount - 1){
                    viewPager.setCurrentPage(++ currentPage);
                }
            }
            return true;
        }

        View childAt = null;
        // Other keys go to the selected page's first child; with no page selected they are left
        // unhandled.
        if(currentItem != null && currentItem instanceof ViewGroup && ((ViewGroup) (currentItem)).getChildCount() > 0){
            childAt = ((ViewGroup) (currentItem)).getChildAt(0);
            if(childAt != null){
                return childAt.dispatchKeyEvent(event);
            }
        }

        return false;
    }

    /**
     * Renders page widgets from the JSON array by position when the scroller asks for them and
     * wraps each in a sized FrameLayout.
     */
    private class MyPagerAdapter implements PagerAdapter {

        private JSONArray source;

        public MyPagerAdapter(JSONArray source) {
            this.source = source;
        }

        private LNRenderer renderer(){
            return renderer;
        }

        @Override
        public int getPageCount() {
            return source.length();
        }

        @Override
        public View getPageView(int position) {
            JSONObject opt = source.optJSONObject(position);
            // An entry that is not a JSON object yields no page view.
            if(opt == null) return null;
            LNWidget pageView = renderer().renderWidget(opt, null);
            LegoLog.debug(TAG, "getPageView: " + position + ", pageId:" + pageView.getWidgetId());
            // Registering id and start time here is what lets onEvent report load results and
            // durations later.
            pageIndexMap.put(pageView.getWidgetId(), position);
            pageCostMap.put(pageView.getWidgetId(), -SystemClock.elapsedRealtime());
            View v = (View) pageView;
            FrameLayout frameLayout = new FrameLayout(getContext());
            if(renderer().isVertical()){
                LegoLog.debug(TAG, "getPageView(" + position + ")" + " - pageView.height:" + pageView.getWidgetHeight() + " deviceHeight:" + LegoUtils.getScreenHeight());

                // A page shorter than the screen on the scroll axis is padded to a full screen so
                // it still fills one page; a vertical page 800 high on a 1920-high screen gets a
                // screen-sized wrapper, while one 2500 high wraps its content in height.
                if(pageView.getWidgetHeight() < LegoUtils.getScreenHeight()){
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LegoUtils.getScreenWidth(), LegoUtils.getScreenHeight()));
                } else {
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LegoUtils.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

                }
            } else {
                LegoLog.debug(TAG, "getPageView(" + position + ")" + " - pageView.width:" + pageView.getWidgetWidth() + " deviceWidth:" + LegoUtils.getScreenWidth());

                // Horizontal pages follow the same rule along the width, with the height always
                // fixed to the screen.
                if(pageView.getWidgetWidth() < LegoUtils.getScreenWidth()){
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LegoUtils.getScreenWidth(), LegoUtils.getScreenHeight()));
                } else {
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LegoUtils.getScreenHeight()));
                }
            }

            // bgColor comes from rootBackground and is read when each page is built, after
            // applyProperties has finished parsing.
            frameLayout.setBackgroundColor(bgColor);
            frameLayout.addView(v);
            return frameLayout;
        }
    }

}
