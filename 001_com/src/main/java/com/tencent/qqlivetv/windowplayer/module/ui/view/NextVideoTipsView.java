/*
 * Shows a next-video tip whose text view is restyled for the window type. setWindowType2 applies
 * one set of margin, text size, ems, padding and height for FULL and a smaller set for SMALL, and
 * makes the view INVISIBLE for any other type. setTips only updates the text. Neither does
 * anything before the text view is found in onFinishInflate.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class NextVideoTipsView extends TVCompatLinearLayout implements WindowModule {

    private TextView tipsText = null;
    private AbstractModulePresenter presenter;

    public NextVideoTipsView(Context context) {
        super(context);
    }

    public NextVideoTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextVideoTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
        // Before inflation there is no text view to style, so the visibility is left unchanged as
        // well.
        if (tipsText == null) {
            return;
        }
        // The cast assumes the text view's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipsText.getLayoutParams();

        switch (windowType) {
            case FULL: {
                setVisibility(View.VISIBLE);

                if (layoutParams != null) {
                    layoutParams.setMargins(0, AutoDesignUtils.designpx2px(60f), 0, 0);
                    // setLayoutParams is what makes the changed margins take effect.
                    tipsText.setLayoutParams(layoutParams);
                }
                tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(36f));
                // Caps the width at 24 ems for FULL, against 20 for SMALL.
                tipsText.setMaxEms(24);
                // Padding, margin, text size and height all go through
                // designpx2px.
                tipsText.setPadding(AutoDesignUtils.designpx2px(48f), 0, AutoDesignUtils.designpx2px(40f), 0);
                tipsText.setHeight(AutoDesignUtils.designpx2px(100f));
            }
            break;
            case SMALL: {
                setVisibility(View.VISIBLE);

                if (layoutParams != null) {
                    // Compared with FULL, SMALL uses a 25 design px top margin instead of 60, text
                    // size 28 instead of 36, and padding 32/24 instead of 48/40; the height stays
                    // 100 in both.
                    layoutParams.setMargins(0, AutoDesignUtils.designpx2px(25f), 0, 0);
                    tipsText.setLayoutParams(layoutParams);
                }
                tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(28f));
                tipsText.setMaxEms(20);
                tipsText.setPadding(AutoDesignUtils.designpx2px(32f), 0, AutoDesignUtils.designpx2px(24f), 0);
                tipsText.setHeight(AutoDesignUtils.designpx2px(100f));
            }
            break;
            default:
                // INVISIBLE rather than GONE, so the view keeps its layout space while hidden.
                setVisibility(View.INVISIBLE);
                break;
        }
    }


    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(EventNotifier moduleListener) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.tipsText = (TextView) findViewById(R.id.next_video_tips_text);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public void setTips(CharSequence text) {
        // Text set before inflation is dropped, not stored.
        if (tipsText != null) {
            tipsText.setText(text);
        }
    }
}
