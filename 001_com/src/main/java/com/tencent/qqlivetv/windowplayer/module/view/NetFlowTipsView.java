/*
 * Shows a short tip that combines a name with a data size in megabytes, read as HTML, and hides it
 * 3 s later. Each showTips call restarts the hide timer, and reset() hides the tip and cancels the
 * timer. The player module hooks do nothing.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

import java.text.DecimalFormat;

public class NetFlowTipsView extends TVCompatRelativeLayout implements ModuleView<ModuleListener> {

    private final Context context;
    private TextView tipsText;
    protected Handler handler;

    public NetFlowTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Not attached at construction, so this normally becomes a new main-looper Handler that is
        // kept for every post.
        this.handler = getHandler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipsText = (TextView) findViewById(R.id.tips_text);
        // Starts hidden until the first showTips call.
        setVisibility(View.GONE);
    }

    @Override
    public Handler getHandler() {
        return super.getHandler() != null ? super.getHandler() : new Handler(getContext().getMainLooper());
    }

    public void showTips(String name, long flowSize, boolean hasQuality) {
        String flowStr = formatFlowSize(flowSize);
        String toast = context.getResources().getString(R.string.net_flow_tips, name, flowStr);
        TVCommonLog.d("NetFlowTipsView", "def name:" + name + " toast:" + toast);
        Spanned s;
        // fromHtml with a flags argument exists from API 24; older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            s = Html.fromHtml(toast, Html.FROM_HTML_MODE_LEGACY);
        } else {
            s = Html.fromHtml(toast);
        }
        tipsText.setText(s);
        // The text is 16 sp when quality information is shown and 14 sp otherwise.
        if (hasQuality) {
            tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        setVisibility(View.VISIBLE);
        // The hide from an earlier call is removed, so an older timer cannot hide a newer tip
        // early.
        handler.removeCallbacks(hideTipsRunnable);
        handler.postDelayed(hideTipsRunnable, 3000);
    }

    private Runnable hideTipsRunnable = () -> {
        TVCommonLog.i("NetFlowTipsView", "mHideNetFlowTipsRunnable hideNetFlowTips");
        hide();
    };

    public void reset() {
        TVCommonLog.i("NetFlowTipsView", "reset");
        hide();
        // Hiding is immediate; removing the runnable as well stops a pending hide from firing
        // later.
        handler.removeCallbacks(hideTipsRunnable);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private String formatFlowSize(long flowSizeInByte) {

        // Bytes are divided by 1024 twice. For example, 5000000 bytes gives 4.77 and prints "4.8".
        double flowSize = ((double) flowSizeInByte) / 1024 / 1024;
        // Sizes below 1 MB are raised to 1, so 524288 bytes (0.5) prints "1.0" and the tip never
        // shows 0.0.
        if (flowSize < 1) {
            flowSize = 1;
        }

        DecimalFormat df = new DecimalFormat("0.0");//格式化小数
        return df.format(flowSize);
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setPresenter(Presenter presenter) {

    }

    public Presenter getPresenter() {
        return null;
    }

    public void setModuleListener(ModuleListener listener) {

    }
}
