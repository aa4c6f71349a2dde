/*
 * Full-window guide layer with two modes: showCheckTips reveals a ViewStub layout with a
 * background image and colored check tips, while showSubtitle hides that layout and shows a
 * colored tip in the view's own text view. While the stub layout is visible, the first key press
 * hides the whole guide. keyHandled pairs that key's ACTION_DOWN with its ACTION_UP so the release
 * is consumed as well. DPAD up and down still reach the children in both phases. The show methods
 * rely on the views looked up in onFinishInflate.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.colors.ColorUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import jq.ColorParser;

/**
 * 短视频引导页
 */

public class ShortVideoGuideView extends AutoConstraintLayout implements WindowModule {
    private ViewStub stub;
    private View inflatedStub;
    private TVCompatTextView tipsView;
    /**
     * True from a dismissing key press until its release.
     */
    private boolean keyHandled = false;
    private AbstractModulePresenter presenter;
    public ShortVideoGuideView(Context context) {
        super(context);
    }

    public ShortVideoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * If decoding runs out of memory, the error is swallowed and the image keeps its current
     * content; nothing happens when the layout has no guide_background view.
     */
    private void loadBackground() {
        ImageView imageView = findViewById(R.id.guide_background);
        if (imageView == null){
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_video_guide_bg);
        } catch (OutOfMemoryError e) {

        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setModuleListener(EventNotifier listener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isStubShowing()) {
                keyHandled = true;
                hide();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return super.dispatchKeyEvent(event);
                }
                return true;
            } else {
                // Clears any leftover flag so a later release is not swallowed.
                keyHandled = false;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Consumes only the release of the key that dismissed the guide.
            if (keyHandled) {
                keyHandled = false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return super.dispatchKeyEvent(event);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    public void hide() {
        stub.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * Once inflated, the ViewStub has left the hierarchy, so the recorded inflated view holds the
     * real visibility.
     */
    public boolean isStubShowing() {
        if (inflatedStub != null) {
            return inflatedStub.getVisibility() == VISIBLE;
        }
        return stub != null && stub.getVisibility() == VISIBLE;
    }

    /**
     * Hides the stub layout but shows this view, and takes focus so dispatchKeyEvent receives the
     * remote keys.
     */
    public void showSubtitle() {
        stub.setVisibility(GONE);
        setVisibility(VISIBLE);
        tipsView.setVisibility(VISIBLE);
        SpannableStringBuilder highlightText = ColorParser.buildColorText(
                getResources().getString(R.string.detail_switch_type_guidetips),
                ColorUtils.getColor(getContext(), ResourceIds.tips_normal_color),
                ColorUtils.getColor(getContext(), ResourceIds.tips_highlight_color));
        tipsView.setText(highlightText);
        requestFocus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stub = findViewById(R.id.guide_stub);
        if (stub != null) {
            stub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub s, View inflated) {
                    inflatedStub = inflated;
                }
            });
        }
        tipsView = findViewById(R.id.guide_tips);
    }

    public void showCheckTips() {
        if (stub == null) return;
        setVisibility(VISIBLE);
        // Making a ViewStub visible inflates its layout the first time, which fires the listener
        // that sets inflatedStub; later calls change the inflated layout's visibility.
        stub.setVisibility(VISIBLE);
        // Runs after the stub is shown so views from its layout can be found.
        loadBackground();
        // INVISIBLE keeps the tips view's space in the layout.
        tipsView.setVisibility(INVISIBLE);
        TextView checkView = findViewById(R.id.check_tips);
        if (checkView != null) {
            checkView.setText(
                    ColorParser.buildColorText(getResources().getString(R.string.short_video_check_tips),
                            ColorUtils.getColor(getContext(), ResourceIds.tips_normal_color),
                            Integer.valueOf(ColorUtils.getColor(getContext(), ResourceIds.tips_highlight_color))));
            requestFocus();
        }
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }
}
