/*
 * Hosts a web view under a header container that holds a message TextView, and lets the user drag
 * the page down to reveal that header. When the web view overscrolls at its top, OverScrollHandler
 * sets touchState to 1, and onInterceptTouchEvent then claims the following MOVE events.
 * onTouchEvent turns the accumulated drag into a damped pullOffset. onLayout sizes the header from
 * 0 to pullOffset and shifts the web view down by the same amount. On release,
 * startReleaseAnimation sets animating and runs a PullDownAnimation, and onTouchEvent ignores
 * drags while that flag is set.
 */
package com.tencent.adcore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.webview.AdWebViewWrapper;

/**
 * 可下拉的网页容器，下拉时在顶部露出提示文字
 */
public class AdCorePullDownContentView extends RelativeLayout {
    /**
     * Length of each drag segment in touch-coordinate units; segment i of totalDrag is scaled by
     * decayFactors[i].
     */
    private static final float MAX_DRAG_DISTANCE = 300f;
    // 每段 MAX_DRAG_DISTANCE 拖动距离对应的位移系数，越往下越难拉
    private static float[] decayFactors = {0.8f, 0.5f, 0.3f, 0.2f};
    static float[] growFactors = {0.3f, 0.5f, 0.7f, 0.9f};
    /**
     * 0 is reset on ACTION_DOWN, 1 is set by OverScrollHandler on a pull at the web view's top,
     * and 2 is set on UP or CANCEL; only state 1 makes onInterceptTouchEvent take MOVE events.
     */
    int touchState = 0;
    /**
     * Damped offset used as the header height and the web view's top in onLayout; onTouchEvent
     * keeps it between 0 and AdCoreUtils.sHeight.
     */
    float pullOffset = 0;
    /**
     * Raw accumulated finger travel, clamped to be non-negative; pullOffset is recomputed from it
     * on every move.
     */
    float totalDrag = 0;
    boolean animating;
    private AdWebViewWrapper webViewWrapper;
    private float lastTouchY;
    private TextView messageView;
    private RelativeLayout container;

    public AdCorePullDownContentView(Context context) {
        super(context);
        initViews(context);
    }

    public AdCorePullDownContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdCorePullDownContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * A null wrapper is ignored. A wrapper without a web view still gets the overscroll handler
     * but adds no child.
     */
    public void setWebView(AdWebViewWrapper wrapper, ViewGroup.LayoutParams params) {
        if (wrapper != null) {
            this.webViewWrapper = wrapper;
            if (this.webViewWrapper.getWebview() != null) {
                addView(this.webViewWrapper.getWebview(), params);
            }
            this.webViewWrapper.setOverScrollHandler(new OverScrollHandler(this));
        }
    }

    /**
     * The header fills the parent and is added before any web view, so it is the first child;
     * onLayout later limits its height to pullOffset.
     */
    private void initViews(Context context) {
        container = new RelativeLayout(context);

        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Ten density-independent units, e.g. density 3 gives a 30 px margin.
        lp.topMargin = (int) (AdCoreUtils.sDensity * 10);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        container.addView(messageView, lp);

        LayoutParams lp2 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, lp2);
    }

    public void setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction() is unmasked, so secondary-pointer actions carry index bits, fall to default
        // and are not intercepted.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchState = 0;
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The parent takes over the gesture only after a pull at the top was flagged; the
                // intercepted moves then reach onTouchEvent.
                return 1 == touchState;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = 2;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (container != null) {
            // At pullOffset 0 the header has zero height and is hidden.
            container.layout(0, 0, container.getMeasuredWidth(), (int) pullOffset);
        }
        if (webViewWrapper != null) {
            View webView = webViewWrapper.getWebview();
            if (webView != null) {
                // The web view keeps its measured height and is moved down by pullOffset, so the
                // header shows in the gap above it.
                webView.layout(0, (int) pullOffset, webView.getMeasuredWidth(), (int) pullOffset + webView.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the release animation runs, moves and releases are not processed, but
        // super.onTouchEvent still receives the event.
        if (!animating) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // For the first move, lastTouchY is the ACTION_DOWN position recorded in
                    // onInterceptTouchEvent.
                    float deltaY = event.getY() - lastTouchY;
                    totalDrag += deltaY;
                    int index;
                    // Dragging back above the starting point clamps both values to zero.
                    if (totalDrag < 0) {
                        pullOffset = 0;
                        totalDrag = 0;
                    }
                    // Full segments use their own factors and the remainder uses the current one:
                    // totalDrag 450 gives index 1 and 0.8*300 + 150*0.5 = 315. Past four segments
                    // the index stays 3: totalDrag 1500 gives 240+150+90 + 600*0.2 = 600.
                    index = (int) (totalDrag / MAX_DRAG_DISTANCE);
                    if (decayFactors != null) {
                        if (index >= decayFactors.length) {
                            index = decayFactors.length - 1;
                        }
                        pullOffset = 0;
                        for (int i = 0; i < index; i++) {
                            pullOffset += decayFactors[i] * MAX_DRAG_DISTANCE;
                        }
                        pullOffset += (totalDrag - index * MAX_DRAG_DISTANCE) * decayFactors[index];
                    }
                    if (pullOffset > AdCoreUtils.sHeight) {
                        pullOffset = AdCoreUtils.sHeight;
                    }
                    lastTouchY = event.getY();
                    // Once the content is pulled, the event is turned into CANCEL before
                    // super.onTouchEvent sees it, and a relayout applies the new offset.
                    if (pullOffset > 0) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        requestLayout();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Runs on every release, including when pullOffset is 0.
                    startReleaseAnimation();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void startReleaseAnimation() {
        animating = true;
        Animation pullDownAnimation = new PullDownAnimation(this);
        // The duration scales with the pulled fraction of screen height, with a full-height pull
        // giving 1800 ms. With sHeight 2000, an offset of 600 gives 540 ms and an offset of 200
        // gives 180 ms, which is raised to the 400 ms floor.
        int animationDuration = (int) (pullOffset / AdCoreUtils.sHeight * 1800);
        pullDownAnimation.setDuration(animationDuration < 400 ? 400 : animationDuration);
        this.startAnimation(pullDownAnimation);
    }
}
