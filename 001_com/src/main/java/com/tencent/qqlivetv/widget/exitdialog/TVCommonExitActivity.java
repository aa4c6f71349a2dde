/*
 * Shows a full-screen exit/retention dialog page on a TV app and reports back through the activity
 * result. onCreate reads an "actionId" extra, takes the matching DialogPageModel from
 * ExitDialogHelper and binds its ExitLineDataAdapter to a VerticalRowView through a
 * HomeLineAdapter; if there is no model, the adapter has another type, or it has no sections, the
 * activity finishes at once. Data callbacks from the adapter post a UI refresh to the main thread,
 * which re-notifies the view adapter, resets the window background and re-applies report
 * parameters. Item clicks are dispatched by action id: one path sets result -1 (RESULT_OK) to exit
 * the app, others set 0 and close, and the rest start a frame action. EventBus events can swap the
 * window background or refresh the model once.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import hook.ActivityHooker;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleObserver;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.HomeLineAdapter;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.lanvenex.video.R;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.viewmodels.AbstractItemPresenter;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.BaseGridRowViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;

import java.util.ArrayList;

import app.follow.event.IconHolder;
import app.follow.event.PassThroughTwentyThree;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pagedata.DialogPageModel;
import app.pagedata.PageLoadListener;

public class TVCommonExitActivity extends BasePlayerActivity {

    public Context mContext = null;
    /**
     * Read from the intent extra "actionId" with -1 as default; it selects the dialog model, keys
     * the frequency report and is returned by getActionId.
     */
    private int actionId;
    public HomeLineAdapter mViewAdapter;
    public VerticalRowView mVerticalRowView;
    public ExitLineDataAdapter mDataAdapter;
    /**
     * One pool is shared by the HomeLineAdapter and the VerticalRowView so item views can be
     * reused between them.
     */
    private ModelRecycledPool recycledPool;
    private final PageLoadListener dataListener = new PageDataListener();
    private DialogPageModel exitModel;
    /**
     * Guards onDialogRefreshEvent so exitModel.refresh() runs at most once per activity instance,
     * however many refresh events arrive.
     */
    private boolean hasRefreshed = false;
    /**
     * Set only by doExitAPPEvent and cleared in onResume; onStop reads it to decide whether to
     * overwrite the result with RESULT_CANCELED.
     */
    private boolean exitingApp = false;


    /**
     * Used as the log tag throughout and returned by getPathName.
     */
    protected static String pathName = "TVCommonExitActivity";

    @Override
    protected String getPathName() {
        return pathName;
    }

    /**
     * Registered on mDataAdapter in onCreate; every callback that changes the UI posts its work to
     * the main thread instead of touching views directly.
     */
    private class PageDataListener implements PageLoadListener {

        private void refreshUi() {
            VerticalRowView.OuterAdapter outerAdapter = mViewAdapter;
            if (outerAdapter != null) {
                outerAdapter.notifyDataChanged();
            }

            postInitUi();
        }

        @Override
        public void onSectionsLoaded(ArrayList<SectionInfo> list, int focusLine, int focusItem, int smoothScroll, int sectionHeaderFlag, DTReportInfo reportInfo) {

            // Reference comparison: the same list instance is skipped, but a new list with equal
            // contents still triggers a refresh.
            if (mDataAdapter != null && mDataAdapter.getSections() == list) {
                TVCommonLog.i(pathName, "onPageDataGet sectionInfo no change");
                return;
            }
            if (mVerticalRowView != null) {
                // Removing before posting collapses repeated loads into a single pending run of
                // mUpdateUiRunnable.
                mVerticalRowView.removeCallbacks(mUpdateUiRunnable);
                mVerticalRowView.post(mUpdateUiRunnable);
            } else {
                // Used when a load arrives while no row view exists.
                ThreadPoolUtils.postRunnableOnMainThread(mUpdateUiRunnable);
            }
        }

        @Override
        public void onSectionsUpdated(ArrayList<SectionInfo> updatedSections, ArrayList<SectionInfo> updatedComponentSections) {
            // Both argument lists are ignored; any update causes a full notify plus background
            // reset.
            ThreadPoolUtils.postRunnableOnMainThread(this::refreshUi);
        }

        /**
         * Load errors and completion leave the dialog as it is.
         */
        @Override
        public void onLoadError(TVRespErrorData error) {
        }

        @Override
        public void onLoadComplete() {

        }
    }

    /**
     * Runs on the main thread after a new section list arrives; it re-applies page report params
     * so they follow the adapter's current reportInfo, not the one set in onCreate.
     */
    public final Runnable mUpdateUiRunnable = new Runnable() {

        @Override
        public void run() {

            if (mViewAdapter != null) {
                mViewAdapter.notifyDataChanged();
            }

            postInitUi();
            if (mDataAdapter != null && mDataAdapter.reportInfo != null) {
                DatongReportHelper.setPageParams(TVCommonExitActivity.this, mDataAdapter.reportInfo.reportData);
            }
        }
    };

    private void setWindowBackground() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(DrawableGetter.getColor(R.color.exitWindowBackground)));
        }
    }

    /**
     * Posted rather than called directly, so the background reset runs after the current
     * main-thread work such as the notify above.
     */
    public void postInitUi() {
        ThreadPoolUtils.postRunnableOnMainThread(this::setWindowBackground);
    }

    /**
     * 焦点到达上下边界时播放回弹动画
     */
    private static boolean handleBoundary(View v, int section) {
        // Only vertical boundaries animate and return true; any other direction returns false.
        if (section == View.FOCUS_DOWN) {
            BoundItemAnimator.animate(v, BoundItemAnimator.Boundary.DOWN);
            return true;
        } else if (section == View.FOCUS_UP) {
            BoundItemAnimator.animate(v, BoundItemAnimator.Boundary.UP);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 26 and only for a translucent activity is ActivityHooker.fixOrientation
        // applied; its result is logged.
        if (Build.VERSION.SDK_INT == 26) {
            if (ActivityHooker.isActivityTranslucent(this)) {
                boolean changed = ActivityHooker.fixOrientation(this);
                TVCommonLog.i(pathName, "onCreate fixOrientation when Oreo, result = " + changed);
            }
        }
        setContentView(ResourceIds2.activityTvCommonExit);
        DatongReportHelper.setPageIdOnMain(this, "page_toast_detention");
        mContext = this;
        actionId = getIntent().getIntExtra("actionId", -1);
        // A null model or a non-ExitLineDataAdapter falls through to the else branch, which
        // finishes without building views.
        exitModel = ExitDialogHelper.getInstance().getDialog(actionId);
        if (exitModel != null && exitModel.getDataAdapter() instanceof ExitLineDataAdapter) {
            mDataAdapter = (ExitLineDataAdapter) exitModel.getDataAdapter();
            // Finishing here leaves mViewAdapter and mVerticalRowView null, so onDestroy skips
            // their teardown.
            if (mDataAdapter.isSectionsEmpty()) {
                finish();
                return;
            }
            // The listener is attached before the row view is found, so an early callback takes
            // the ThreadPoolUtils path in onSectionsLoaded.
            mDataAdapter.setListener(dataListener);
            if (mDataAdapter != null && mDataAdapter.reportInfo != null) {
                DatongReportHelper.setPageParams(this, mDataAdapter.reportInfo.reportData);
            }
            recycledPool = ModelRecycleUtils.getRecycledPool(this);
            mViewAdapter = new HomeLineAdapter(this, mDataAdapter, "", recycledPool);
            mViewAdapter.setWrapContent(true);
            mViewAdapter.setOnItemClickListener(itemClickListener);
            mVerticalRowView = (VerticalRowView) findViewById(R.id.exitRowView);
            mVerticalRowView.setRecycledViewPool(recycledPool);
            mVerticalRowView.setAdapter(mViewAdapter);
            mVerticalRowView.setBoundaryListener(boundaryListener);
            // Initial focus is set only after the first layout pass, when the row view has
            // children to select.
            mVerticalRowView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            setWindowBackground();
            // Greenrobot EventBus throws if a subscriber registers twice, hence the check.
            if (!InterfaceTools.getEventBus().isRegistered(this)) {
                InterfaceTools.getEventBus().register(this);
            }
            // Reached only after the dialog was fully set up, so early-finish paths do not count
            // toward frequency control.
            ExitDialogHelper.getInstance().reportFreqCtrl(actionId);
        } else {
            finish();
            return;
        }
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Listeners and the adapter are detached so the adapter and row view stop referencing this
        // activity after destroy.
        super.onDestroy();
        InterfaceTools.getEventBus().unregister(this);
        BaseGridRowViewModel homeAdapter = mViewAdapter;
        if (homeAdapter != null) {
            homeAdapter.setSelectListener(null);
            homeAdapter.setOnItemClickListener(null);
        }
        if (mVerticalRowView != null) {
            mVerticalRowView.setBoundaryListener(null);
            mVerticalRowView.setOnLongScrollingListener(null);
            mVerticalRowView.setAdapter((RecyclerView.Adapter) null);
        }
        // Runs on every destroy, including the early finish paths in onCreate.
        ExitDialogHelper.getInstance().setShowing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitActivityBgChangeEvent(IconHolder iconHolder) {
        Window window = this.getWindow();
        if (window != null) {
            // The event's drawable replaces the plain color background, and the mask view is then
            // made visible over it.
            window.setBackgroundDrawable(iconHolder.icon);
            ImageView v = (TVCompatImageView) findViewById(R.id.exitBackgroundMaskView);
            ViewCompat.setBackground(v, DrawableGetter.getDrawable(R.drawable.exitBackgroundMask));
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets result 0 and finishes before the default back handling runs.
        doDismissDialogEvent();
        super.onBackPressed();
    }

    public void doDismissDialogEvent() {
        // 0 equals RESULT_CANCELED; doExitAPPEvent uses -1, which equals RESULT_OK.
        this.setResult(0);
        finish();
    }

    public void doExitAPPEvent() {
        exitingApp = true;
        this.setResult(-1);
        finish();
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    /**
     * Jumps after a started action close the dialog the same way a dismiss does.
     */
    public void doJump() {
        doDismissDialogEvent();
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    protected boolean isSupportEasterEggs() {
        return false;
    }

    @Override
    protected boolean isSupportZDialog() {
        return false;
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int line = mDataAdapter.getFocusPosition();
            int item = mDataAdapter.getInitialGroup();
            if (line == -1 || item == -1) {
                line = Math.max(mDataAdapter.getCount() - 1, 0);
                item = 0;
            }
            mVerticalRowView.setSelectedPositionWithSub(line, item);
            // The listener removes itself after the first call so focus is forced only once; below
            // API 16 only the older method name exists.
            if (Build.VERSION.SDK_INT >= 16) {
                mVerticalRowView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            } else {
                mVerticalRowView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
            }
        }
    };

    /**
     * ui组件按钮点击事件触发的功能
     */
    private final AbstractItemPresenter.OnItemClickListener itemClickListener = new AbstractItemPresenter.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, int subPosition) {
            // Assumes every clicked holder from HomeLineAdapter is a ComponentViewHolder; another
            // type would throw ClassCastException.
            ComponentViewHolder holder = (ComponentViewHolder) viewHolder;
            Action action = holder.getViewModel().getAction();
            ActionValueMap actionValueMap = TvVideoUtils.toActionValueMap(action);
            if (action != null) {
                TVCommonLog.i(pathName, "clicked " + position + "_" + subPosition + ",action=" + action.actionId);
                switch (action.actionId) {
                    // 232 exits with result -1 and marks exitingApp so onStop keeps that result.
                    case 232:
                        doExitAPPEvent();
                        break;
                    // 233 reports a "dt_imp" event on the focused view before closing with result
                    // 0.
                    case 233:
                        DatongReportHelper.reportEvent(getCurrentFocus(),DatongReportHelper.getViewParamsOrNull("dt_imp",getCurrentFocus()));
                        doDismissDialogEvent();
                        break;
                    // ActionId.ACTION_LOGOUT (value 90): log out, then close the dialog.
                    case 90:
                        AccountProxy.logout();
                        doDismissDialogEvent();
                        break;
                    // 284 starts the upgrade download and leaves the dialog open.
                    case 284:
                        UpgradePerformer.getInstance().startDownload();
                        break;
                    // Any other id is handed to FrameManager with this activity as context, and
                    // then the dialog closes.
                    default:
                        FrameManager.getInstance().startAction(((Activity) mContext), action.getActionId(), actionValueMap);
                        doJump();
                        break;
                }
            } else {
                TVCommonLog.i(pathName, "[framemgr] clicked " + position + "_" + subPosition + " action = null");
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogRefreshEvent(PassThroughTwentyThree passThroughTwentyThree) {
        if (exitModel != null && !hasRefreshed) {
            exitModel.refresh();
            hasRefreshed = true;
        }
    }

    /**
     * Forwards row-view boundary hits to handleBoundary for the bounce animation.
     */
    private final BoundaryHelper.BoundaryListener boundaryListener = (v, direction) -> handleBoundary(v, direction);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener is notified on the back key's ACTION_DOWN, before super.onKeyDown applies
        // the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (onBackClickListener != null) {
                    onBackClickListener.onBackClick();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds a single listener; each call to the setter replaces it, and null clears it.
     */
    private OnBackClickListener onBackClickListener;

    public void setOnOnbackClickListener(OnBackClickListener onOnbackClickListener) {
        this.onBackClickListener = onOnbackClickListener;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears exitingApp so that only a doExitAPPEvent after the latest resume keeps the OK
        // result at stop.
        exitingApp = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 启动其他activity时，给予结果弹窗取消；启动app时(doExitAPPEvent())给予OK
        if (!exitingApp) {
            setResult(RESULT_CANCELED, getIntent());
        }
    }
}
