/*
 * Hosts the popup as an activity. onCreate builds the view with page_id from the intent,
 * defaulting to 245, then builds the presenter with the extra_data params and calls retry to start
 * loading. Pause, resume and destroy, back releases while showing, and results for request code
 * 1236 are forwarded to the presenter. As the PopupHost, dismiss finishes the activity and
 * isDismissed reports whether it is finishing, which the presenter checks before acting on late
 * callbacks.
 */
package com.tencent.qqlivetv.widget.popup;

import hook.ActivityHooker;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.GreyManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;

public class TvCommonPopupActivity extends TVActivity implements PopupHost {
    private PopupPresenter presenter;
    private PopupView popupView;
    /**
     * True between onResume and onPause; back releases reach the presenter only while it is set.
     */
    private boolean showing = false;
    /**
     * Holds the page_id from the intent, is returned by getActionId, and is reset to 0 on destroy.
     */
    private int actionId = 0;

    /**
     * Asks FrameManager whether this class is the top activity; only a true result is logged.
     */
    public static boolean isOnTop() {
        if (FrameManager.getInstance().isActivityOnTop(TvCommonPopupActivity.class.getName())) {
            TVCommonLog.i("TvCommonPopupActivity", "TvCommonPopupActivity, true");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isIgnoreDatongPgin() {
        return true;
    }

    @Override
    protected String getDTReportPageId() {
        return "page_benefit";
    }

    @Override
    protected String getPathName() {
        return null;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected boolean isSupportZDialog() {
        return false;
    }

    @Override
    protected boolean isSupportEasterEggs() {
        return false;
    }

    @Override
    public boolean needGrey() {
        return GreyManager.isGreyed();
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1236) {
            presenter.onActivityResult(resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android 8.0 a translucent activity has its orientation fixed through ActivityHooker
        // before content is set.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityHooker.isActivityTranslucent(this)) {
            boolean result = ActivityHooker.fixOrientation(this);
            TVCommonLog.i("TvCommonPopupActivity", "onCreate fixOrientation when Oreo, result = " + result);
        }

        Intent intent = getIntent();
        actionId = intent.getIntExtra("page_id", 245);
        popupView = new PopupDialogView(this, this, actionId);
        setContentView(popupView.getView());
        ActionValueMap param = TvVideoUtils.getActionValueMapExtra(getIntent(), "extra_data");
        // The view must exist first, because the presenter's constructor attaches itself to it.
        presenter = new PopupDialogPresenter(this, this, popupView, param, actionId);
        // Starts the first data request; the spinner shows only if the request starts.
        presenter.retry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        actionId = 0;
    }

    @Override
    protected boolean onInterceptKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (showing && presenter != null) {
                presenter.onBackPressed();
            }
        }
        return super.onInterceptKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Bus events stop before showing is cleared.
        presenter.onPause();
        showing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
        presenter.onResume();
    }

    @Override
    public boolean isDismissed() {
        // Finishing counts as dismissed, so the presenter ignores data and events that arrive
        // after dismiss().
        return isFinishing();
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void updateBackground(Drawable drawable) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public String getPageExtra() {
        return null;
    }
}
