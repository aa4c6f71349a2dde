/*
 * Buffering overlay for the small player with two panels that do not show together: a loading
 * spinner with text, and a short toast that hides itself after two seconds. showBuffering and
 * showToast each hide the other panel, hideBuffering and hideAll hide both, and setWindowType
 * resizes the spinner and text for SMALL and FLOAT. The delayed toast hide runs on a cached
 * Handler, and cancelHideToast removes a pending hide.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.svideo.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * 视频播放缓冲视图，视频缓冲时显示的界面
 */

public class SmallWindowBufferingView extends TVCompatFrameLayout implements ModuleView<ModuleListener> {
    private RelativeLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView bufferingText;
    private RelativeLayout toastLayout;
    private TextView toastText;
    private Presenter presenter;
    private Context context;

    private Handler handler;
    /**
     * Posted by showToast and removed by showToast and cancelHideToast; it changes views, so it
     * runs on the main-looper handler that getHandler returns.
     */
    private Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            toastLayout.setVisibility(View.GONE);
        }
    };

    public SmallWindowBufferingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The view is not attached during construction, so the super call returns null here and
        // getHandler creates a main-looper Handler that is then cached for the view's whole life.
        this.handler = this.getHandler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingLayout = findViewById(R.id.buffering_layout);
        progressBar = findViewById(R.id.progressbar);
        bufferingText = findViewById(R.id.buffering_tips);
        toastLayout = findViewById(R.id.toast_layout);
        toastText = findViewById(R.id.toast_text);
    }

    @Override
    public Handler getHandler() {
        // Caches the first handler found, so later calls never ask the attached view again.
        if (handler == null) {
            handler = super.getHandler();
            if (handler == null) {
                handler = new Handler(getContext().getMainLooper());
            }
        }
        return handler;
    }

    /**
     * 显示短暂的Toast提示（会自动消失）
     * @param string
     */
    public void showToast(String string){
        // When ToastTipsNew reports that toasts are disabled, nothing changes, and the loading
        // panel stays as it was.
        boolean enable = ToastTipsNew.obtain().isEnabled();
        if(enable){
            TVCommonLog.i("SmallWindowBufferingView", "showToast=" + string);
            toastText.setText(string);
            toastLayout.setVisibility(VISIBLE);
            loadingLayout.setVisibility(GONE);
            // Removing before posting restarts the 2000 ms timer, so a second toast within two
            // seconds still stays up a full two seconds after it appears.
            getHandler().removeCallbacks(hideToastRunnable);
            getHandler().postDelayed(hideToastRunnable, 2000);
        }
    }

    /**
     * 隐藏操作提示
     */
    public void hideAll(){
        TVCommonLog.i("SmallWindowBufferingView", "hideAll");
        loadingLayout.setVisibility(GONE);
        toastLayout.setVisibility(GONE);
    }

    public void showBuffering() {
        TVCommonLog.i("SmallWindowBufferingView", "showBuffering");
        if (isBufferingAllowed(true)) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        toastLayout.setVisibility(GONE);
    }
    public void hideBuffering() {
        TVCommonLog.i("SmallWindowBufferingView", "hideBuffering");
        loadingLayout.setVisibility(View.GONE);
        toastLayout.setVisibility(GONE);
    }

    private boolean isBufferingAllowed(boolean needLogin){
        return needLogin;
    }



    public void setBufferingText(String bufferingTip) {
        bufferingText.setText(bufferingTip);
        // The same text is also stored as the view tag.
        bufferingText.setTag(bufferingTip);
    }

    public void cancelHideToast() {
        getHandler().removeCallbacks(hideToastRunnable);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(ModuleListener listener) {

    }

    @Override
    public void setWindowType(WindowPlayerConstants.WindowType windowType) {
        // If progressBar or its layout params are missing, nothing is resized, not even the text;
        // the cast expects the bar to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams loadLayoutParams = progressBar != null ? (RelativeLayout.LayoutParams) progressBar.getLayoutParams() : null;
        if (loadLayoutParams == null) {
            return;
        }
        // SMALL sets a 120 design-pixel spinner and 32 text, FLOAT sets 60 and 24 and hides any
        // toast, and FULL or any other type leaves the current sizes unchanged.
        switch (windowType) {
            case SMALL:
                loadLayoutParams.height = AutoDesignUtils.designpx2px(120);
                loadLayoutParams.width = AutoDesignUtils.designpx2px(120);
                progressBar.setLayoutParams(loadLayoutParams);
                bufferingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32));
                break;
            case FLOAT:
                loadLayoutParams.height = AutoDesignUtils.designpx2px(60);
                loadLayoutParams.width = AutoDesignUtils.designpx2px(60);
                progressBar.setLayoutParams(loadLayoutParams);
                bufferingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(24));
                toastLayout.setVisibility(GONE);
                break;
            default:
                break;
        }
    }
}
