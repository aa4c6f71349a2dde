/*
 * Shows a short-video guide, either as a full overlay inflated from a ViewStub (showGuide) or as a
 * small coloured hint line (showHint), and closes the overlay on the first key press. While the
 * overlay is showing, dispatchKeyEvent hides it and swallows both the down and the matching up of
 * that key. The exceptions are d-pad up and down, which still go on to the children.
 * isGuideShowing reads the inflated overlay once the stub has inflated, and the stub before that;
 * showHint and hideGuide expect the stub to exist in the layout.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.lanvenex.svideo.R;
import com.tencent.qqlivetv.arch.util.SpanUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * 短视频引导界面的View
 *
 */

public class ShortVideoGuideView extends AutoConstraintLayout implements ModuleView<ModuleListener> {
    private Presenter presenter;
    private boolean pendingKeyUp = false;//待发送的按键Up标记，因为要暂时吞掉Down+UP的事件
    private ViewStub viewStub;
    /**
     * Set by the inflate listener the first time the stub is made visible; from then on,
     * visibility calls on the stub are passed to this view, so it holds the overlay's real state.
     */
    private View inflatedGuide;
    private TVCompatTextView guideText;

    public ShortVideoGuideView(Context context) {
        super(context);
    }

    public ShortVideoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewStub = (ViewStub) findViewById(R.id.viewstub_short_video_guide);
        if (viewStub != null) {
            // Keeps a reference to the inflated overlay, because once inflated the stub is no
            // longer in the view hierarchy.
            viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    inflatedGuide = inflated;
                }
            });
        }
        guideText = (TVCompatTextView) findViewById(R.id.short_video_guide_hint);
    }

    @Override
    public void setWindowType(WindowPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setModuleListener(ModuleListener listener) {

    }

    /**
     * 打开引导
     */
    public void showGuide() {
        if (viewStub == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        // The first call inflates the stub; later calls show the overlay that is already inflated,
        // since ViewStub forwards its visibility to it.
        viewStub.setVisibility(View.VISIBLE);
        guideText.setVisibility(View.INVISIBLE);
        // Looked up only after the stub is shown, because this text lives in the overlay layout;
        // focus is requested only when it was found.
        TVCompatTextView guidetext = (TVCompatTextView) findViewById(R.id.short_video_guide_overlay_text);
        if (guidetext != null) {
            String hintString = getResources().getString(R.string.short_video_guide_text);
            // Two colours read by raw resource id are passed with the hint string to
            // SpanUtils.buildColoredSpan to build the styled text.
            int keyTextColor = ContextCompat.getColor(getContext(), 2131034308);
            int textColor = ContextCompat.getColor(getContext(), 2131034332);
            SpannableStringBuilder style = SpanUtils.buildColoredSpan(hintString, keyTextColor, textColor);
            guidetext.setText(style);
            this.requestFocus();
        }
    }


    /**
     * 显示小提示的引导
     */
    public void showHint() {
        viewStub.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        guideText.setVisibility(View.VISIBLE);

        String hintString = getResources().getString(R.string.short_video_guide_hint);
        int keyTextColor = ContextCompat.getColor(getContext(), 2131034308);
        int textColor = ContextCompat.getColor(getContext(), 2131034332);
        SpannableStringBuilder style = SpanUtils.buildColoredSpan(hintString, keyTextColor, textColor);
        guideText.setText(style);
        // Requests focus so that key events are routed through this view's dispatchKeyEvent.
        requestFocus();
    }

    /**
     * 关闭引导
     */
    public void hideGuide() {
        viewStub.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * Once inflated the overlay's own visibility decides; before that the stub's does, and a
     * missing stub counts as not showing.
     */
    public boolean isGuideShowing() {
        if (inflatedGuide != null) {
            return inflatedGuide.getVisibility() == View.VISIBLE;
        }
        return viewStub != null && viewStub.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Example: pressing OK while the overlay shows hides it, returns true for the down and
        // sets pendingKeyUp, then the OK up also returns true and clears the flag. For DPAD_DOWN
        // both halves go on to super instead. Any down while the overlay is hidden clears a flag
        // left from earlier.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isGuideShowing()) {
                pendingKeyUp = true;
                hideGuide();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return super.dispatchKeyEvent(event);
                } else {
                    return true;
                }
            } else {
                pendingKeyUp = false;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (pendingKeyUp) {
                pendingKeyUp = false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return super.dispatchKeyEvent(event);
                } else {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
