/*
 * Shows a tip built from a flow amount and hides it again after 3000 ms. showNetFlowTips formats
 * the amount, fills an HTML string resource with it and the given prefix, and sizes the text for
 * tablet or not. It then makes the view visible and schedules hideRunnable on handler. reset hides
 * the view and cancels that pending hide. The view is GONE from inflation until the first show.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.text.DecimalFormat;

public class NetFlowTipsView extends TVCompatRelativeLayout implements WindowModule {
    private final Context context;

    private TextView flowText;

    protected Handler handler;

    /**
     * A single instance is both posted and removed, which is what lets removeCallbacks find it.
     */
    private Runnable hideRunnable = this::onHideTimeout;

    public NetFlowTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // handler is fixed at construction; because getHandler builds a new Handler on each call
        // while detached, this field keeps the one instance used both to post and to remove
        // hideRunnable.
        handler = getHandler();
    }

    /**
     * Divides by 1024 twice and formats with one decimal place: 3670016 gives "3.5", while 500000
     * (about 0.48) is raised to 1 and gives "1.0".
     */
    private String formatFlow(long flowKbit) {
        double flow = flowKbit / 1024.0 / 1024.0;
        if (flow < 1) {
            flow = 1;
        }
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(flow);
    }

    private void onHideTimeout() {
        TVCommonLog.i("NetFlowTipsView", "mHideNetFlowTipsRunnable hideNetFlowTips");
        hide();
    }

    /**
     * Returns the attached window's handler when there is one, otherwise a fresh main-looper
     * Handler on every call.
     */
    @Override
    public Handler getHandler() {
        if (super.getHandler() != null) {
            return super.getHandler();
        }
        return new Handler(getContext().getMainLooper());
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return null;
    }

    @Override
    public void setModuleListener(EventNotifier moduleListener) {

    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        flowText = findViewById(R.id.net_flow_tips_text);
        setVisibility(GONE);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

    }

    public void reset() {
        TVCommonLog.i("NetFlowTipsView", "reset");
        hide();
        handler.removeCallbacks(hideRunnable);
    }

    public void showNetFlowTips(String pre, long flow, boolean isTablet) {
        // 不足1M的统一显示1M
        String flowValue = formatFlow(flow);

        String tipHtml = context.getResources().getString(R.string.net_flow_tips, pre, flowValue);

        Spanned tipText;
        // The two-argument fromHtml exists from API 24 on; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tipText = Html.fromHtml(tipHtml, Html.FROM_HTML_MODE_LEGACY);
        } else {
            tipText = Html.fromHtml(tipHtml);
        }
        flowText.setText(tipText);
        if (isTablet) {
            flowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            flowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        setVisibility(VISIBLE);

        // Removing first means repeated calls restart the 3000 ms timer instead of stacking
        // several hides.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000);
    }
}
