package com.tencent.qqlivetv.model.shortvideo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

/**
 * 跑马灯文本控件：API 22 及以下忽略 RTL 属性变化，setText 时统一转为字符串
 */
public class SafeMarqueeTextView extends TVCompatTextView {
    /**
     * Creates a new TextView.
     *
     * @param context content.
     */
    public SafeMarqueeTextView(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p>
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context content.
     * @param attrs   A AttributeSet object.
     */
    public SafeMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute or style resource. This constructor of View allows
     * subclasses to use their own base style when they are inflating. For
     * example, a Button class's constructor would call this version of the
     * super class constructor and supply <code>R.attr.buttonStyle</code> for
     * <var>defStyle</var>; this allows the theme's button style to modify all
     * of the base view attributes (in particular its background) as well as the
     * Button class's attributes.
     *
     * @param context  content.
     * @param attrs    A AttributeSet object.
     * @param defStyle The default style to apply to this view. If 0, no style will be applied (beyond what is included in the theme). This may either be an attribute resource, whose
     *                 value will be retrieved from the current theme, or an explicit style resource.
     */
    public SafeMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        // On API 22 and below RTL property changes are dropped and the parent is never told.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.onRtlPropertiesChanged(layoutDirection);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        TVCommonLog.i("SafeMarqueeTextView", "setText: text = [" + text + "]");
        // A null text becomes an empty string and the buffer type argument is ignored in that
        // case.
        if (text == null) {
            super.setText("");
        } else {
            // Spans are dropped by converting to a plain String before passing it on with the
            // given buffer type.
            super.setText(text.toString(), type);
        }
    }
}
