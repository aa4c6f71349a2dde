/*
 * Base model for a list item. It binds data to a view and resolves the item's action, extra data
 * and report info from one of two sources: a OneRefreshViewInfo found through DataEngineManager by
 * scene, scene id and a key, or a deprecated ItemInfo. The OneRefreshViewInfo wins whenever it is
 * set. setViewInfo subscribes the model to the report engine, and onChanged notices then flow
 * through refreshReportInfo, which swaps the report info, replaces the ad callback and writes
 * report params onto the root view. Lifecycle start and stop register and unregister the model as
 * a voice target. onShow runs onBindRefresh and onHide calls onRefreshRequested once afterwards.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.cache.FocusPrefetchBase;
import app.cache.FocusPrefetchTask;
import app.dataengine.DataEngineManager;
import app.dataengine.DataSource2;
import app.dataengine.OneRefreshEngine;
import app.dataengine.ReportDataEngine;
import app.events.StringChangeListener;
import app.uikit.model.ListenerProxy;
import com.tencent.qqlivetv.uikit.utils.ListenerHelper;
import app.home.layout.TvViewJceConvert;
import app.preload2.PreLoadManager;
import app.schedule.ViewScheduler2;
import app.schedule.WeakConditions;
import app.ui.VoiceControl2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ExperimentInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshAction;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.Recyclable;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import ad.AdViewReportHelper;

import jq.ColorParser;

import collection.ArrayMap2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 视图数据Model的基类
 *
 * @param <T> 绑定的数据类型
 */
public abstract class TvViewModel<T> extends ItemViewModel<T> implements VoiceControl2.VoiceTarget, StringChangeListener {
    /**
     * Guards reads of oneRefreshViewInfo together with engine lookups. Java monitors are
     * reentrant, so setViewInfo can call getReportEngine while it holds the lock.
     */
    private final Object lock = new Object();
    private View.OnFocusChangeListener focusChangeListener;
    private boolean focusScaleEnabled = true;
    private boolean focusScaleFlag = false;
    private float focusScale = 1.1f;
    protected String voiceExtra;
    private int itemIndex = 0;
    /**
     * Volatile, because several readers such as getView, resolveAction and getReportInfo read it
     * without taking the lock.
     */
    private volatile OneRefreshViewInfo oneRefreshViewInfo;//视图信息
    private volatile OneRefreshReportInfo oneRefreshReportInfo;//视图上报信息
    //刚初始化的标志
    private boolean initialFlag = true;
    //是否需要刷新的标志
    private boolean refreshFlag = true;
    /**
     * The ad callback currently added to eventHelper. boundId holds its id so the helper can
     * remove it later.
     */
    private AdViewModelCallback activeHandle;
    //组合事件处理
    private final CompositeFocusListener eventHelper = new CompositeFocusListener();
    /**
     * -1 means no ad callback has been registered. Any other value is also written onto the root
     * as its position tag when reporting.
     */
    private int boundId = -1;
    private ModelRecycledPool recycleModel;
    /**
     * Free-form string parameters; disposeLifecycle clears them.
     */
    private final Map<String, String> customParams = new HashMap<>();

    @Deprecated
    private ItemInfo itemInfo;
    /**
     * Set when onBindRefresh has run for a show, and cleared once onHide has called
     * onRefreshRequested.
     */
    private boolean pendingRefresh = false;
    // Set by the card adapter for the holder it activates while binding; cleared when recycled.
    private boolean active = false;
    // Whether the model may be detached from its view by its container, and whether it attaches
    // on its own when its view attaches; cards that manage their player anchor turn both off.
    private boolean detachable = true;
    private boolean autoAttach = true;

    {
        // Runs for every instance when focus prefetch is on. The model goes to PreLoadManager if
        // that is enabled; otherwise registerSelf is scheduled for bind time through a weak
        // condition, which starts a FocusPrefetchTask.
        if (FocusPrefetchBase.isEnabled()) {
            if (PreLoadManager.isEnabled()) {
                PreLoadManager.dispatch(this);
            } else {
                ViewScheduler2.forView(this)
                        .scheduleOnBind(WeakConditions.weakCondition(this, TvViewModel::registerSelf));
            }
        }
    }

    public boolean isAutoBindEnabled() {
        return true;
    }

    /**
     * Binds the data to the view; subclasses call super first and return whether the data was
     * taken.
     */
    protected boolean onUpdateUI(T data) {
        // The base version falls through to ItemViewModel.applyDataInternal, so an onUpdateUI
        // override that calls super still gets the default binding.
        return super.applyDataInternal(data);
    }

    @Override
    protected boolean applyDataInternal(T data) {
        // Sends the base data path into onUpdateUI, so subclasses override onUpdateUI and not this
        // method.
        return onUpdateUI(data);
    }

    /**
     * Turns what the list hands over (grid, item or view info, ...) into the model's data; null
     * when it can't.
     */
    public <Data> T parseData(Data data) {
        return null;
    }

    @Override
    public <Data> T generateData(Data data) {
        // List data reaches the model through parseData; the base returns null for any input.
        return parseData(data);
    }

    /**
     * Hands over data already of the model's type, as a parent model does for its children; it
     * is bound at once.
     */
    public void onDataSet(T data) {
        applyData(data);
    }

    /**
     * The same as onDataSet, under the name lists and panels use.
     */
    public void updateViewData(T data) {
        onDataSet(data);
    }

    /**
     * The same as onDataSet, under the name parent models use.
     */
    public void setData(T data) {
        onDataSet(data);
    }

    /**
     * Sets the title text of models that show one; such subclasses display it (CharSequenceViewModel
     * binds it as its data). Nothing to do in the base.
     */
    public void setTitle(CharSequence title) {
    }

    /**
     * The same as onDataSet, under the name the player poster models use.
     */
    public void bindPlayData(T data) {
        onDataSet(data);
    }

    /**
     * 取消动画并将视图重置为原始状态
     *
     * @param view 待处理的视图
     */
    private static void resetAnimation(View view) {
        VisibilityAnimator.finishScaleAnimator(view);
    }

    public boolean isPrefetchForced() {
        return false;
    }

    /**
     * Always returns true, whether or not a model was passed.
     */
    private static boolean registerSelf(TvViewModel vm) {
        if (vm != null) {
            FocusPrefetchTask.start(vm);
        }
        return true;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    /**
     * The recycled-view cache dropped this model's holder (its bucket was full or trimmed): the
     * model is not bound again, so it lets go of its view's recyclables and its lifecycle owner.
     */
    public void onRemovedFromPool() {
        disposeLifecycle();
    }

    @Override
    public void disposeLifecycle() {
        // Recycles the root if it is Recyclable and clears custom params before the base disposal,
        // while the root is still reachable.
        if (getRootView() instanceof Recyclable) {
            ((Recyclable) getRootView()).recycle();
        }
        clearCustomParams();
        super.disposeLifecycle();
    }

    @Override
    public void attachView(View view) {
        // The base attach runs first so getRootView returns the new view. updateDataBinding reads
        // that view and then sets the focused variable on the same binding.
        super.attachView(view);
        updateDataBinding();
        ViewDataBinding databinding = DataBindingUtil.getBinding(view);
        if (databinding != null) {
            databinding.setVariable(35, focused);
        }
    }

    /**
     * 读取统一视图数据（view）
     *
     * @return 返回指定视图数据
     */
    @Nullable
    public final com.lanvenex.video.data.jce.tvVideoComm.View getView() {
        // A set OneRefreshViewInfo wins even if its view is null; the ItemInfo view is used only
        // when no OneRefreshViewInfo is set.
        if (oneRefreshViewInfo != null) {
            return oneRefreshViewInfo.view;
        } else if (itemInfo != null) {
            return itemInfo.view;
        }
        return null;
    }

    /**
     * Pads the item's root view by the given rect; a padded placeholder also grows by it (see
     * PaddedPlaceholderViewModel).
     */
    public void setPaddingRect(Rect padding) {
        View root = getRootView();
        if (root != null && padding != null) {
            root.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }


    /**
     * 获取模型回收池，未设置时按生命周期获取
     *
     * @return 模型回收池
     */
    public ModelRecycledPool getRecycleModel() {
        // Fetched lazily from the lifecycle owner and cached. onUnbind sets it back to null, so
        // the next call fetches it again.
        if (recycleModel == null) {
            recycleModel = ModelRecycleUtils.getPool(getLifecycleOwner());
        }
        return recycleModel;
    }

    /**
     * 获取当前视图场景对应的上报数据引擎
     *
     * @return 上报数据引擎，可能为null
     */
    protected ReportDataEngine getReportEngine() {
        // Looks up the "DT_REPORT" source for the current scene and scene id. It returns null when
        // no view info is set or the source is not a ReportDataEngine.
        synchronized (lock) {
            if (oneRefreshViewInfo == null) {
                return null;
            }
            DataSource2 source = DataEngineManager.getInstance().query(
                    oneRefreshViewInfo.scene, oneRefreshViewInfo.sceneId, "DT_REPORT");
            if (source instanceof ReportDataEngine) {
                return (ReportDataEngine) source;
            }
            return null;
        }
    }

    /**
     * 请从DTReportInfo获取，Model对应的数据
     *
     * @return ReportInfo
     * @see DTReportInfo
     * @deprecated 请从新的DTReportInfo获取
     */
    @Deprecated
    @Nullable
    public ReportInfo getReportInfo() {
        // With a view info set, this never falls back to ItemInfo, even when no report info has
        // been fetched yet.
        if (oneRefreshViewInfo != null) {
            if (oneRefreshReportInfo == null) {
                return null;
            }
            return oneRefreshReportInfo.reportInfo;
        } else {
            if (itemInfo == null) {
                return null;
            }
            return itemInfo.reportInfo;
        }
    }

    /**
     * 获取上报需要的信息
     *
     * @return ReportInfoList
     * @deprecated 请从新的DTReportInfo获取
     */
    @Deprecated
    public ArrayList<ReportInfo> getReportInfoList() {
        // Always returns a new list, holding either one entry or none.
        ReportInfo reportInfo = getReportInfo();
        ArrayList<ReportInfo> reportInfoList = new ArrayList<>();
        if (reportInfo != null) {
            reportInfoList.add(reportInfo);
        }
        return reportInfoList;
    }

    /**
     * 返回统一刷新框架的ViewInfo对象，可能为null
     */
    public OneRefreshViewInfo getViewInfo() {
        synchronized (lock) {
            return oneRefreshViewInfo;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        final View view = getRootView();
        // Only HiveView roots are reset. The scale animation is finished right away on the main
        // thread; otherwise it is posted to the view.
        if (view instanceof HiveView) {
            ((HiveView) view).reset();
            // animation cancel
            if (MainThreadChecker.isMainThread()) {
                VisibilityAnimator.finishScaleAnimator(view);
            } else {
                view.post(() -> resetAnimation(view));
            }
        }
    }

    public String getVoiceSearchText() {
        // Returns the extra data's "voiceTitle", followed by "," and voiceExtra when that is set.
        // For example, "A" and "B" give "A,B", and a missing title with "B" gives ",B". Calling
        // getExtraData may create an empty extras map.
        if (!isShowing()) return "";
        String title = "";
        Map<String, Value> extraData = getExtraData();
        if (extraData != null) {
            title = TvVideoUtils.getStringValue(extraData, "voiceTitle", "");
        }
        if (!TextUtils.isEmpty(voiceExtra)) {
            title = title + "," + voiceExtra;
        }
        return title;
    }

    protected boolean hasRefreshInfo() {
        return oneRefreshViewInfo != null && oneRefreshReportInfo != null;
    }

    public boolean hasRecycleModel() {
        // Reports only whether a pool was set or cached already; it does no lookup.
        return recycleModel != null;
    }

    public boolean isCurrentStateResumed() {
        // True only if the owner is still referenced and its lifecycle is at least RESUMED. Both
        // outcomes are logged.
        if (getLifecycleOwnerRef() != null) {
            TVLifecycleOwner owner = getLifecycleOwnerRef().get();
            if (owner != null) {
                TVLifecycle lifecycle = owner.getTVLifecycle();
                if (lifecycle.getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
                    TVCommonLog.i("TVViewModel", "isCurrentStateResumed : true");
                    return true;
                }
            }
        }
        TVCommonLog.i("TVViewModel", "isCurrentStateResumed : false");
        return false;
    }

    public boolean isFocusScaleFlag() {
        return focusScaleFlag;
    }

    @Override
    public String getTitle2() {
        // When the voice text is non-empty, the first of the action args "cover_id", "cid" and
        // "id" that is present is appended as ",$cid" plus its strVal, but only for valueType 3.
        // For example, "A" with cover_id "x" gives "A,$cidx".
        String text = getVoiceSearchText();
        if (!TextUtils.isEmpty(text)) {
            Value value = null;
            Action action = resolveAction();
            if (action != null && action.actionArgs != null) {
                if (action.actionArgs.get("cover_id") != null) {
                    value = action.actionArgs.get("cover_id");
                } else if (action.actionArgs.get("cid") != null) {
                    value = action.actionArgs.get("cid");
                } else if (action.actionArgs.get("id") != null) {
                    value = action.actionArgs.get("id");
                }
            }
            if (value != null && value.valueType == 3) {
                text += ",$cid" + value.strVal;
            }
        }
        return text;

    }

    /**
     * 返回是否要为当前View上传数据，默认为true
     */
    public Boolean isReportEnabled() {
        return true;
    }

    @Override
    public String onExecute(String entity, String location) {
        // Returns null when the model is hidden or has no root. Otherwise it requests focus and
        // returns "" at once, and the click follows 500 ms later on the main thread.
        if (!isShowing()) return null;
        Action action = resolveAction();
        if (getRootView() != null) {
            getRootView().requestFocus();
            ThreadPoolUtils.postDelayRunnableOnMainThread(
                    () -> clickAndClearIndex(false, action), 500);
            return "";
        }
        return null;
    }

    @Override
    public String getVoiceKey() {
        if (!isShowing()) {
            return "";
        }
        // Prefers "voiceKey" and falls back to "voiceTitle". It returns "" when the model is
        // hidden or there are no extras.
        StringBuilder keys = new StringBuilder();
        Map<String, Value> extraData = getExtraData();
        if (extraData != null) {
            String tempKeys = TvVideoUtils.getStringValue(extraData, "voiceKey", "");
            if (TextUtils.isEmpty(tempKeys)) {
                keys.append(TvVideoUtils.getStringValue(extraData, "voiceTitle", ""));
            } else {
                keys.append(tempKeys);
            }
            return keys.toString();
        }
        return "";
    }

    @Nullable
    protected AdViewModelCallback createActiveHandle() {
        AdViewModelCallback result;
        // With report info set, the callback is built from the view info and that report info;
        // otherwise it is built from the ItemInfo. The class's simple name is passed in both
        // cases.
        if (oneRefreshReportInfo != null) {
            result = AdViewReportHelper.getInstance().createCallback(getClass().getSimpleName(), getViewInfo(), oneRefreshReportInfo);
        } else {
            result = AdViewReportHelper.getInstance().createCallback(getClass().getSimpleName(), getItemInfo());
        }
        return result;
    }

    public void putCustomParam(String key, String val) {
        // A null key or value is ignored, so getCustomParam never sees a stored null.
        if (key != null && val != null) {
            customParams.put(key, val);
        }
    }

    /**
     * @param action 用于点击模型绑定的跳转Action
     */
    @Deprecated
    protected void setAction(Action action) {
        // With a view info set, the action is written to the "DT_ACTION" engine under the view id
        // and ItemInfo is left alone. If neither info is set, nothing happens.
        if (oneRefreshViewInfo != null) {
            DataSource2 source = DataEngineManager.getInstance().query(
                    oneRefreshViewInfo.scene, oneRefreshViewInfo.sceneId, "DT_ACTION");
            if (source instanceof OneRefreshEngine) {
                ((OneRefreshEngine) source).updateAction(oneRefreshViewInfo.viewid, action);
            }
        } else if (itemInfo != null) {
            itemInfo.action = action;
        }
    }


    @Override
    public boolean getStateFlag(int flag) {
        return super.getStateFlag(flag);
    }

    public void setFocusScaleEnabled(boolean enabled) {
        this.focusScaleEnabled = enabled;
    }

    public boolean isFocusScaleEnabled() {
        return focusScaleEnabled;
    }

    public void setDetachable(boolean detachable) {
        this.detachable = detachable;
    }

    public void setAutoAttach(boolean autoAttach) {
        this.autoAttach = autoAttach;
    }

    /**
     * A model is found by its voice key and title; one that answers the query itself says so.
     */
    @Override
    public boolean isQuerySelf() {
        return false;
    }

    @Override
    public String queryText(String text) {
        return onExecute(text, "");
    }

    /**
     * 设置缩放比例
     */
    public void setFocusScale(float focusScale) {
        // This also clears the focus-scale flag.
        setFocusScaleWithFlag(focusScale, false);
    }

    public void setFocusScaleWithFlag(float focusScale, boolean isNeedFocusScaleFlag) {
        this.focusScale = focusScale;
        this.focusScaleFlag = isNeedFocusScaleFlag;
    }

    @Deprecated
    public void setItemInfo(ItemInfo itemInfo) {
        // The ad callback is replaced only for non-null info. The bind report is made only for
        // non-null info, so passing null (as onUnbind does) never reports.
        this.itemInfo = itemInfo;
        updateActiveHandleFromItem(this.itemInfo);
        if (this.itemInfo != null) {
            reportOnBind();
        }
    }

    public void setFocusChangeListener(View.OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    /**
     * Sets whether the next refresh is the model's first, as a lifecycle start does; adapters
     * pass null before rebinding a reused model, which counts as the first again.
     */
    public void setInitialFlag(Boolean initial) {
        initialFlag = initial == null || initial;
    }

    @Override
    public int getId() {
        // Returns 0 when the model is hidden or no action is found. Unlike resolveAction, the
        // engine path does not fall back to ItemInfo.
        if (!isShowing()) {
            return 0;
        }
        if (oneRefreshViewInfo != null) {
            DataSource2 source = DataEngineManager.getInstance().query(
                    oneRefreshViewInfo.scene, oneRefreshViewInfo.sceneId, "DT_ACTION");
            if (source instanceof OneRefreshEngine) {
                OneRefreshAction act = ((OneRefreshEngine) source).fetch(oneRefreshViewInfo.viewid);
                if (act != null && act.action != null) {
                    return act.action.actionId;
                }
            }
        } else if (itemInfo != null && itemInfo.action != null) {
            return itemInfo.action.actionId;
        }
        return 0;
    }

    public void setRecycleModel(ModelRecycledPool recycleModel) {
        this.recycleModel = recycleModel;
    }

    public void updateDataBinding() {
        if (getRootView() != null) {
            // Gives the state map to the root's binding. It does nothing when there is no root or
            // the root has no binding.
            ViewDataBinding binding = DataBindingUtil.getBinding(getRootView());
            if (binding != null) {
                binding.setVariable(92, getStateMap());
            }
        }
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        // Reports after listeners are attached, so each reattach writes the report params onto the
        // view again.
        reportOnBind();
    }

    protected void reportView() {
        reportViewDefault(getRootView());
    }

    @Override
    public void onHide() {
        // Completes a refresh started by the last onShow, if one is pending.
        flushPendingRefresh();
    }

    public void activate() {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public void deactivate() {
        active = false;
    }

    public void clearCustomParams() {
        customParams.clear();
    }

    @Override
    public void onChanged(String viewId) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("TVViewModel", "onChanged viewId=" + viewId);
        }
        // viewId进来后要检查下自己的是不是可以刷新的, 不匹配的直接忽略
        synchronized (lock) {
            // The view id is checked under the lock, so a notice for an id the model has just let
            // go of is dropped. The engine lookup happens after the lock is released.
            if (oneRefreshViewInfo == null || !TextUtils.equals(viewId, oneRefreshViewInfo.viewid)) {
                TVCommonLog.i("TVViewModel", "onChanged viewId not match, ignore!");
                return;
            }
        }
        ReportDataEngine reportEngine = getReportEngine();
        if (reportEngine == null) {
            TVCommonLog.i("TVViewModel", "onChanged reportEngine is null!");
            return;
        }

        // 刷新
        refreshReportInfo(reportEngine);
    }

    protected void onBindRefresh(boolean initialFlag, boolean refreshFlag) {
    }

    @Override
    public void onClick(View v) {
        // Order: the click is collected first, then the base handler runs, then the composite
        // listeners, which include the ad callback.
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        eventHelper.onClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The external listener runs first. Then either the scale animation runs, when scaling is
        // enabled and state flag 5 is clear, or the applyFocusState hook runs. The composite
        // listeners and the base follow.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
        if (focusScaleEnabled && !getStateFlag(5)) {
            setFocusedState(v, hasFocus);
        } else {
            applyFocusState(v, hasFocus);
        }
        eventHelper.onFocusChanged(v, hasFocus);
        super.onFocusChange(v, hasFocus);
    }

    @Override
    public void onShow() {
        // refreshFlag is set on every show, so each show passes refreshFlag true to onBindRefresh.
        refreshFlag = true;
        tryPendingRefresh();
        onShow3();
    }

    /**
     * Called at the end of onShow, once the item counts as shown; subclasses catch up here on
     * what they ignored while hidden.
     */
    public void onShow3() {
    }


    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        // Set before the base start, so the first refresh after a lifecycle start always reports
        // initialFlag true.
        initialFlag = true;
        super.onLifecycleStarted(owner);
        if (isRegisterEnabled()) {
            VoiceControl2.registerTarget(this);
        }
    }

    @Deprecated
    public void updateItemInfo(ItemInfo itemInfo) {
        setItemInfo(itemInfo);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        if (isRegisterEnabled()) {
            VoiceControl2.unregisterTarget(this);
        }
        // Drops the engine subscription for this view id when the owner stops.
        ReportDataEngine engine = getReportEngine();
        if (engine != null) {
            engine.clear(oneRefreshViewInfo.viewid);
        }
        super.onLifecycleStopped(owner);
    }

    public void updateViewInfo(OneRefreshViewInfo viewInfo) {
        setViewInfo(viewInfo);
    }

    @Override
    protected void onUnbind() {
        // Clearing ItemInfo and then view info drops the engine subscription and the report info.
        // The ad callback is then removed by its boundId, and the view's report element id and
        // params are reset unless a subclass turns that off.
        super.onUnbind();
        setItemInfo(null);
        setViewInfo(null);
        AdViewReportHelper.getInstance().removeCallback(boundId);
        boundId = -1;
        activeHandle = null;
        recycleModel = null;
        eventHelper.clearListeners();
        if (isResetReportEnabled()) {
            DatongReportHelper.setElementId(getRootView(), null);
            DatongReportHelper.resetElementParams(getRootView());
        }
    }

    protected boolean isResetReportEnabled() {
        return true;
    }

    protected boolean isRegisterEnabled() {
        return true;
    }

    /**
     * 读取统一刷新框架分离的上报对象（DTReportInfo）
     *
     * @return 返回指定上报数据
     */
    @Nullable
    public DTReportInfo getDtReportInfo() {
        // Same rule as getReportInfo: a set view info never falls back to ItemInfo.
        if (oneRefreshViewInfo != null) {
            if (oneRefreshReportInfo == null) {
                return null;
            }
            return oneRefreshReportInfo.dtReportInfo;
        } else {
            if (itemInfo == null) {
                return null;
            }
            return itemInfo.dtReportInfo;
        }
    }

    public void setGridInfo(GridInfo gridInfo) {
    }

    /**
     * 获取缩放比例
     */
    public float getFocusScale() {
        return focusScale;
    }

    /**
     * 获取点击的Action信息（如果设置了数据引擎，会动态获取）
     *
     * @return 返回可能是数据引擎的对象，也可能是被废弃的item中的action
     */
    public Action resolveAction() {
        // The engine action is used only when it is non-null and its actionId is non-zero.
        // Otherwise a log is written and the ItemInfo action is returned, which may be null.
        if (oneRefreshViewInfo != null) {
            OneRefreshAction action = getOneRefreshAction();
            if (action != null && action.action != null && action.action.actionId != 0) {
                return action.action;
            }
            TVCommonLog.i("TVViewModel", "getAction is null! viewId=" + oneRefreshViewInfo.viewid
                    + ",scene=" + oneRefreshViewInfo.scene);
        }
        if (itemInfo == null) {
            return null;
        }
        return itemInfo.action;
    }

    /**
     * 用于点击模型绑定的跳转Action的获取
     *
     * @return OneRefreshAction
     */
    @Nullable
    protected OneRefreshAction getOneRefreshAction() {
        // Looks up the "DT_ACTION" source under the lock, then fetches the action by view id.
        synchronized (lock) {
            if (oneRefreshViewInfo == null) {
                return null;
            }
            DataSource2 source = DataEngineManager.getInstance().query(
                    oneRefreshViewInfo.scene, oneRefreshViewInfo.sceneId, "DT_ACTION");
            if (source instanceof OneRefreshEngine) {
                return ((OneRefreshEngine) source).fetch(oneRefreshViewInfo.viewid);
            }
            return null;
        }
    }

    public Action getAction() {
        return resolveAction();
    }

    /**
     * 获取用于传递数据的 Map（如果设置了数据引擎，会动态获取）
     *
     * @return 主要为Key-value结构，可能返回null
     */
    @Nullable
    public final Map<String, Value> getExtraData() {
        OneRefreshViewInfo viewInfo = getViewInfo();
        ItemInfo itemInfo = getItemInfo();
        Map<String, Value> extraData = null;
        // Creates and stores an empty ArrayMap2 when the extras are missing, so callers can write
        // into the returned map. It returns null only when neither info is set.
        if (viewInfo != null) {
            if (viewInfo.extraData == null) {
                viewInfo.extraData = new ArrayMap2<>();
            }
            extraData = viewInfo.extraData;
        } else if (itemInfo != null) {
            if (itemInfo.extraData == null) {
                itemInfo.extraData = new ArrayMap2<>();
            }
            extraData = itemInfo.extraData;
        }
        return extraData;
    }

    /**
     * 获取itemInfo
     *
     * @return 旧的ItemInfo数据，不会同时更新oneRefreshViewInfo
     * @deprecated 已经迁移到OneRefreshViewInfo
     */
    @Deprecated
    @Nullable
    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    /**
     * 设置ViewInfo，增加一个订阅监听
     *
     * @param viewInfo 待刷新的配置项，可以为null，表明解除绑定
     */
    public void setViewInfo(OneRefreshViewInfo viewInfo) {
        synchronized (lock) {
            ReportDataEngine reportEngine = getReportEngine();
            //更新新的订阅关系，需要将之前的订阅关系刷新掉
            if (reportEngine != null && oneRefreshViewInfo != null && oneRefreshViewInfo.viewid != null) {
                reportEngine.clear(oneRefreshViewInfo.viewid);
            }
            oneRefreshViewInfo = viewInfo;
            oneRefreshReportInfo = null;
            if (oneRefreshViewInfo == null) {
                return;
            }
            // Passing null only clears the subscription and the report info and returns, which is
            // how onUnbind detaches the model.
            reportEngine = getReportEngine();
            if (reportEngine == null) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.w("TVViewModel", "setViewInfo reportEngine is null, viewId=" + viewInfo.viewid);
                }
                return;
            }
            if (viewInfo.viewid != null) {
                reportEngine.bindReportInfo(viewInfo.viewid, this);
                refreshReportInfo(reportEngine);
            } else {
                TVCommonLog.w("TVViewModel", "setViewInfo viewId is null");
            }
        }
    }


    /**
     * data转换，用于获取指定ViewData的数据展示
     *
     * @param itemInfo          设置视图对应的的数据
     * @param targetJceClass    待转换为的Class类型
     * @param jsonKeyDefinition 字段名
     * @param convertCallback   转换之后返回的值
     */
    public <T extends JceStruct> void parseViewData(ItemInfo itemInfo, Class<T> targetJceClass, String jsonKeyDefinition,
                                                    TvViewJceConvert.ConvertCallback<T> convertCallback) {
        // itemInfo and its view must be non-null. The result arrives later through
        // convertCallback.
        new TvViewJceConvert().convertAsync(targetJceClass, itemInfo.view.viewData, jsonKeyDefinition, convertCallback);
    }

    protected void reportViewDefault(View rootView) {
        reportViewInfo(rootView, getDtReportInfo());
    }

    /**
     * 上报对应rootView的View(大数据上报)，用于设置view上对应的上报信息
     *
     * @param rootView view对应的重点页面根布局
     */
    protected void reportViewInfo(View rootView, DTReportInfo dtReportInfo) {
        // Order matters: applyEidParam resets earlier params and sets the eid first, the later
        // calls then add and override params, and the reuse key and position tag are set last. A
        // failure while setting the eid is logged, and reporting carries on.
        if (rootView == null) return;
        if (dtReportInfo == null || dtReportInfo.reportData == null) return;
        try {
            // 先设置eid，其它参数都覆盖eid设置的参数
            applyEidParam(rootView, dtReportInfo);
        } catch (Exception e) {
            TVCommonLog.e("TVViewModel", "setEidParam: " + e.getMessage());
        }
        applyExperimentParam(rootView, dtReportInfo);
        mergeExtraReportData(dtReportInfo);
        DatongReportHelper.setElementParams(rootView, dtReportInfo.reportData);
        DatongReportHelper.setElementReuseIdentifier(rootView, getReportKey());
        if (boundId != -1) {
            ColorParser.setViewTag(rootView, R.id.positionTag, boundId);
        }
    }

    /**
     * 应用dtReportInfo的中的eid
     *
     * @param rootView      view对应的重点页面根布局
     * @param dtReportInfo  oneRefreshReportInfo的中的dtReportInfo
     */
    private void applyEidParam(View rootView, DTReportInfo dtReportInfo) {
        // Nothing is reset when reportData is empty or the eid is invalid, so the view keeps its
        // earlier params in those cases.
        if (dtReportInfo == null || dtReportInfo.reportData == null || dtReportInfo.reportData.isEmpty())
            return;
        String eid = dtReportInfo.reportData.get("eid");
        if (DatongReportHelper.isInvalidElementId(eid)) return;

        // 将之前的属性缓存去除
        DatongReportHelper.resetElementParams(rootView);

        // 首先设置eid
        DatongReportHelper.setElementId(rootView, eid);
        DatongReportHelper.setElementParams(rootView, dtReportInfo.reportData);

        // Default params: for "activity", act_pay_source_1 is set only when absent; for "poster",
        // poster_type_tv becomes "pic" only when empty.
        if (TextUtils.equals(eid, ("activity")) &&
                !dtReportInfo.reportData.containsKey("act_pay_source_1")) {
            DatongReportHelper.setElementParam(rootView, "act_pay_source_1", 799);
        } else if (TextUtils.equals(eid, "poster")) {
            // 海报默认为图片类型
            if (TextUtils.isEmpty(dtReportInfo.reportData.get("poster_type_tv"))) {
                DatongReportHelper.setElementParam(rootView, "poster_type_tv", "pic");
            }
        }
    }

    /**
     * 应用dtReportInfo的中的experiment
     *
     * @param rootView      view对应的重点页面根布局
     * @param dtReportInfo  oneRefreshReportInfo的中的dtReportInfo
     */
    private void applyExperimentParam(View rootView, DTReportInfo dtReportInfo) {
        ArrayList<ExperimentInfo> experiments = dtReportInfo.experiments;
        if (experiments == null || experiments.isEmpty()) {
            return;
        }
        // Joins the experiment ids with '#'. For example, ids 11, 22 and 33 give "11#22#33".
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < experiments.size(); ++i) {
            ExperimentInfo experimentInfo = experiments.get(i);
            if (experimentInfo == null) continue;
            buffer.append(experimentInfo.id);
            if (i != experiments.size() - 1) {
                buffer.append("#");
            }
        }
        DatongReportHelper.setElementParam(rootView, "lm_experiment_id", buffer.toString());

        logExperiment(buffer);
    }

    /**
     * 更新广告上报管理器中的监听
     */
    private void updateActiveHandle() {
        // Replaces the ad callback only when report info exists: the old one leaves eventHelper
        // and the helper, then the new one is added and its id kept in boundId.
        if (oneRefreshReportInfo == null) return;
        AdViewModelCallback result = createActiveHandle();
        if (activeHandle != null) {
            eventHelper.removeListener(activeHandle);
            AdViewReportHelper.getInstance().removeCallback(boundId);
        }
        if (result != null) {
            activeHandle = result;
            boundId = activeHandle.getId();
            eventHelper.addListener(activeHandle);
        }
    }

    /**
     * 更新广告上报管理器中的监听
     */
    private void updateActiveHandleFromItem(ItemInfo itemInfo) {
        // Same replacement as updateActiveHandle, but it is gated on a non-null ItemInfo.
        if (itemInfo == null) return;
        AdViewModelCallback result = createActiveHandle();
        if (activeHandle != null) {
            eventHelper.removeListener(activeHandle);
            AdViewReportHelper.getInstance().removeCallback(boundId);
        }
        if (result != null) {
            activeHandle = result;
            boundId = activeHandle.getId();
            eventHelper.addListener(activeHandle);
        }
    }

    /**
     * 合并View上报子项
     *
     * @param dtReportInfo 上报信息
     */
    protected void mergeExtraReportData(DTReportInfo dtReportInfo) {
        Map<String, String> map = dtReportInfo.extraReportData;
        if (map == null) {
            return;
        }
        // Copies only extra entries whose key is non-empty and not already in reportData, so
        // reportData values win. For example, reportData {eid} with extras {eid, a} gains only a.
        // reportData is changed in place.
        for (String key : map.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (dtReportInfo.reportData.containsKey(key)) {
                continue;
            }
            dtReportInfo.reportData.put(key, map.get(key));
        }
    }

    /**
     * 设置焦点状态
     */
    protected void setFocusedState(View view, boolean hasFocus) {
        view.setSelected(hasFocus);
        // Selection is always updated. The scale animation runs only on the main thread: 550 ms
        // when gaining focus and 300 ms when losing it.
        if (MainThreadChecker.isMainThread()) {
            VisibilityAnimator.animateScale(view, hasFocus, getFocusScale(), hasFocus ? 550 : 300);
        }
    }

    protected void applyFocusState(View view, boolean hasFocus) {
    }

    private void logExperiment(StringBuilder expBuffer) {
        // Logs only when the config value "dbg_vm_exp" is non-zero, a view is found and the id
        // string is non-empty.
        if (ConfigManager.getInstance()
                .getConfigIntValue("dbg_vm_exp", 0) == 0) {
            return;
        }
        com.lanvenex.video.data.jce.tvVideoComm.View view = null;
        if (oneRefreshViewInfo != null) {
            view = oneRefreshViewInfo.view;
        } else if (itemInfo != null) {
            view = itemInfo.view;
        }
        if (view == null) {
            return;
        }

        String viewType = view.viewType + ",subType=" + view.subViewType;
        if (!TextUtils.isEmpty(expBuffer.toString())) {
            TVCommonLog.i("TVViewModel", "exp:" + expBuffer.toString() +
                    "，viewType=" + viewType);
        }
    }

    /**
     * 根据数据引擎刷新上报
     *
     * @param reportEngine 数据引擎
     */
    private void refreshReportInfo(ReportDataEngine reportEngine) {
        String viewid;
        // The view id is read under the lock. The engine fetch and the field updates that follow
        // run outside it.
        synchronized (lock) {
            if (oneRefreshViewInfo == null || null == (viewid = oneRefreshViewInfo.viewid)) {
                return;
            }
        }
        OneRefreshReportInfo find = reportEngine.fetch(viewid);
        String newVersion = find == null ? "" : find.version;
        String oldVersion = oneRefreshReportInfo == null ? "" : oneRefreshReportInfo.version;

        TVCommonLog.isDebug();

        // Versions count as "" when missing. For example, stored "3" and fetched "3" keep the
        // stored object, while fetched "4" replaces it. With nothing stored, whatever was fetched
        // is taken, even null.
        if (oneRefreshReportInfo == null || !TextUtils.equals(oldVersion, newVersion)) {
            oneRefreshReportInfo = find;
        }

        // 每次上报需要更新一下监听广告的事件
        updateActiveHandle();

        // The ad callback is refreshed first, so the report that follows uses the current boundId
        // for the position tag.
        if (oneRefreshViewInfo != null) {
            reportOnBind();
        }
    }

    private void reportOnBind() {
        if (isReportEnabled()) {
            reportView();
        }
    }


    protected String getReportKey() {
        // Until both view and report info exist, the key is the class simple name plus this
        // model's hash code; after that it is built from the report info object. Each replacement
        // in refreshReportInfo therefore gives a new key.
        if (!hasRefreshInfo()) {
            String className = getClass().getSimpleName();
            int hashCode = hashCode();
            return className + hashCode;
        }
        String reportInfoClassName = oneRefreshReportInfo.getClass().getSimpleName();
        int reportInfoHashCode = oneRefreshReportInfo.hashCode();
        return reportInfoClassName + reportInfoHashCode;
    }

    public String getCustomParam(String key, String defaultVal) {
        // Returns the default only when no value was stored for the key.
        String val = customParams.get(key);
        if (val != null) {
            return val;
        }
        return defaultVal;
    }

    private void tryPendingRefresh() {
        // Skipped when state flag 4 is set or the model is not shown. The flags are then left as
        // they are for the next attempt.
        if (getStateFlag(4) || !isShown()) {
            return;
        }

        // The first show after a lifecycle start gives (true, true) and later shows give (false,
        // true). setInitialFlag can make the first value true again.
        onBindRefresh(initialFlag, refreshFlag);

        pendingRefresh = true;
        refreshFlag = false;
        initialFlag = false;
    }

    protected void onRefreshRequested() {
    }

    private void flushPendingRefresh() {
        // onRefreshRequested runs at most once per successful tryPendingRefresh.
        if (!pendingRefresh) {
            return;
        }
        onRefreshRequested();
        pendingRefresh = false;
    }

    /**
     * Makes this child model hand its clicks and long clicks to the parent model, unless it
     * already has its own listeners.
     */
    public void attachToParent(ListenerProxy parent) {
        ListenerHelper.copyListener(parent, this);
    }

    /**
     * 获取子模型
     */
    @Nullable
    public List<TvViewModel> getChildViewModels() {
        return null;
    }

    private void clickAndClearIndex(boolean clearIndex, Action action) {
        View rootView = getRootView();
        if (rootView != null) {
            // Clicks only when a root exists; the "index" arg is removed only when clearIndex is
            // true.
            rootView.performClick();
            if (clearIndex) {
                action.getActionArgs().remove("index");
            }
        }
    }
}
