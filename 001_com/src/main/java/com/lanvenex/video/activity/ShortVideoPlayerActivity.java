/*
 * Runs a full-screen immersive short-video player page. onCreate reads an ActionValueMap from the
 * intent extra "extra_data" and finishes at once if it is absent. Otherwise it marks the player
 * model playable, subscribes to its error data, enables the player layer and hands the map to
 * initParams and loadData. Error data flows through errorObserver: a non-null value fills and
 * binds a lazily built ErrorViewModel inside error_container, while null unbinds it. On back, the
 * player layer is moved to the activity's anchor before the inherited back handling runs.
 */
package com.lanvenex.video.activity;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.datong.ReportHelper;
import com.tencent.qqlivetv.drama.fragment.ImmersePlayController;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorActionListener;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.shortvideo.ShortVideoPlayModel;
import com.tencent.qqlivetv.utils.DebugHelper2;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import app.config2.PlayerAnchorHelper;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

public class ShortVideoPlayerActivity extends BasePlayerActivity<ShortVideoPlayModel> {

    private static final String TAG = "ShortVideoPlayerActivity";

    protected void setupPlayer() {
        // do nothing
    }

    private ShortVideoPlayModel playerModel = null;

    /**
     * Registered in onCreate with the activity as lifecycle owner; showOrHideError treats null as
     * "no error", so posting null to the model's error data clears the error view.
     */
    private final Observer<TVErrorUtil.TVErrorData> errorObserver  = new Observer<TVErrorUtil.TVErrorData>() {
        @Override
        public void onChanged(TVErrorUtil.TVErrorData tvErrorData) {
            showOrHideError(tvErrorData);
        }

        public void showOrHideError(TVErrorUtil.TVErrorData errorData) {
            if (errorData != null) {
                showError(errorData);
            } else {
                hideError2();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_short_video_player);
        ActionValueMap data = IntentUtils.getActionValueMapExtra(getIntent(), "extra_data");
        // Without the extra nothing is initialised: the activity finishes and returns before
        // playerModel is assigned or the observer is registered.
        if (data == null) {
            TVCommonLog.i(TAG, "onCreate: extraData is empty");
            finish();
            return;
        }

        playerModel = getPlayerModel();
        playerModel.updatePlayable(true);
        // The observer is attached before initParams and loadData run, so errors they post reach
        // the error view.
        playerModel.getErrorData().observe(this, errorObserver);
        enablePlayerLayer();
        playerModel.initParams(data);
        playerModel.loadData(data);

        // Uses the same PlayerType that getSinglePlayerType returns, short_video_immerse.
        ImmersePlayController.injectPlayController(this, PlayerType.short_video_immerse);

        ReportHelper.setPageParam(this, "full_play_type", "video");
        ReportHelper.setPageParam(this, "is_change_over", "1");
    }

    @Override
    public PlayerType getSinglePlayerType() {
        return PlayerType.short_video_immerse;
    }

    @Override
    protected String getPathName() {
        // The log tag doubles as the page path name.
        return TAG;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugHelper2.watchFocus2(this);
    }

    @Override
    protected String getDTReportPageId() {
        return "page_full_screen";
    }

    @Override
    public void onBackPressed() {
        // Runs first so the player layer is re-anchored before the inherited back handling.
        exitToAnchor();
        super.onBackPressed();
    }

    /**
     * Leaves the layer untouched when either the player layer or the activity anchor is null.
     */
    private void exitToAnchor() {
        PlayerLayer playerLayer = getPlayerLayer();
        if (playerLayer == null) {
            return;
        }
        Anchor anchor = PlayerAnchorHelper.getActivityAnchor(this);
        if (anchor == null) {
            return;
        }
        playerLayer.setAnchor(anchor);
    }

    private ErrorViewModel errorViewModel;

    /**
     * Builds the model once against error_container; on every call the root view is re-added to
     * that container when it has no parent, so a detached view is put back before use.
     */
    private ErrorViewModel getErrorViewModel() {
        if (errorViewModel == null) {
            errorViewModel = new ErrorViewModel();
            errorViewModel.initView((ViewGroup) findViewById(R.id.error_container));
        }
        if (errorViewModel.getRootView() != null && errorViewModel.getRootView().getParent() == null) {
            ((ViewGroup) findViewById(R.id.error_container)).addView(errorViewModel.getRootView());
        }
        return errorViewModel;
    }

    /**
     * Updates the data, binds to the activity and sets the retry listener on the same cached
     * model, then requests focus on the root view so key input moves to the error view.
     */
    public void showError(TVErrorUtil.TVErrorData errorData) {
        Log.d(TAG, "showError() called with: errorData = [" + errorData + "]");
        getErrorViewModel().updateViewData(errorData);
        getErrorViewModel().bind(this);
        getErrorViewModel().setErrorCallback(errorListener);
        if (getErrorViewModel() != null && getErrorViewModel().getRootView() != null) {
            getErrorViewModel().getRootView().requestFocus();
        }
    }


    /**
     * 隐藏错误页面
     */
    private void hideError2() {
        Log.d(TAG, "hideError() called");
        // A no-op when no error was ever shown or the view is not currently showing.
        if (errorViewModel != null) {
            if (errorViewModel.isShowing()) {
                getErrorViewModel().unbind(this);
            }
        }
    }

    /**
     * Left and right buttons are treated alike: only a button whose BtnType is BTN_RETRY triggers
     * retryPage, and other types are ignored here.
     */
    private final ErrorActionListener errorListener = new DefaultErrorViewCallback() {
        @Override
        protected void onRightButtonUnhandled(CommonErrorView errorView, ErrorButton button) {
            if (BtnType.fromErrorButton(button) == BtnType.BTN_RETRY) {
                retryPage();
            }
        }

        @Override
        protected void onLeftButtonUnhandled(CommonErrorView commonErrorView, ErrorButton button) {
            if (BtnType.fromErrorButton(button) == BtnType.BTN_RETRY) {
                retryPage();
            }
        }
    };


    private void retryPage() {
        TVCommonLog.i(TAG, "doPageRetry: ");
    }
}
