/*
 * Forwards each View callback to a delegate object only when it implements the matching listener
 * interface, and clicks are also reported to EventCollector before forwarding. With no delegate or
 * a non-matching one, the void handlers do nothing and the boolean handlers return false, leaving
 * the event unconsumed.
 */
package app.adapter;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

/**
 * 支持自动埋点的监听器适配类，事件转发给设置的代理对象
 */
public class ReportingViewListener extends NoOpViewListener{
    /**
     * Any object; setDelegate may replace it at any time, and null turns forwarding off.
     */
    private Object delegate;

    public void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        // Reported even when no click listener delegate is set.
        EventCollector.getInstance().onViewClicked(v);
        if (delegate instanceof View.OnClickListener) {
            ((View.OnClickListener) delegate).onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (delegate instanceof View.OnFocusChangeListener) {
            ((View.OnFocusChangeListener) delegate).onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // Short-circuits to false without calling anything when the delegate is not a hover
        // listener; otherwise the delegate's own result is returned, and onKey and onLongClick
        // below work the same way.
        return delegate instanceof View.OnHoverListener && ((View.OnHoverListener) delegate).onHover(v, event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return delegate instanceof View.OnKeyListener && ((View.OnKeyListener) delegate).onKey(v, keyCode, event);
    }

    @Override
    public boolean onLongClick(View v) {
        return delegate instanceof View.OnLongClickListener && ((View.OnLongClickListener) delegate).onLongClick(v);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (delegate instanceof View.OnAttachStateChangeListener) {
            ((View.OnAttachStateChangeListener) delegate).onViewAttachedToWindow(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (delegate instanceof View.OnAttachStateChangeListener) {
            ((View.OnAttachStateChangeListener) delegate).onViewDetachedFromWindow(v);
        }
    }
}
