/*
 * Shows a horizontal pager whose pages come from a JSON array, rendering JSON objects as widgets
 * and strings as LNImageView images, with optional page dots and a coloured frame drawn on top.
 * applyProperties reads every setting before building the pager, because MyViewPager's constructor
 * reads pageMargin, duration, style, scale, marginRatio and width from this view. Each page is
 * tagged with its position; onPageSelected finds it by that tag, keeps it as currentView and sends
 * it 30020 or 30021 to match isActive. Events from the first page are relayed upward, and key and
 * touch-intercept decisions go to the pager or current page.
 */
package com.tencent.ads.legonative.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.legonative.LNProperty;
import com.tencent.ads.legonative.LNRenderer;
import com.tencent.ads.legonative.LNWidget;
import com.tencent.ads.legonative.event.Event;
import com.tencent.ads.legonative.event.EventDispatcher2;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;
import com.tencent.ads.legonative.widget.views.DotsView;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LNGalleryView extends FrameLayout implements ViewPager.OnPageChangeListener, LNWidget {
    private static final String TAG = LNGalleryView.class.getSimpleName();
    public int style = 0;
    public int duration = 0;
    public int pageMargin = 0;
    public LNRenderer renderer;
    public MyViewPager viewPager;
    public int width;
    private int height;
    private View currentView;
    private DotsView dotsView;
    /**
     * Starting page from the index property; -1 or 0 leaves the pager on page 0.
     */
    private int index = -1;
    /**
     * Scale of a page one position from the centre in style 1; 0.7875 shrinks a neighbour to
     * 78.75% of full size.
     */
    public float scale = 0.7875f;
    /**
     * Fraction of the screen width added into MyPageTransform's overLap.
     */
    public float marginRatio = 0.046875f;
    /**
     * Id of the widget at position 0, set when the adapter builds that page; only this widget's
     * 31000 and 31001 events are relayed upward.
     */
    public String firstPageId;
    /**
     * Set by events 30020 and 30021, and decides which of the two a newly selected page receives.
     */
    private boolean isActive = false;
    private boolean needFrame = true;
    private int frameColor = 0xFFFF7000;
    /**
     * Thickness in pixels of each frame strip.
     */
    private int frameB = 6;
    /**
     * frameX, frameY, frameW and frameH are fractions of this view's width and height that place
     * the frame rectangle.
     */
    private float frameX = 0;
    private float frameY = 0;
    private float frameW = 1;
    private float frameH = 1;
    private boolean needDots = false;
    private boolean clipChildren = false;
    private boolean smooth = true;
    private int totalPage;
    public int currentPage;
    /**
     * Cleared by onPageScrolled after the first settled scroll callback.
     */
    boolean isFirst = true;
    private String widgetId;

    public LNGalleryView(Context context) {
        super(context);
        setWillNotDraw(false);
        widgetId = LegoUtils.generateId(this);
    }

    @Override
    public void applyRenderer(LNRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void applyProperties(List<LNProperty> properties) {
        // Both subviews and imgUrlList fill urls, so whichever comes later in the list wins; an
        // empty subviews array is skipped, but an empty imgUrlList is not.
        JSONArray urls = null;
        for (LNProperty prop : properties) {
            if ("subviews".equals(prop.getName())) {
                Object value = prop.getValue();
                if (value instanceof JSONArray && ((JSONArray) value).length() > 0) {
                    urls = (JSONArray) value;
                }
            } else if ("background".equals(prop.getName())) {
                setBackgroundColor(prop.getInt());
            } else if ("borderColor".equals(prop.getName())) {
                frameColor = prop.getInt();
            } else if ("smooth".equals(prop.getName())) {
                smooth = prop.getBoolean();
            } else if ("frame".equals(prop.getName())) {
                needFrame = prop.getBoolean();
            } else if ("frameb".equals(prop.getName())) {
                frameB = prop.getIntValue();
            } else if ("framex".equals(prop.getName())) {
                frameX = prop.getFloat();
            } else if ("framey".equals(prop.getName())) {
                frameY = prop.getFloat();
            } else if ("framew".equals(prop.getName())) {
                frameW = prop.getFloat();
            } else if ("frameh".equals(prop.getName())) {
                frameH = prop.getFloat();
            } else if ("dots".equals(prop.getName())) {
                needDots = prop.getBoolean();
            } else if ("clip".equals(prop.getName())) {
                clipChildren = prop.getBoolean();
            } else if ("style".equals(prop.getName())) {
                style = prop.getIntValue();
            } else if ("duration".equals(prop.getName())) {
                duration = prop.getIntValue();
            } else if ("scale".equals(prop.getName())) {
                scale = prop.getFloat();
            } else if ("margin".equals(prop.getName())) {
                marginRatio = prop.getFloat();
            } else if ("pagemargin".equals(prop.getName())) {
                pageMargin = prop.getIntValue();
            } else if ("index".equals(prop.getName())) {
                index = prop.getIntValue();
            } else if ("imgUrlList".equals(prop.getName())) {
                Object value = prop.getValue();
                if (value instanceof JSONArray) {
                    urls = (JSONArray) value;
                }
            }
        }
        // The pager is built only after the loop, so every setting read by initViewPager and by
        // MyViewPager's constructor is already in place.
        if (urls != null) {
            initViewPager(urls);
            if (needDots) {
                // One dot per page.
                initDotsView(urls.length());
            }
        }
    }

    private void initDotsView(int num) {
        dotsView = new DotsView(getContext(), num);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The dots sit centred 30dp above the bottom edge.
        params.bottomMargin = (int) LegoUtils.dpToPx(30);
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        dotsView.setLayoutParams(params);
        addView(dotsView);
    }

    private void initViewPager(JSONArray urls) {
        viewPager = new MyViewPager(getContext());
        viewPager.setOffscreenPageLimit(3);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        viewPager.setLayoutParams(params);
        // Index 0 keeps the pager below the dots view added later.
        addView(viewPager, 0);
        setClipChildren(clipChildren);
        viewPager.setAdapter(new MyPagerAdapter(urls));
        viewPager.addOnPageChangeListener(this);
        viewPager.setClipChildren(clipChildren);
        if (index > 0) {
            // With smooth on, duration is zeroed around setCurrentItem, so any scroll this call
            // starts runs with zero length in MyScroller, which always reads the outer duration;
            // the configured value is then restored.
            if (smooth) {
                int d = duration;
                duration = 0;
                viewPager.setCurrentItem(index);
                duration = d;
            } else {
                viewPager.setCurrentItem(index);
            }
        }
        totalPage = urls.length();
        // currentPage equals index, so it stays -1 when no index was given until a page is
        // selected.
        currentPage = index;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw so the frame covers the pager and dots. For a 1000x500 view with
        // framex 0.1, framey 0, framew 0.8 and frameh 1 the rectangle is 100,0 to 900,500.
        if (needFrame) {
            canvas.save();
            Paint paint = new Paint();
            paint.setStrokeWidth(1);
            paint.setColor(frameColor);
            paint.setStyle(Paint.Style.FILL);
            int b = frameB;
            int xleft = (int) (frameX * getWidth()), ytop = (int) (frameY * getHeight());
            int xright = xleft + (int) (frameW * getWidth()), ybottom = ytop + (int) (frameH * getHeight());
            // Four filled strips frameB thick along the rectangle's top, left, right and bottom
            // inner edges.
            canvas.drawRect(xleft, ytop, xright, ytop + b, paint);
            canvas.drawRect(xleft, ytop, xleft + b, ybottom, paint);
            canvas.drawRect(xright - b, ytop, xright, ybottom, paint);
            canvas.drawRect(xleft, ybottom - b, xright, ybottom, paint);
            canvas.restore();
        }
    }

    @Override
    public String getWidgetId() {
        return widgetId;
    }

    @Override
    public void setWidgetWidth(int width) {
        this.width = width;
    }

    @Override
    public void setWidgetHeight(int height) {
        this.height = height;
    }

    @Override
    public int getWidgetWidth() {
        // 0 means no width was set, so the screen width is the fallback.
        return width == 0 ? LegoUtils.getScreenWidth() : width;
    }

    @Override
    public int getWidgetHeight() {
        return height == 0 ? LegoUtils.getScreenHeight() : height;
    }

    @Override
    public boolean interceptProperty(String name) {
        if (name.equals("subviews")) {
            return true;
        }
        if (name.equals("keyEvent")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onEvent(Event event) {
        if (event.getId() == 31000) {
            Object data = event.getData();
            if (data instanceof LNWidget) {
                LNWidget widget = (LNWidget) data;
                // Events from any page except the first are dropped; a null firstPageId matches
                // nothing.
                if (widget.getWidgetId().equals(firstPageId)) {
                    EventDispatcher2.getDispatcher(this).postEvent(Event.createEventWithData(31000, this));
                }
            }
        } else if (event.getId() == 31001) {
            Object data = event.getData();
            if (data instanceof LNWidget) {
                LNWidget widget = (LNWidget) data;
                if (widget.getWidgetId().equals(firstPageId)) {
                    EventDispatcher2.getDispatcher(this).postEvent(Event.createEventWithData(31001, this));
                }
            }
        } else if (event.getId() == 30006) {
            // Event 30006 lets parent views intercept touches again.
            requestDisallowInterceptTouchEvent(false);
        } else if (event.getId() == 30005) {
            // Event 30005 carries a Float and a pagerVertical extra; both casts assume they are
            // present.
            float f = (Float) event.getData();
            boolean vertical = (Boolean) event.getExtra("pagerVertical");
            // Inside a vertical parent pager the gallery keeps the touches; otherwise they go back
            // to the parent only when f is positive on the first page or negative on the last, at
            // the pager's ends.
            if (vertical) {
                requestDisallowInterceptTouchEvent(true);
            } else if ((f > 0 && viewPager.getCurrentItem() == 0)
                    || (f < 0 && viewPager.getCurrentItem() == totalPage - 1)) {
                requestDisallowInterceptTouchEvent(false);
            } else {
                requestDisallowInterceptTouchEvent(true);
            }
        }
        else if (event.getId() == 30020) {
            AdLogger.debug(TAG, "gallery active:current[" + currentPage + "]isActivei[" + isActive + "]currentView[" + currentView + "]");
            // Kept so that pages selected later get the matching event in onPageSelected.
            isActive = true;
            if (currentView != null) {
                ((LNWidget) currentView).onEvent(event);
            }
        } else if (event.getId() == 30021) {
            AdLogger.debug(TAG, "gallery deactive:current[" + currentPage + "]isActivei[" + isActive + "]currentView[" + currentView + "]");
            isActive = false;
            if (currentView != null) {
                ((LNWidget) currentView).onEvent(event);
            }
        }
        // Always returns false, including after forwarding 30020 or 30021 to currentView.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Left and right d-pad keys page the gallery; other keys, and these keys when no pager
        // exists, go to the current page.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (viewPager != null) {
                return viewPager.dispatchKeyEvent(event);
            }
        }
        if (currentView != null) {
            return currentView.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Configured from the outer gallery's fields while it is constructed, so those fields must be
     * set before initViewPager runs.
     */
    public class MyViewPager extends ViewPager {

        public MyViewPager(Context context) {
            super(context);
            setFocusable(false);
            setFocusableInTouchMode(false);
            if (pageMargin > 0) {
                setPageMargin(pageMargin);
            }
            if (duration > 0) {
                initMyScroller();
            }
            // Style 1 scales and fades the side pages and turns on the custom drawing order below.
            if (style == 1) {
                setPageTransformer(true, new MyPageTransform(scale, marginRatio));
                setChildrenDrawingOrderEnabled(true);
            }
        }

        @Override
        protected int getChildDrawingOrder(int childCount, int i) {
            // Maps drawing step i to a page position so that farther pages draw first and
            // currentPage draws last, on top. For example, 5 children with currentPage 2 draw
            // positions 0, 4, 1, 3, 2, and 3 children with currentPage 0 draw 2, 1, 0.
            int w = 1, count = childCount;
            int x = Math.min(currentPage, childCount - 1 - currentPage);
            w += 2 * x;
            int oneSideCount = (count - w);
            int newi = i;
            if (currentPage > childCount / 2) {
                if (newi >= oneSideCount) {
                    newi -= oneSideCount;
                    newi = newi % 2 == 0 ? oneSideCount + newi / 2 : oneSideCount + (childCount - 1 - oneSideCount - newi / 2);
                }
            } else if (currentPage < childCount / 2) {
                if (newi < oneSideCount) {
                    newi = (childCount - 1 - newi);
                } else {
                    newi -= oneSideCount;
                    newi = (newi % 2 != 0) ? (childCount - 1 - oneSideCount - newi / 2) : newi / 2;
                }
            } else {
                if (i % 2 == 0) {
                    newi = i / 2;
                } else {
                    newi = childCount - 1 - i / 2;
                }
            }

            // newi is a page position; the child is found through the position tag set by the
            // adapter, and the default order is used when no child has that tag.
            View child = viewPager.findViewWithTag(newi);
            if (child != null) {
                int childIndex = viewPager.indexOfChild(child);
                AdLogger.debug("getChildDrawingOrder:currentPage[" + currentPage + "]i[" + i + "]newi[" + childIndex + "]");
                return childIndex;
            }
            AdLogger.debug("getChildDrawingOrder:currentPage[" + currentPage + "]i[" + i + "]newi[" + -1 + "]");
            return super.getChildDrawingOrder(childCount, i);
        }

        private void initMyScroller() {
            try {
                // Swaps ViewPager's private scroller by reflection so scrolls use the gallery's
                // duration with linear motion, and zeroes its minimum fling velocity; any failure
                // is swallowed and the stock behaviour stays.
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                MyScroller myScroller = new MyScroller(getContext());
                mScroller.set(this, myScroller);

                Field fl = ViewPager.class.getDeclaredField("mMinimumVelocity");
                fl.setAccessible(true);
                fl.set(this, 0);
            } catch (Exception e) {
            }
        }

        class MyPageTransform implements PageTransformer {
            float destScale;
            int overLap;

            MyPageTransform(float destScale, float marginRatio) {
                this.destScale = destScale;
                int screenWidth = LegoUtils.getScreenWidth();
                // overLap in pixels is marginRatio of the screen width plus half the scaled page
                // width, minus half the gap between screen and gallery width. With screen 1080,
                // width 1080, ratio 0.046875 and scale 0.7875: 50.625 + 425.25 - 0 gives 475. It
                // uses the width field as it stands when the pager is built, not getWidgetWidth.
                overLap = (int) (screenWidth * marginRatio + destScale * width / 2 - (screenWidth - width)/2);
            }

            @Override
            public void transformPage(View page, float position) {
                // position参数表示当前要显示的page的位置，即相对mCurrentItem的偏移量
                // 如果要显示的page在[mCurrItem,mCurrItem+1]之间（即要显示下一个page
                // 或者要显示当前item），那么其值在[0,-1]之间变化
                // 如果要显示的page在[mCurrItem-1,mCurrItem]之间（即要显示上一个page），
                // 那么其值在[1,0]之间变化
                // |position|的值表征即将显示的page的左或者右的边与当前显示的page的左或者右的边的像素距离
                if (position < -1 || position > 1) {
                    // Beyond one position alpha falls from 0.5 at |position| 1 to 0 at 2, so 1.5
                    // gives 0.25; within one position it runs from 1 at the centre to 0.5 at
                    // either side, so -0.5 gives 0.75.
                    page.setAlpha(Math.max(0f, 2 - Math.abs(position)) / (2));
                } else {
                    page.setAlpha((Math.abs(Math.abs(position) - 1) / (2)) + 0.5f);
                }

                // Scale is 1 at position 0 and destScale at ±1, linear between. The translation
                // pulls each page back toward the centre by position times width times destScale.
                // The pivot moves from the page centre to overLap from the right edge at position
                // 1, and overLap from the left edge at -1.
                float scaleX = position < 0 ? (1 - destScale) * position + 1 : (destScale - 1) * position + 1;
                int pivotX = (int) (page.getWidth() / 2 + (page.getWidth() / 2 - overLap) * position);
                ViewCompat.setTranslationX(page, -position * page.getWidth() * destScale);
                ViewCompat.setPivotX(page, pivotX);
                ViewCompat.setPivotY(page, page.getHeight() / 2);
                ViewCompat.setScaleX(page, scaleX);
                ViewCompat.setScaleY(page, scaleX);
            }
        }

        public class MyScroller extends Scroller {

            public MyScroller(Context context) {
                super(context, new LinearInterpolator());
            }

            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                // Ignores the requested duration and always uses the gallery's current duration
                // field.
                super.startScroll(startX, startY, dx, dy, LNGalleryView.this.duration);
            }
        }
    }

    /**
     * Pages come straight from the JSON array, and each page view is tagged with its Integer
     * position for findViewWithTag in onPageSelected and getChildDrawingOrder.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private JSONArray source;

        public MyPagerAdapter(JSONArray source) {
            this.source = source;
        }

        @Override
        public int getCount() {
            return source.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return 1f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = source.opt(position);
            View v = null;
            // A null entry returns null as the page key and adds no view.
            if (item == null) {
                return null;
            }

            if (item instanceof JSONObject) {
                // JSON objects are rendered without a parent; the widget itself is the page key,
                // which isViewFromObject matches because it is the same object as the added view.
                LNWidget w = renderer().renderWidget((JSONObject) item, null);
                v = (View) w;
                v.setTag(position);
                container.addView(v);
                if (position == 0) {
                    firstPageId = w.getWidgetId();
                }
                return w;
            }
            else if (item instanceof String) {
                // String entries are loaded as image URLs; entries of any other type add nothing
                // and return null.
                v = new LNImageView(getContext());
                v.setTag(position);
                container.addView(v);
                LNImageView im = (LNImageView) v;
                im.setImageUrl((String) item);
                if (position == 0) {
                    firstPageId = im.getWidgetId();
                }
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
        }

        private LNRenderer renderer() {
            return renderer;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager does not call onPageSelected for the starting page. The first scroll callback
        // that settles exactly on a page stands in for it, using the page it settled on.
        if (isFirst) {
            if (positionOffset == 0 && positionOffsetPixels == 0) {
                onPageSelected(position);
                isFirst = false;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // The previous page always gets 30021 first, then the new page gets 30020 or 30021 to
        // match isActive, so only the selected page can be active.
        currentPage = position;
        if (currentView != null) {
            if (currentView instanceof LNWidget) {
                Event deactiveEvent = Event.createEvent(30021);
                ((LNWidget) currentView).onEvent(deactiveEvent);
            }
        }
        // Found by its position tag; a page with no view gets no event.
        currentView = findViewWithTag(position);
        if (currentView != null) {
            if (currentView instanceof LNWidget) {
                if (isActive) {
                    Event active = Event.createEvent(30020);
                    ((LNWidget) currentView).onEvent(active);
                } else {
                    Event deactive = Event.createEvent(30021);
                    ((LNWidget) currentView).onEvent(deactive);
                }
            }
        }
        if (dotsView != null) {
            // Keeps the dots in step with the selected page.
            dotsView.setPageSelect(position);
        }
        LegoLog.debug(TAG, "onPageSelected:" + position + ";isActive:" + isActive);
    }
}
