/*
 * Shows a next-video hint whose text callers set, and restyles it for the window type. Full and
 * small windows get different margins, text sizes, width limits and padding, and any other type
 * makes the view invisible. The presenter is only stored and returned.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

public class NextVideoTipsView extends TVCompatLinearLayout implements ModuleView<ModuleListener> {
    private TextView tipsView = null;
    private Presenter presenter;

    public NextVideoTipsView(Context context) {
        super(context);
    }

    public NextVideoTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextVideoTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NextVideoTipsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation; setTips and onWindowTypeChanged do nothing while it is
        // null.
        tipsView = (TextView) findViewById(R.id.tv_next_video_tips);
    }

    public void setTips(CharSequence tips) {
        if (tipsView != null) {
            tipsView.setText(tips);
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public void setModuleListener(ModuleListener listener) {

    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {
        if (tipsView == null) {
            return;
        }

        // The cast needs the text view's parent to be a LinearLayout. When the view has no layout
        // params yet, the margin step is skipped and only the other settings apply.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipsView.getLayoutParams();

        switch (windowType) {
            // Full window: 60 design-px top margin, 36 design-px text, at most 24 ems wide, 100
            // design-px high.
            case FULL:
                setVisibility(View.VISIBLE);
                if (params != null) {
                    params.setMargins(0, AutoDesignUtils.designpx2px(60), 0, 0);
                    tipsView.setLayoutParams(params);
                }
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size set is the pixel value already
                // scaled by designpx2px.
                tipsView.setTextSize(0, AutoDesignUtils.designpx2px(36));
                tipsView.setMaxEms(24);
                // Padding is scaled from design px like the margins and sizes.
                tipsView.setPadding(AutoDesignUtils.designpx2px(48), 0, AutoDesignUtils.designpx2px(40), 0);
                tipsView.setHeight(AutoDesignUtils.designpx2px(100));
                break;
            // Small window: a smaller 25 top margin, 28 text, 20 ems and 32/24 padding, with the
            // same 100 height.
            case SMALL:
                setVisibility(View.VISIBLE);
                if (params != null) {
                    params.setMargins(0, AutoDesignUtils.designpx2px(25), 0, 0);
                    tipsView.setLayoutParams(params);
                }
                tipsView.setTextSize(0, AutoDesignUtils.designpx2px(28));
                tipsView.setMaxEms(20);
                tipsView.setPadding(AutoDesignUtils.designpx2px(32), 0, AutoDesignUtils.designpx2px(24), 0);
                tipsView.setHeight(AutoDesignUtils.designpx2px(100));
                break;
            default:
                // INVISIBLE rather than GONE hides the hint but keeps its space in the layout.
                setVisibility(View.INVISIBLE);
                break;
        }
    }
}
