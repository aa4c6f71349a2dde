/*
 * Shows a small-window overlay that is either a loading spinner with a network-status line or a
 * short text toast, and resizes the spinner and text for the window type. The two layers exclude
 * each other: showBuffering hides the toast, and showToast hides the loading layout. One cached
 * Handler posts the toast's timed hide, and cancelHideToast or a new toast removes that pending
 * hide. Every child view is looked up in onFinishInflate, so the other methods need the view
 * inflated from its layout first.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 小窗播放状态浮层
 */
public class SmallWindowBufferingView extends TVCompatFrameLayout implements WindowModule<ModuleListener> {

    private static final String TAG = "SmallWindowBufferingView";

    private RelativeLayout loadingLayout;
    private TextView networkText;

    private Context context;
    /**
     * Cached so the toast hide is posted to and removed from the same handler; removeCallbacks on
     * a different handler would leave the earlier hide pending.
     */
    private Handler handler;
    private View progressBar;
    private RelativeLayout toastLayout;
    private TextView toastText;

    public SmallWindowBufferingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Before the view is attached, View.getHandler returns null, so at construction this
        // normally caches a new main-looper handler.
        handler = getHandler();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingLayout = (RelativeLayout) findViewById(R.id.samll_window_loading_progress_layout);
        progressBar = findViewById(R.id.small_window_progress_bar);
        networkText = (TextView) findViewById(R.id.small_window_loading_network);
        toastLayout = (RelativeLayout)findViewById(R.id.small_window_toast_layout);
        toastText = (TextView)findViewById(R.id.small_window_toast_text);
    }

    /**
     * Lazily caches a handler: the attached view's own handler if there is one, otherwise one on
     * the main looper, so toast callbacks can be posted even while the view is detached.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = super.getHandler();
            if (handler == null) {
                handler = new Handler(getContext().getMainLooper());
            }
        }
        return handler;
    }

    /**
     * Does nothing when TipsToastManager refuses. Otherwise it hides the loading layout so only the
     * toast shows, and hides the toast again after 2000 ms.
     */
    public void showToast(String toast) {
        boolean canShow = TipsToastManager.getInstance().canShowToast();
        if(canShow) {
            TVCommonLog.i(TAG, "showToast=" + toast);
            toastText.setText(toast);
            toastLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            // Each call removes any earlier pending hide first, so every toast stays for its full time.
            getHandler().removeCallbacks(hideToastRunnable);
            getHandler().postDelayed(hideToastRunnable, 2000);
        }
    }

    /**
     * Clears both layers, exactly as hideBuffering does.
     */
    public void hideAll() {
        TVCommonLog.i(TAG, "hideAll");
        loadingLayout.setVisibility(View.GONE);
        toastLayout.setVisibility(View.GONE);
    }

    public void showBuffering() {
        TVCommonLog.i(TAG, "showBuffering");
        if(passThrough(true)) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Hidden even when the loading layout is not shown, so a toast never sits over the
        // spinner.
        toastLayout.setVisibility(View.GONE);
    }

    public void hideBuffering() {
        TVCommonLog.i(TAG, "hideBuffering");
        loadingLayout.setVisibility(View.GONE);
        toastLayout.setVisibility(View.GONE);
    }

    public void setNetworkText(String message) {
        networkText.setText(message);
        // The tag keeps the last message, so it can be read back from the view with getTag.
        networkText.setTag(message);
    }

    /**
     * Only hides the toast; the loading layout that showToast hid stays gone until showBuffering
     * runs again.
     */
    private Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            toastLayout.setVisibility(View.GONE);
        }
    };

    /**
     * After this the visible toast stays until hideAll, hideBuffering, showBuffering or a FLOAT
     * window type clears it.
     */
    public void cancelHideToast() {
        getHandler().removeCallbacks(hideToastRunnable);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        // Stored only for getPresenter; nothing in this view reads it, and the module listener
        // below is ignored.
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    private AbstractModulePresenter presenter;

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
        // The cast requires the spinner's parent to be a RelativeLayout; with no spinner or no
        // params the method returns and nothing is resized.
        RelativeLayout.LayoutParams params = null;
        if (progressBar != null) {
            params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        }
        if (params == null) {
            return;
        }
        // SMALL uses a 120 design-px spinner with 32 design-px text; FLOAT halves the spinner to
        // 60 with 24 text and also hides the toast; any other type leaves sizes as they are.
        switch (windowType) {
            case SMALL:
                params.height = AutoDesignUtils.designpx2px(120.0f);
                params.width = AutoDesignUtils.designpx2px(120.0f);
                progressBar.setLayoutParams(params);
                networkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32.0f));
                break;
            case FLOAT:
                params.height = AutoDesignUtils.designpx2px(60.0f);
                params.width = AutoDesignUtils.designpx2px(60.0f);
                progressBar.setLayoutParams(params);
                networkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(24.0f));
                toastLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // Always returns its argument; buffering layout is shown whenever requested
    private boolean passThrough(boolean bufferingState) {
        return bufferingState;
    }
}
