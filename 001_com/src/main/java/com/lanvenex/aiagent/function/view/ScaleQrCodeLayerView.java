/*
 * Enlarges a QrCodeView by lifting it out of its layout into this overlay. show records the view's
 * screen position, parent and layout params, reattaches it here at that position, and adds the
 * overlay to the given parent. After 50 ms it takes focus and animates the view to the centre at
 * 1.5x. When Back is released, the view animates back to its recorded position, then restore
 * returns it to its original parent with its original params, detaches the overlay and focuses
 * qr_connect_code_layout. Losing focus also triggers restore, and the scaled flag keeps show and
 * restore from running twice in a row.
 */
package com.lanvenex.aiagent.function.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvenex.aiagentui.R;
import com.lanvenex.tvagent.util.HandlerUtil;

/**
 * 二维码放大展示结构
 */
public class ScaleQrCodeLayerView extends FrameLayout implements View.OnFocusChangeListener {

    private QrCodeView scaledView; // 已经放大的View
    private int originX; // 二维码区域在屏幕中的绝对坐标
    private int originY;
    private ViewGroup originalParent; // 二维码区域所在的原来的父控件
    private ViewGroup.LayoutParams originalParams; // 二维码区域原来的布局参数
    private boolean scaled; // 是否已放大

    public ScaleQrCodeLayerView(@NonNull Context context) {
        super(context);
    }

    public ScaleQrCodeLayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleQrCodeLayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScaleQrCodeLayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // restore is posted rather than called directly, so views are removed only after the
        // current focus change has been dispatched.
        if (!hasFocus) {
            // 失去焦点，恢复
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    restore();
                }
            });
        }
    }

    /**
     * 放大
     */
    public void show(ViewGroup parent, QrCodeView qrCodeView) {
        // Null arguments or an already enlarged view make show do nothing.
        if (parent != null && qrCodeView != null && !scaled) {

            // 记录需要放大的View
            this.scaledView = qrCodeView;
            //记录原始坐标
            int[] location = new int[2];
            scaledView.getLocationOnScreen(location);
            originX = location[0];
            originY = location[1];

            // The parent is cast to ViewGroup, so it must be one; a view with no parent is still
            // added here, but restore then has nowhere to put it back.
            ViewParent viewParent = scaledView.getParent();
            if (viewParent != null) {
                originalParent = (ViewGroup) viewParent;
                originalParams = scaledView.getLayoutParams();
                // 移除 需要放大的view
                originalParent.removeView(scaledView);
            }

            //添加进放大页面
            final int width = scaledView.getWidth();
            final int height = scaledView.getHeight();
            // Width and height come from the view's last layout, and the overlay gives it exactly
            // that size, so the enlargement starts from the same footprint.
            final LayoutParams params = new LayoutParams(width, height);
            addView(scaledView, params);
            ((TextView)scaledView.findViewById(R.id.qr_code_scan_text)).setText(R.string.qr_code_scale_exit_text);
            // setX and setY are offsets within this overlay, so the view lands on its old spot
            // only when the overlay's top-left corner sits at the screen origin.
            scaledView.setX(originX);
            scaledView.setY(originY);
            //添加进父控件
            parent.addView(this);
            // The focus listener is attached only now, so focus changes before show do not call
            // restore.
            setOnFocusChangeListener(this);
            scaled = true;
            // animateToCenter reads the overlay's width and height, which stay 0 until it has been
            // laid out after addView, so focus and animation are delayed.
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestFocus();
                    // 动画
                    animateToCenter();
                }
            }, 50);
        }
    }

    /**
     * 恢复原样
     */
    public void restore() {
        if (scaled) {
            if (scaledView != null) {
                // Translation and scale are reset first, because the view keeps them when
                // reattached and would otherwise appear shifted and enlarged in its old layout.
                scaledView.setX(0);
                scaledView.setY(0);
                scaledView.setScaleX(1);
                scaledView.setScaleY(1);
                ((TextView)scaledView.findViewById(R.id.qr_code_scan_text)).setText(R.string.qr_code_scale_enter_text);
            }
            if (originalParent != null && scaledView != null) {
                removeView(scaledView);
                originalParent.addView(scaledView, originalParams);
            }
            // Clearing these references and then the flag lets a later show start fresh.
            originalParent = null;
            scaledView = null;
            // 移除焦点监听
            setOnFocusChangeListener(null);
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            scaled = false;
        }
    }

    private void animateToCenter() {
        if (scaledView != null) {
            final int contentWidth = scaledView.getWidth();
            final int contentHeight = scaledView.getHeight();
            final int outerWidth = getWidth();
            final int outerHeight = getHeight();

            // Example: overlay 1920x1080 and content 400x300 give toX 760 and toY 390. Scaling
            // pivots on the view's centre by default, so the 1.5x view stays centred.
            final float toX = (outerWidth - contentWidth) / 2;
            final float toY = (outerHeight - contentHeight) / 2;
            // setListener(null) drops a listener left by an earlier animateBack, since the view's
            // property animator keeps it between animations.
            scaledView.animate().x(toX).y(toY)
                    .scaleX(1.5f).scaleY(1.5f).setDuration(160)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(null)
                    .start();
        }
    }

    private void animateBack(Runnable runnable) {
        if (scaledView != null) {
            // The runnable runs only when the animation ends, so restore never reparents a view
            // that is still moving.
            scaledView.animate().x(originX).y(originY)
                    .scaleX(1f).scaleY(1f).setDuration(160)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    })
                    .start();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both key down and key up, but only key up starts the return. All
        // other keys go through normal dispatch.
        boolean result = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_UP) {
                animateBack(new Runnable() {
                    @Override
                    public void run() {
                        restore();

                        // The context must be an Activity, or this cast throws.
                        View qrCodeArea = ((Activity)getContext()).findViewById(R.id.qr_connect_code_layout);
                        if (qrCodeArea != null) {
                            qrCodeArea.requestFocus();
                        }
                    }
                });
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }
}
