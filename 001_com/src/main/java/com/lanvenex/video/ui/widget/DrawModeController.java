/*
 * Decides whether a host view is in draw mode and, in that mode, paints a ColorDrawableView over
 * the host's bounds minus the padding read from attributes. setDrawMode2 sets the active flag or,
 * when propagation is on and the host is a ViewGroup, only hands the mode to its DrawModeAware
 * children. drawIfActive then paints while both enabled and the flag hold. All instances share one
 * static drawer, so its rect is set right before each paint, and each loadAttributes call restyles
 * it for every controller.
 */
package com.lanvenex.video.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.BaseDrawableView;
import app.ui.text.ColorDrawableView;
import app.ui.text.ViewConfig2;
import com.lanvenex.video.R;
import style.DrawStyle;

public class DrawModeController {
    private static ColorDrawableView drawer = ColorDrawableView.obtain();

    private final View hostView;
    private final BaseDrawableView.OnAttachListener drawCallback;
    private boolean drawActive = false;
    private boolean enabled = true;
    /**
     * With propagation on, the host's own flag never changes through setDrawMode2, and
     * drawIfActive never paints.
     */
    private boolean propagateDrawMode = false;

    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    public DrawModeController(View hostView) {
        this.hostView = hostView;
        this.drawCallback = null;
    }

    public void resetDrawActive() {
        this.drawActive = false;
    }

    /**
     * Returns whether it painted; the size is read from the host at call time.
     */
    public boolean drawIfActive(Canvas canvas) {
        if (!propagateDrawMode && isDrawable() && this.hostView != null) {
            drawWithinBounds(canvas, this.hostView.getWidth(), this.hostView.getHeight());
            return true;
        }
        return false;
    }

    public void drawWithinBounds(Canvas canvas, int width, int height) {
        drawPadded(canvas, 0, 0, width, height);
    }

    public void drawPadded(Canvas canvas, int left, int top, int right, int bottom) {
        // Padding is applied here, inside the given bounds; for example a left
        // padding of 4 places the rect at x 4 when left is 0.
        ViewConfig2.setRectOf(drawer, left + paddingLeft, top + paddingTop, right - paddingRight, bottom - paddingBottom);
        drawer.drawIfVisible(canvas);
    }

    /**
     * Missing attributes fall back to enabled, no propagation and zero padding.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawModeController);
        this.enabled = ta.getBoolean(R.styleable.DrawModeController_enabled, true);
        this.propagateDrawMode = ta.getBoolean(R.styleable.DrawModeController_propagateDrawMode, false);
        this.paddingLeft = ta.getDimensionPixelOffset(R.styleable.DrawModeController_paddingLeft, 0);
        this.paddingTop = ta.getDimensionPixelOffset(R.styleable.DrawModeController_paddingTop, 0);
        this.paddingRight = ta.getDimensionPixelOffset(R.styleable.DrawModeController_paddingRight, 0);
        this.paddingBottom = ta.getDimensionPixelOffset(R.styleable.DrawModeController_paddingBottom, 0);
        ta.recycle();

        drawer.setRoundType(RoundType.ALL);
        drawer.setStyle(DrawStyle.DEFAULT);
        drawer.setColor(DrawableGetter.getColor(R.color.DEFAULT_COLOR));
    }

    public boolean isDrawable() {
        return enabled && drawActive;
    }

    public void setPropagateDrawMode(boolean propagate) {
        propagateDrawMode = propagate;
    }

    public void setDrawMode2(boolean drawMode) {
        if (!enabled) {
            return;
        }
        // Only direct children are checked, and the host's own flag is left as it was.
        if (propagateDrawMode && this.hostView instanceof ViewGroup) {
            for (int i = 0, childCount = ((ViewGroup) hostView).getChildCount(); i < childCount; i++) {
                if (((ViewGroup) hostView).getChildAt(i) instanceof DrawModeAware) {
                    ((DrawModeAware) ((ViewGroup) hostView).getChildAt(i)).setDrawMode(drawMode);
                }
            }
            return;
        }
        // The same mode twice does nothing, so the redraw below happens only on a real change.
        if (drawActive == drawMode) {
            return;
        }
        drawActive = drawMode;
        // Only leaving draw mode invalidates the host here, so it repaints its normal content;
        // entering draw mode does not.
        if (!drawActive) {
            if (this.hostView != null) {
                this.hostView.invalidate();
            } else if (this.drawCallback != null) {
                this.drawCallback.onAttach(null);
            }
        }
        // The stack trace is logged, but the flag has already changed.
        if (this.hostView == null && this.drawCallback == null) {
            TVCommonLog.e("DrawModeController", "mHostView == null", new Exception());
        }
    }
}
