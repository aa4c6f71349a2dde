/*
 * A vertical box with a title, a frame for caller-supplied content and an optional debug line; its
 * children are found in onFinishInflate. Setters do nothing before that point, so the box only
 * works when inflated from a layout. showAbove stacks this box over another visible one. It
 * positions itself, animates the other box by its own height plus a fixed margin over 160 ms, then
 * turns visible with a scale animation.
 */
package com.lanvenex.tvagent.voice.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.tvagent.R;
import util.LogUtil;
import com.tencent.qqlivetv.model.voiceprint.util.AnimationChain;
import com.lanvenex.tvagent.voice.view.utils.SlideUtil;

/**
 * 文字展示框
 */
public class VoiceDialogBox extends LinearLayout {

    /**
     * Set only in onFinishInflate; guards every setter from touching views that have not been
     * looked up yet.
     */
    private boolean initialized;
    private TextView titleView;
    private FrameLayout contentContainer;
    private TextView debugInfoView;

    public VoiceDialogBox(@NonNull Context context) {
        super(context);
    }

    public VoiceDialogBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceDialogBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VoiceDialogBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.voice_dialog_title);
        contentContainer = (FrameLayout) findViewById(R.id.voice_dialog_content);
        debugInfoView = (TextView) findViewById(R.id.voice_dialog_debug_info);
        initialized = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(CharSequence title) {
        if (initialized) {
            titleView.setText(title);
        }
    }

    /**
     * Adds without removing earlier children, so repeated calls stack views in the same frame.
     */
    public void setContentView(View view) {
        if (initialized) {
            contentContainer.addView(view);
        }
    }

    /**
     * Returns null until inflation has finished.
     */
    public FrameLayout getContentContainer() {
        return contentContainer;
    }

    /**
     * A null or empty string hides the debug line instead of showing it blank.
     */
    public void setDebugInfo(String info) {
        if (initialized) {
            if (!TextUtils.isEmpty(info)) {
                debugInfoView.setVisibility(VISIBLE);
                debugInfoView.setText(info);
            } else {
                debugInfoView.setVisibility(GONE);
            }
        }
    }

    /**
     * 显示在某个dialog box之上
     */
    public void showAbove(VoiceDialogBox target) {
        // Does nothing when already visible, so a second call neither moves the target again nor
        // replays the animation.
        if (getVisibility() != View.VISIBLE) {
            // 先定位，再设置可见性
            SlideUtil.slide(this, 3, 0, false);
            if (target != null && target.getVisibility() == View.VISIBLE) {
                int height = getMeasuredHeight();
                int width = getMeasuredWidth();
                LogUtil.d("VoiceDialogBox", "width=" + width + " height=" + height);
                // A box that has never been laid out, such as one still GONE, reports 0, so it is
                // measured with no constraints to get its natural height.
                if (width == 0 || height == 0) {
                    measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = getMeasuredHeight();

                    LogUtil.d("VoiceDialogBox", "measure width=" + getMeasuredWidth() +
                            " height=" + height);
                }
                // For example, a natural height of 120 px and a 16 px margin make the target
                // animate from 0 to 136.
                target.animateHeight(height + getResources().getDimensionPixelSize(R.dimen.voice_dialog_box_between_margin));
            }
            setVisibility(View.VISIBLE);
            AnimationChain.animate(this, R.anim.voice_dialog_box_scale).start();
        }
    }

    /**
     * Always starts from 0 rather than from the current offset, and passes each animated value to
     * SlideUtil.slide on every frame.
     */
    public void animateHeight(final int height) {
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                SlideUtil.slide(VoiceDialogBox.this, 3, v, true);
            }
        });
        animator.setDuration(160);
        animator.start();
    }
}
