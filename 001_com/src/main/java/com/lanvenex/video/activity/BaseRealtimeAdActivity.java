/*
 * Base for activities that show one splash ad through a SplashAdViewModel subclass chosen by
 * getViewModelClass. onCreate sends the view model's view LiveData to showAdView and its status
 * LiveData to onAdResumeEnd, requests the ad, and sets a 3000 ms timeout that finishes the
 * activity unless an ad view arrives first. The activity also finishes on any stop, and onDestroy
 * cancels the timeout and empties the container.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.SplashAdViewModel;
import com.tencent.tads.main.ITadView;

public abstract class BaseRealtimeAdActivity<VM extends SplashAdViewModel> extends TvBaseBackActivity {
    private ViewGroup adContainer;
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            BaseRealtimeAdActivity.this.finish();
        }
    };
    private VM viewModel;

    /**
     * The timeout is cancelled as soon as a non-null ITadView arrives, even when its inner view is
     * null; in that case the container is left empty and the activity stays open.
     */
    private void showAdView(ITadView iTadView) {
        if (iTadView != null && this.adContainer != null) {
            MainThreadUtils.removeCallbacks(this.timeoutRunnable);
            this.adContainer.removeAllViews();
            View view = iTadView.getView();
            if (view == null) {
                TVCommonLog.w(getClass().getSimpleName(), "onAdStart: actual view is null");
                return;
            }
            // The ad fills the container (-1 is MATCH_PARENT) and takes focus so key events reach
            // it.
            this.adContainer.addView(view, -1, -1);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    protected abstract Class<VM> getViewModelClass();

    /**
     * Looked up once and cached; ViewModelProviders scopes the instance to this activity.
     */
    protected VM getViewModel() {
        if (this.viewModel == null) {
            this.viewModel = (VM) ViewModelProviders.of(this).get(getViewModelClass());
        }
        return this.viewModel;
    }

    protected void onAdResumeEnd(Integer num) {
        // Any non-null status ends the activity, and null values are ignored.
        if (num != null) {
            TVCommonLog.i(getClass().getSimpleName(), "resume ad ends: " + num);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activityRealtimeAd);
        this.adContainer = (ViewGroup) findViewById(R.id.adContainer);
        SplashAdViewModel viewModel = getViewModel();
        viewModel.getViewLiveData().observe(this, iTadView -> showAdView(iTadView));
        viewModel.getStatusLiveData().observe(this, this::onAdResumeEnd);
        viewModel.requestSplashAd();
        MainThreadUtils.postDelayed(this.timeoutRunnable, 3000L);
    }

    @Override
    protected void onDestroy() {
        MainThreadUtils.removeCallbacks(this.timeoutRunnable);
        ViewGroup viewGroup = this.adContainer;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Because the activity finishes on stop, the ad never resumes after it leaves the
        // foreground.
        super.onStop();
        finish();
    }
}
