/*
 * Spins its image continuously about its centre and broadcasts its effective visibility through
 * LocalBroadcastManager. Each onDraw rotates the canvas by the accumulated angle, draws the image,
 * advances the angle by a per-frame step derived from the round duration, and posts another
 * invalidate, so drawing keeps requesting itself. Visibility is broadcast on every setVisibility
 * call, again on attach by re-applying the current value, and as GONE on detach. The parent's
 * visibility overrides the view's own whenever the parent is not visible.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;

/**
 * Rotating loading view that broadcasts its visibility changes.
 */
public class TVLoadingView extends TVCompatImageView {

    private float mDurationPerRound = 0f;

    /**
     * Degrees added per onDraw, assuming about 16.67 ms per frame.
     */
    private float mDegreePerFrame = 0f;

    private float mCurrentRotation = 0f;

    /**
     * Pivot for the rotation: half the laid-out width and height.
     */
    private float mOffsetX = 0f;

    private float mOffsetY = 0f;

    public TVLoadingView(Context context) {
        this(context, null);
    }

    public TVLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        EmptyAccessibilityDelegate.apply(this);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TVLoadingView, defStyleAttr, 0);
        // Round duration in milliseconds; 800 when the attribute is absent.
        final float durationPerRound = a.getFloat(R.styleable.TVLoadingView_durationPerRound, 800f);
        setDurationPerRound(durationPerRound);
        a.recycle();
    }

    private void sendVisibilityBroadcast(int visibility){
        if(TVCommonLog.isDebug()){
            TVCommonLog.i("TVLoadingView", "sendVisibilityBroadcast visibility:"+visibility+",id:"+getId());
        }
        ViewParent parent = getParent();
        // Only a View parent contributes its visibility; any other parent counts as visible.
        int parentVisibility = parent instanceof View ? ((View) parent).getVisibility() : View.VISIBLE;
        doSendBroadcast(visibility, parentVisibility);
    }

    private void doSendBroadcast(int visibility, int parentVisibility) {
        if(TVCommonLog.isDebug()){
            TVCommonLog.i("TVLoadingView","doSendBroadcast visibility:"+visibility+",parentVisibility:"+parentVisibility);
        }
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.video.LOADING_VISIBILITY_ACTION");
        // The parent's state wins whenever it is not VISIBLE: a GONE parent with this view VISIBLE
        // sends GONE.
        intent.putExtra("visibility", (parentVisibility != View.VISIBLE) ? parentVisibility : visibility);
        intent.putExtra("view_id", getId());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(TVCommonLog.isDebug()){
            TVCommonLog.i("TVLoadingView","onAttachedToWindow getVisibility():"+getVisibility()+",id:"+getId());
        }
        // Re-applying the same value routes through the override below, so listeners learn the
        // current visibility on each attach.
        setVisibility(getVisibility());

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(TVCommonLog.isDebug()){
            TVCommonLog.i("TVLoadingView","onDetachedFromWindow getVisibility()："+getVisibility());
        }
        // Reported as GONE regardless of the actual visibility, since the view is leaving the
        // window.
        sendVisibilityBroadcast(View.GONE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] offset = {mOffsetX, mOffsetY};
        int count = canvas.save();

        // Translating to the centre, rotating, and translating back makes the rotation pivot on
        // the view's centre rather than its top-left corner.
        canvas.translate(offset[0], offset[1]);
        canvas.rotate(mCurrentRotation);
        canvas.translate(-offset[0], -offset[1]);

        super.onDraw(canvas);

        canvas.restoreToCount(count);

        mCurrentRotation += mDegreePerFrame;
        // Keeps the angle near the 0 to 360 range: 357.5 + 7.5 = 365 wraps to 5.
        if (mCurrentRotation > 360f) mCurrentRotation -= 360f;

        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mOffsetX = (right - left) / 2f;
        mOffsetY = (bottom - top) / 2f;
    }

    /**
     * Set the animation duration per round.
     * @param durationPerRound animation duration per round, ms
     */
    public void setDurationPerRound(float durationPerRound) {
        if (Float.compare(durationPerRound, mDurationPerRound) != 0) {
            mDurationPerRound = durationPerRound;
            // Example: 800 ms per round gives 360 / 800 × 16.666666 = 7.5 degrees per frame.
            mDegreePerFrame = 360f / durationPerRound * 16.666666f;
            postInvalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(TVCommonLog.isDebug()){
            TVCommonLog.i("TVLoadingView","setVisibility visibility:"+visibility+",id:"+getId());
        }
        sendVisibilityBroadcast(visibility);
    }
}
