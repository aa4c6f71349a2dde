/*
 * View model for one entry of a status bar. It keeps a link to its StatusBar and tracks the bound
 * lifecycle state so subclasses can react through onLifecycleStateChanged. Binding records the
 * owner's current state and passes the bar's current config to onStatusBarConfigChanged, and
 * unbinding resets the state to null. Each data update runs the parent update, applies an optional
 * ui type from the item's extras, stores the position and reports an impression. The status-bar
 * helpers fall back to empty configs, default values or new views when no bar is attached.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.viewmodels.CssViewModel;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.Map;

public abstract class StatusBarItem extends CssViewModel<StatusBarAction> {
    private static final String KEY_SPECIFY_UI_TYPE = "specify_ui_type";
    private static final String TAG = "StatusBarItem";
    /**
     * Package-visible so code in this package can attach the bar; null means detached, and both
     * onInit and clearStatusBar reset it to null.
     */
    StatusBar statusBar;
    protected Map<String, String> reportData;
    /**
     * Last state passed to onLifecycleStateChanged; it is null while unbound or after binding to a
     * null owner.
     */
    private TVLifecycle.State lifecycleState = null;
    private int position =  0;


    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        // A null owner leaves the item with no state, so isShowed returns false.
        updateLifecycleState(owner == null ? null : owner.getTVLifecycle().getCurrentState());
        onStatusBarConfigChanged(getStatusBarConfig());
    }

    @Override
    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        updateLifecycleState(null);
    }

    @Override
    public void onBindLifecycle(TVLifecycleOwner lifecycleOwner, TVLifecycle.Callback2 callback2) {
        super.onBindLifecycle(lifecycleOwner, callback2);
        updateLifecycleState(lifecycleOwner.getTVLifecycle().getCurrentState());
    }

    /**
     * The callback fires only on a real change, so binding again with the same state does not
     * notify twice.
     */
    private void updateLifecycleState(TVLifecycle.State state) {
        if (lifecycleState != state) {
            lifecycleState = state;
            onLifecycleStateChanged(state);
        }
    }

    protected void onLifecycleStateChanged(TVLifecycle.State state) { }

    /**
     * 处理属性
     * item.mExtra: specify_ui_type
     * @param config 数据
     */
    private void applySpecifyUiType(StatusBarAction config) {
        if (config == null || config.item == null || config.item.mExtra == null) {
            return;
        }
        String specifyUiType = config.item.mExtra.get(KEY_SPECIFY_UI_TYPE);
        if (!TextUtils.isEmpty(specifyUiType)) {
            setSpecifiedUiType(UiTypeCompat.parseUiType(specifyUiType));
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        clearStatusBar();
    }

    /**
     * 未绑定状态栏时返回空状态
     */
    public MutableState getStatusBarController() {
        if (DevAssertion.mustNot(statusBar == null)) {
            return FinalState.createEmpty();
        }

        return statusBar.createStateBinder();
    }

    /**
     * Passes x for both offsets; the y argument only reaches adjustOffset, because
     * createTipsViewAt replaces y with the item view's bottom.
     */
    public TipsViewInfo createTipsView(int maxWidth, int height, int x) {
        return createTipsViewAt(maxWidth, height, x, x);
    }

    public TipsViewInfo createTipsViewAt(int maxWidth, int height, int x, int y) {
        TextView tipsView = new TextView(getContext2());
        tipsView.setMaxWidth(AutoDesignUtils.designpx2px(maxWidth));
        tipsView.setSingleLine(true);
        tipsView.setMaxLines(1);
        tipsView.setTextColor(DrawableGetter.getColor(ResourceIds.lb_tips_text_color));
        tipsView.setTextSize(16);
        tipsView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                height >= 0 ? AutoDesignUtils.designpx2px(height) : height);
        tipsView.setLayoutParams(params);

        View itemView = getItemView();
        x = adjustOffset(x, y);
        // Places the tip relative to the item's left edge within its parent: with getLeft() 100
        // and an adjusted x of 20, x becomes 100 plus designpx2px(20).
        x = itemView.getLeft() + AutoDesignUtils.designpx2px(x);
        y = itemView.getBottom();
        return new TipsViewInfo(tipsView, x, y);
    }

    /**
     * 调整偏移值
     */
    protected int adjustOffset(int offsetX, int offsetY) {
        return offsetX;
    }

    public void clearStatusBar() {
        statusBar = null;
    }

    protected Context getContext2() {
        // Falls back to the application context when there is no item view, so a context is
        // available either way.
        return getItemView() == null ? ApplicationConfig.getApplication() : getItemView().getContext();
    }

    protected FinalState getStatusBarConfig() {
        // Returns an empty config instead of null when detached, so onBind always has something to
        // pass to onStatusBarConfigChanged.
        if (DevAssertion.mustNot(statusBar == null)) {
            return FinalState.createEmpty().toFinalState();
        }

        return statusBar.getState();
    }

    protected final <T> T getStatusBarValue(String key, Class<T> tClass, T defaultValue) {
        if (DevAssertion.mustNot(statusBar == null)) {
            return defaultValue;
        }

        return statusBar.getExtra(key, tClass, defaultValue);
    }

    public void onStatusBarConfigChanged(FinalState config) { }

    protected View getStatusBarView() {
        if (DevAssertion.mustNot(statusBar == null)) {
            // A new view on the application context is returned when detached, so callers never
            // receive null.
            return new View(ApplicationConfig.getApplication());
        }

        return statusBar.getNormalView();
    }

    public int getPosition() {
        return position;
    }

    protected boolean shouldKeepAlive() {
        return true;
    }

    public boolean isShowed() {
        // True only while bound with a state at or beyond SHOWED.
        return lifecycleState != null && lifecycleState.isAtLeast(TVLifecycle.State.SHOWED);
    }

    public boolean showTipsView(TipsViewInfo tips) {
        if (statusBar != null) {
            return statusBar.handleBarEvent(tips);
        }
        return false;
    }

    public boolean isStatusBarShowing() {
        return statusBar != null && statusBar.isActive();
    }

    protected void updateStatusBarFocus(int gravity) {
        View view = getItemView();
        if (statusBar == null) {
            return;
        }
        // Focus is redirected only when the item view has a parent and holds focus.
        boolean shouldRedirect = view.getParent() != null && view.hasFocus();
        if (shouldRedirect) {
            statusBar.redirectFocus(gravity);
        }
    }

    public boolean reportItemData(Item s) {
        boolean valid = false;
        // A null item or missing report info gives no map, which leads to the generic error log
        // and a false result.
        Map<String, String> dtReportInfo = s == null || s.mDTReportInfo == null ? null:s.mDTReportInfo.reportData;
        if (dtReportInfo != null) {
            String elementId = dtReportInfo.get("eid");
            if (TextUtils.isEmpty(elementId)) {
               TVCommonLog.e(TAG, "eid is null.");
               return false;
           }
            String statusBarId = dtReportInfo.get("status_bar_id");
           // Items whose eid is "status_bar" also need a status_bar_id; for example, eid
           // "status_bar" with no status_bar_id returns false and stores nothing.
           if (TextUtils.equals("status_bar", elementId) && TextUtils.isEmpty(statusBarId)) {
               TVCommonLog.e(TAG, "statusBarId is null.");
               return false;
           }

           valid = true;
           // Assigned only after the checks pass, so reportData only ever changes to a map that
           // passed them.
           this.reportData = dtReportInfo;
           DatongReportHelper.reportElementImpression(getItemView(), elementId, dtReportInfo);
       }

       if (!valid) {
           TVCommonLog.e(TAG, "getDtReportInfo is null.");
       }

       return valid;
    }

    public void dismissTipsView(TipsViewInfo tips) {
        if (statusBar != null) {
            statusBar.setInnerFocus(tips);
        }
    }

    @Override
    public void updateViewData(StatusBarAction data) {
        try {
            super.updateViewData(data);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "updateViewData exception ", e);
            if (TVCommonLog.isDebug()) {
                throw e;
            }
        }

        applySpecifyUiType(data);
        // The action id becomes the value returned by getPosition.
        position = data.id;
        reportItemData(data.item);
    }
}
