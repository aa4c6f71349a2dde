/*
 * Shows a guide popup whose content and key handling come from GuideViewImpl. initView copies the
 * guide id, place id, trigger action and anchor array from the intent into the view model, builds
 * the handler and uses its view as the content; initData then calls onHide on it. Key events reach
 * the handler first and go to the default dispatch only when it declines them. Through GuideHost
 * the view can dismiss the activity, ask whether it is showing or finishing, and replace the
 * window background.
 */
package com.tencent.qqlivetv.guide;

import guide.GuideContentViewModel;
import guide.GuideKeyHandler;
import hook.ActivityHooker;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.mvvm.BaseMvvmActivity;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;

public class TvCommonGuideActivity extends BaseMvvmActivity<GuideContentViewModel> implements GuideHost {

    /**
     * Created in initView; dispatchKeyEvent and initData both dereference it, so they assume
     * initView has already run.
     */
    private GuideKeyHandler keyHandler;

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyHandler.onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initData() {
        keyHandler.onHide();
    }

    @Override
    public void initView() {
        mViewModel.setTitle(getIntent().getStringExtra("guide.id"));
        mViewModel.setSubtitle(getIntent().getStringExtra("guide_place_id"));
        // A missing trigger action defaults to 0.
        mViewModel.setKind(getIntent().getIntExtra("guide_trigger_action", 0));

        keyHandler = new GuideViewImpl(this, this, this,
                getTvLifecycleObserver(), mViewModel, getIntent().getIntArrayExtra("guide.anchor"));
        setContentView(keyHandler.getView());
    }

    public boolean isShowing() {
        // Paused or stopped counts as not showing; only RESUMED or later returns true.
        return getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED);
    }


    @Override
    public boolean isDismissed() {
        // True once finish() has been called, including through dismiss.
        return isFinishing();
    }

    @Override
    public void updateBackground(Drawable drawable) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation fix is applied only on API 26 and only to translucent activities, and
        // its result is logged.
        if (Build.VERSION.SDK_INT == 26 && ActivityHooker.isActivityTranslucent(this)) {
            TVCommonLog.i("TvCommonGuideActivity", "onCreate fixOrientation when Oreo, result = " + ActivityHooker.fixOrientation(this));
        }
    }

    @Override
    public GuideContentViewModel initViewModel() {
        return createViewModel(this, GuideContentViewModel.class);
    }

    @Override
    public void onUserInteraction() {
        // SilentCallMonitor is notified before the default handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    protected String getDTReportPageId() {
        return "page_guide_popup";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return "tv_guide";
    }

    @Override
    protected boolean isSupportEasterEggs() {
        return false;
    }
}
