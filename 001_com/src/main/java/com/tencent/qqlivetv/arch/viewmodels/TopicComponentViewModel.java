/*
 * Drives a topic or playlist screen through data-binding observables. init picks a data model from
 * the "action_id" entry of the value map and registers this object as its status listener; the
 * model then calls onStatusChanged, which fills the bound title, subtitle, item list and
 * visibility flags. Selecting a row near the end of the loaded items asks the model for more, and
 * clicking an item starts its Action through FrameManager and sends a click report. The first
 * loaded or empty result records the page path and sends one show or empty report. init must run
 * before anything else is used, and onDestroy detaches the model and unbinds any helpers that were
 * created.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import androidx.databinding.Observable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.widget.command.RowSelectCommand;
import com.lanvenex.video.widget.command.ViewHolderCommand;
import com.tencent.qqlive.utils.TVErrorTips;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import app.lifecycle.LifecycleViewModel;
import com.tencent.qqlivetv.arch.viewmodels.data.PlistDataModel;
import com.tencent.qqlivetv.arch.viewmodels.data.TopicDataModel;
import com.tencent.qqlivetv.arch.viewmodels.data.TopicFrameDataModel;
import com.tencent.qqlivetv.arch.viewmodels.data.TopicReporter;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import app.adapter.RecyclerItemEventListener;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Implementing TopicStatusListener lets the data model push its status codes into onStatusChanged.
 */
public class TopicComponentViewModel extends LifecycleViewModel implements TopicStatusNotifier.TopicStatusListener {
    public final ObservableField<String> title = new ObservableField<>();

    public final ObservableField<String> subtitle = new ObservableField<>();

    /**
     * Starts true so a loading state shows before any result; every status callback clears it, and
     * the error view's retry sets it again.
     */
    public final ObservableBoolean loading = new ObservableBoolean(true);

    public final ObservableBoolean showHeader = new ObservableBoolean(true);

    public final ObservableBoolean showSubtitle = new ObservableBoolean();

    public final ObservableBoolean showError = new ObservableBoolean(false);

    public final ObservableBoolean showNoData = new ObservableBoolean();

    /**
     * Stays false until the header background drawable first reports a property change, as wired
     * in showHeaderInfo.
     */
    public final ObservableBoolean focusEnabled = new ObservableBoolean(false);

    /**
     * Replaced in full from dataModel.getItems() on statuses 1 and 2, and emptied when there is no
     * data.
     */
    public final ObservableList<ItemInfo> items = new ObservableArrayList<>();

    public final CssNetworkDrawable imageDrawable = new CssNetworkDrawable();

    /**
     * Bound to the list's row selection; it only forwards to onRowSelect, which may prefetch more
     * rows.
     */
    public final RowSelectCommand<RecyclerView, RecyclerView.ViewHolder, Integer, Integer> rowSelectListener = new RowSelectCommand<>(
            (rv, vh, row, pos) -> onRowSelect(rv, vh, row, pos)
    );

    public final ViewHolderCommand<RecyclerView.ViewHolder> holderClickListener = new ViewHolderCommand<>(
            (vh) -> onTopicClick(vh)
    );

    /**
     * Runs the base click handling first, then hands the holder to holderClickListener, which ends
     * in onTopicClick.
     */
    public final RecyclerItemEventListener topicListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh) {
            super.onItemClick(vh);
            holderClickListener.execute(vh);
        }
    };

    /**
     * Set by init and held weakly, so get() can return null once the context is gone; the click,
     * toast and back paths check for that.
     */
    public WeakReference<Context> contextRef;

    /**
     * Look-ahead distance for prefetching in onRowSelect, also passed to dataModel.init; both
     * accepted action ids set it to 9.
     */
    private int pageSize = 9;

    /**
     * Stays null until init finds a supported action id, and every method that uses it depends on
     * that.
     */
    public TopicDataModel dataModel;

    private String pageId;

    private ErrorViewModel errorHelper;
    private FooterHelper footerHelper;
    /**
     * Remains true until a status 1, 2 or 3 arrives, so the show or empty report goes out at most
     * once; error statuses leave it set.
     */
    private boolean firstLoad = true;
    private boolean pathRecorded = false;
    /**
     * Keeps showHeaderInfo from adding a second callback to imageDrawable when the header is
     * refreshed.
     */
    private boolean headerCallbackAdded = false;

    public TopicComponentViewModel(Application app) {
        super(app);
    }

    private void onRowSelect(RecyclerView parent, RecyclerView.ViewHolder holder, Integer row, Integer position) {
        TVCommonLog.i("TopicComponentViewModel", "onRowSelect position "+row+" subposition "+position);
        // Ignores a selection before init and any row outside the currently loaded count.
        if (dataModel == null || row < 0 || row >= dataModel.getCount()) {
            return;
        }
        // Prefetches once the selected row is within pageSize of the end: with 18 items and
        // pageSize 9, row 10 gives 19 > 18 and requests 19, while row 9 gives 18, which is not
        // greater, so nothing is requested.
        if (!dataModel.isLoadFinished() && row + pageSize > dataModel.getCount()) {
            dataModel.requestData(row + pageSize);
        }
    }

    private void onTopicClick(RecyclerView.ViewHolder vh) {
        TVCommonLog.i("TopicComponentViewModel", "onTopicClickCommand " + (vh == null ? "null" : vh));
        if (vh == null) {
            return;
        }
        // The cast expects every holder in this list to be a TopicViewHolder; any other type
        // throws ClassCastException here.
        TopicViewHolder holder = (TopicViewHolder) vh;
        Action action = holder.getViewModel().getAction();
        // Nothing happens when the clicked item carries no Action or when the context has already
        // been collected.
        if (action == null || contextRef.get() == null) {
            TVCommonLog.i("TopicComponentViewModel", "clicked topic action = " + action + " mContextRef.get() " + contextRef.get());
            return;
        }
        // The stored context is cast to Activity, because FrameManager starts the Action from an
        // Activity.
        FrameManager.getInstance().startAction((Activity) contextRef.get(), action.getActionId(), ActionValueUtils.toActionValueMap(action));
        // The report kind follows the concrete data model type, which is the same type that
        // decides the path name in recordPath.
        if (dataModel instanceof PlistDataModel) {
            TopicReporter.reportPlistClick(dataModel.getTopicId(), dataModel.hasSubtitle(), holder.getViewModel().getReportInfo());
        } else if (dataModel instanceof TopicFrameDataModel) {
            TopicReporter.reportTopicClick(dataModel.getTopicId(), dataModel.hasSubtitle(), holder.getViewModel().getReportInfo());
        }
    }

    /**
     * Context and pageId are stored before the checks, so they stay set even when no data model is
     * created.
     */
    public void init(Context context, ActionValueMap valueMap, String pageId) {
        this.contextRef = new WeakReference<>(context);
        this.pageId = pageId;
        if (valueMap == null) {
            TVCommonLog.i("TopicComponentViewModel", "mValueMap == null, need set before startActivity");
            return;
        }
        ActionValue actionIdValue = valueMap.get("action_id");
        if (actionIdValue == null) {
            TVCommonLog.i("TopicComponentViewModel", "actionIdValue == null, need set before startActivity");
            return;
        }
        // Action id 57 selects PlistDataModel and 6 selects TopicFrameDataModel; any other id
        // returns with dataModel left null.
        int actionId = (int) actionIdValue.getIntVal();
        if (actionId == 57) {
            dataModel = new PlistDataModel();
            pageSize = 9;
        } else if (actionId == 6) {
            dataModel = new TopicFrameDataModel();
            pageSize = 9;
        } else {
            TVCommonLog.i("TopicComponentViewModel", "this action_id " + actionId + " should not launch this activity");
            return;
        }
        dataModel.init(valueMap, pageSize);
        // From this point the model's status changes arrive in onStatusChanged.
        dataModel.setStatusListener(this);
    }

    /**
     * Asks the model to load starting at the given position; before a successful init it only
     * logs.
     */
    public void selectIndex(int position) {
        if (dataModel != null) {
            dataModel.requestData(position);
        } else {
            TVCommonLog.i("TopicComponentViewModel", "mDataModel == null");
        }
    }

    @Override
    public void onStatusChanged(int status) {
        loading.set(false);
        switch (status) {
            case 1:
                showNoData.set(false);
                showError.set(false);
                // Clear followed by addAll replaces the whole list rather than merging pages, so
                // the model's getItems() must return every item loaded so far.
                items.clear();
                items.addAll(dataModel.getItems());
                title.set(dataModel.getTitle());
                subtitle.set(dataModel.getSubtitle());
                showHeaderInfo();
                break;
            case 2:
                items.clear();
                items.addAll(dataModel.getItems());
                break;
            case 3:
                showNoDataState();
                break;
            case 4:
                showErrorState(dataModel.getErrorData());
                break;
            default:
                showErrorState(dataModel.getErrorData());
                break;
        }
        // recordPath runs on every callback while firstLoad is true, but its own flag limits it to
        // one path entry.
        if (firstLoad && dataModel != null) {
            recordPath();
            // Only a loaded or empty result ends the first-load phase; after an error followed by
            // a successful retry, the show report is still sent.
            if (status == 1 || status == 2) {
                if (dataModel instanceof PlistDataModel) {
                    TopicReporter.reportPlistShow(dataModel.getTopicId(), dataModel.hasSubtitle());
                } else if (dataModel instanceof TopicFrameDataModel) {
                    TopicReporter.reportTopicShow(dataModel.getTopicId(), dataModel.hasSubtitle());
                }
                firstLoad = false;
            } else if (status == 3) {
                if (dataModel instanceof PlistDataModel) {
                    TopicReporter.reportPlistEmpty(dataModel.getTopicId(), dataModel.hasSubtitle());
                } else if (dataModel instanceof TopicFrameDataModel) {
                    TopicReporter.reportTopicEmpty(dataModel.getTopicId(), dataModel.hasSubtitle());
                }
                firstLoad = false;
            }
        }
    }

    /**
     * Removes any existing entry under pageId before adding a new one, so the recorder holds one
     * path for this page, and the pathRecorded flag makes it run once per instance.
     */
    private void recordPath() {
        if (pathRecorded) {
            return;
        }
        PathRecorder.getInstance().removePath(pageId);
        if (dataModel instanceof PlistDataModel) {
            // The field pageId is the recorder key, while getPageId() supplies the model's own
            // page name.
            PathRecorder.getInstance().addPath(pageId, "plist", PathType.ACTIVITY, getPageId());
        } else if (dataModel instanceof TopicFrameDataModel) {
            PathRecorder.getInstance().addPath(pageId, "TopicNewFrame", PathType.ACTIVITY, getPageId());
        }
        pathRecorded = true;
    }

    /**
     * Returns an empty string before init or when init did not create a model.
     */
    public String getPageId() {
        if (dataModel == null) {
            return "";
        }
        return dataModel.getPageName();
    }

    /**
     * Called only for status 1, when dataModel is set; an empty background URL hides the header
     * instead of loading an image.
     */
    private void showHeaderInfo() {
        if (!TextUtils.isEmpty(dataModel.getBackgroundUrl())) {
            showHeader.set(true);
            // Focus becomes possible only after the background drawable reports a change. The
            // callback is added only the first time the header is shown.
            if (!headerCallbackAdded) {
                headerCallbackAdded = true;
                imageDrawable.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        focusEnabled.set(true);
                    }
                });
            }
            // The URL is set after the callback is registered, so the resulting drawable change
            // turns focusEnabled on.
            imageDrawable.setUrl(dataModel.getBackgroundUrl());
        } else {
            showHeader.set(false);
        }
        showSubtitle.set(dataModel.hasSubtitle());
    }

    /**
     * A null error is replaced with a default TVErrorData so its type, code and message can be
     * read below.
     */
    private void showErrorState(TVErrorUtil.TVErrorData tvErrorData) {
        if (tvErrorData == null) {
            tvErrorData = new TVErrorUtil.TVErrorData();
        }
        // When items are already shown, the header and an in-page error view stay on screen; with
        // no data, the user gets a no-network prompt or a toast instead.
        if (dataModel.hasData()) {
            showHeader.set(true);
            getErrorHelper().updateViewData(tvErrorData);
            showError.set(true);
        } else {
            if (!TvBaseHelper.isNetworkAvailable()) {
                showNoNetwork();
                return;
            }
            TVErrorTips.ErrorTipData bean = TVErrorTips.getInstance().getErrorTips(
                    tvErrorData.errType, tvErrorData.errCode);
            // For example, tip title "T", errType 1, errCode 2 and an empty errMsg give "T(1,2)"
            // followed by the tip subtitle; Locale.US keeps the digits ASCII.
            String msg = String.format(Locale.US, "%s(%d,%d)%s",
                    bean == null ? "" : bean.title,
                    tvErrorData.errType,
                    tvErrorData.errCode,
                    TextUtils.isEmpty(tvErrorData.errMsg)
                            ? (bean == null ? "" : bean.subTitle)
                            : tvErrorData.errMsg);
            TvBaseHelper.showToast(msg);
        }
    }

    /**
     * The model is released and its listener cleared, so no status callback reaches this object
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataModel != null) {
            dataModel.release();
            dataModel.setStatusListener((TopicStatusNotifier.TopicStatusListener) null);
        }
        if (errorHelper != null) {
            WeakReference<TVLifecycleOwner> host = getOwner();
            // Each helper is unbound only if its lazy getter created it, and the owner passed is
            // null when none is held.
            errorHelper.unbind(host == null ? null : host.get());
        }
        if (footerHelper != null) {
            WeakReference<TVLifecycleOwner> host = getOwner();
            footerHelper.unbind(host == null ? null : host.get());
        }
    }

    /**
     * Hides the header and clears the list but leaves showError as it was.
     */
    private void showNoDataState() {
        items.clear();
        showHeader.set(false);
        showNoData.set(true);
    }


    private void showNoNetwork() {
        // When TvBaseHelper.getPt() equals "KK", a broadcast replaces the toast; otherwise the
        // toast is skipped if the context is gone.
        if (TextUtils.equals(TvBaseHelper.getPt(), "KK")) {
            TvBaseHelper.sendBroadcast("com.lanvenex.show_no_network_prompt");
        } else {
            if (contextRef.get() != null) {
                TvBaseHelper.showToast(contextRef.get().getString(R.string.network_not_available));
            }
        }
    }

    /**
     * Created lazily on first request, so onDestroy unbinds it only when it exists.
     */
    public FooterHelper getFooterHelper() {
        if (footerHelper == null) {
            footerHelper = new FooterHelper();
        }
        return footerHelper;
    }

    /**
     * Created lazily along with its button callback; showErrorState calls this the first time an
     * error appears while data is shown.
     */
    public ErrorViewModel getErrorHelper() {
        if (errorHelper == null) {
            errorHelper = new ErrorViewModel();
            errorHelper.setErrorCallback(new DefaultErrorViewCallback() {
                @Override
                protected void onLeftButtonUnhandled(CommonErrorView view, ErrorButton btnText) {
                    BtnType btnType = BtnType.fromErrorButton(btnText);
                    // Retry hides the error view, requests again from position 0 and shows loading
                    // until the next status callback.
                    if (btnType == BtnType.BTN_RETRY) {
                        showError.set(false);
                        dataModel.requestData(0);
                        loading.set(true);
                    } else if (btnType == BtnType.BTN_BACK) {
                        // Back goes through the Activity's onBackPressed, and only when the
                        // context is still alive and is an Activity.
                        Activity activity = ActionValueUtils.castIfInstance(contextRef != null ? contextRef.get() : null, Activity.class);
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    } else {
                        TVCommonLog.i("TopicComponentViewModel", "onLeftBtnClickedBackend: unHandle: " + btnText);
                    }
                }

                // The right button handles only Back; every other button type is just logged.
                @Override
                public void onRightButtonUnhandled(CommonErrorView view, ErrorButton btnText) {
                    BtnType btnType = BtnType.fromErrorButton(btnText);
                    if (btnType == BtnType.BTN_BACK) {
                        Activity activity = ActionValueUtils.castIfInstance(contextRef != null ? contextRef.get() : null, Activity.class);
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    } else {
                        TVCommonLog.i("TopicComponentViewModel", "onRightBtnClickedBackend: unHandle: " + btnText);
                    }
                }
            });
        }
        return errorHelper;
    }
}
