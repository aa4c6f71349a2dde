/*
 * Presents a logo-text cell whose item can depend on login state. For a GridInfo with gridMode 10,
 * parseData picks item 0 for signed-out users, or item 1 for signed-in users when it exists, and
 * recolors the text to match. The presenter registers on the event bus when its lifecycle updates
 * and unregisters in onStop2. An account event re-runs the selection at once while resumed.
 * Otherwise it sets a flag, and onStart applies the change once.
 */
package app.viewmodel2;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.yjview.LogoTextCurveH72Component;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.cardstyle.WideRectStyle;
import app.follow.event.StateHolder;
import app.ui.holder.LogoTextBinder;

import app.colors.ColorUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogoTextCurveW260H72Model2 extends AbstractLogoTextCurvePresenter<LogoTextCurveH72Component>
{
    /**
     * Set by an account event that arrives while not resumed; onStart applies and clears it, and
     * onStop2 also clears it.
     */
    private boolean needRefreshOnResume;
    /**
     * Last GridInfo given to parseData, kept so account changes and onStart can re-run item
     * selection on it.
     */
    private GridInfo gridInfo;

    @Override
    protected boolean bindData(LogoTextViewInfo data)
    {
        super.bindData(data);
        // Title and cell size come from the info that parseData chose; binding always reports
        // success.
        getComponent().setTitle(data.mainText);
        applyCellSize(data.logoTextType);
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The check keeps repeated lifecycle updates from registering twice; registration lasts
        // until onStop2 unregisters.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public WideRectStyle createCssData()
    {
        return new WideRectStyle();
    }

    /**
     * 数据会带两个ItemInfo, 分别对应未登录与已登录情况
     */
    private ItemInfo selectItemForLogin(GridInfo gridInfo) {
        // A null grid, a null item list or an empty list each log a warning and yield null;
        // otherwise item 0 is the fallback.
        if (gridInfo == null) {
            TVCommonLog.w("LogoTextViewCurveW260H72Model", "switchLoginViewModel gridInfo is null~!");
            return null;
        }

        ArrayList<ItemInfo> items = gridInfo.items;
        if(items == null){
            TVCommonLog.w("LogoTextViewCurveW260H72Model", "switchLoginViewModel gridInfo.items is null~!");
            return null;
        }
        if(items.size() <= 0){
            TVCommonLog.w("LogoTextViewCurveW260H72Model", "switchLoginViewModel gridInfo.items invalid size:" + gridInfo.items.size());
            return null;
        }

        ItemInfo itemInfo = gridInfo.items.get(0);
        ItemInfo selectedInfo = null;

        // With a single item, a signed-in user still gets item 0.
        if (gridInfo.items.size() > 1) {
            selectedInfo = gridInfo.items.get(1);
        }

        // Signed out gives the default color and item 0. Signed in with two or more items gives
        // the logged-in color and item 1. Signed in with one item changes neither, so the current
        // color stays.
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            setTextStyle(ColorUtils.getColor(getRootView().getContext(), ResourceIds.logoTextDefault));
        } else {
            if (selectedInfo != null) {
                setTextStyle(ColorUtils.getColor(getRootView().getContext(), ResourceIds.logoTextLoggedIn));
                itemInfo = selectedInfo;
            }
        }

        // Runs after the color change, so the style object also carries the current UI type.
        refreshViewState();
        return itemInfo;
    }

    private void refreshViewState() {
        ImageCard style = getCssData();
        // A null style is skipped, so nothing is updated then.
        if (style != null) {
            style.setUiType(getUiType());
        }
    }

    @Override
    public <Data> LogoTextViewInfo parseData(Data data)
    {
        if (data instanceof GridInfo) {
            // Stored for every GridInfo, not only mode 10, so later re-selection uses the latest
            // grid.
            gridInfo = (GridInfo) data;
            // Only this grid mode goes through login selection. If selection yields no item,
            // parseData returns null instead of parsing the grid itself.
            if (gridInfo.gridMode == 10) {
                ItemInfo itemInfo = selectItemForLogin(gridInfo);
                return itemInfo != null ? super.parseData(itemInfo) : null;
            }
        }
        // Non-grid data and other grid modes go straight to the parent parser.
        return super.parseData(data);
    }

    @Override
    protected LogoTextBinder<LogoTextCurveH72Component> createBinding()
    {
        return new LogoTextBinder<>();
    }

    public void setTextStyle(int textStyleId) {
        ImageCard style = getCssData();
        // Styles that are not TextStyleBase ignore the color.
        if(style instanceof TextStyleBase){
            ((TextStyleBase)style).textColorStates.setColor(textStyleId);
        }
    }

    @Override
    protected void onStop(TVLifecycleOwner parent) {
        // The default color is restored while stopped. onStart re-selects only if an account
        // change was flagged, so otherwise the default color stays.
        setTextStyle(ColorUtils.getColor(getRootView().getContext(), ResourceIds.logoTextDefault));
        super.onStop(parent);
    }

    @Override
    protected void onStart(TVLifecycleOwner parent) {
        super.onStart(parent);
        // Applies an account change that arrived while not resumed; clearing the flag keeps the
        // next start from repeating it.
        if (needRefreshOnResume) {
            updateItemInfo(selectItemForLogin(gridInfo));
            needRefreshOnResume = false;
        }
    }

    @Override
    public LogoTextCurveH72Component createComponent()
    {
        LogoTextCurveH72Component component = new LogoTextCurveH72Component();
        component.setSize(48, 420);
        return component;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // A pending change is dropped here, and after unregistering no further account events
        // arrive until registration happens again.
        needRefreshOnResume = false;
        InterfaceTools.getEventBus().unregister(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    /**
     * Delivered on the main thread because the handler changes view colors and the bound item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder accountEvent) {
        // Off screen, the account change is only recorded and applied by onStart.
        if (!isCurrentStateResumed()) {
            needRefreshOnResume = true;
            return;
        }
        TVCommonLog.i("LogoTextViewCurveW260H72Model", "onAccountChangedEvent");
        updateItemInfo(selectItemForLogin(gridInfo));
    }
}
