/*
 * Builds CmsStatusBar instances for an activity or a fragment. It also stores string extras on an
 * existing StatusBar under fixed keys, and formats item type labels.
 */
package com.tencent.qqlivetv.statusbar.base;

import com.lanvenex.video.data.jce.tvVideoSuper.StatusBarItemType;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;

/**
 * 创建StatusBar的工厂类
 */
public class StatusBarFactory {

    /**
     * create the default statusBar
     */
    public static StatusBar createDefaultStatusBar(TVActivity activity, RichStatusBarLayout statusBarLayout, ActionValueMap map, boolean isTPV) {
        // Passes layout type 1 and false for bPip.
        return createStatusBarForActivity(activity, statusBarLayout, map, 1, isTPV, false);
    }

    /**
     * create a statusBar
     */
    public static StatusBar createStatusBar(TvWidgetFragment fragment, RichStatusBarLayout statusBarLayout, ActionValueMap map, int layoutType, boolean isTPV) {
        return new CmsStatusBar(fragment, statusBarLayout, map, layoutType, isTPV);
    }

    /**
     * create a statusBar for activity
     */
    public static StatusBar createStatusBarForActivity(TVActivity activity, RichStatusBarLayout statusBarLayout, ActionValueMap map, int layoutType, boolean isTPV, boolean bPip) {
        // The activity overloads take a bPip flag; the fragment overload does not.
        return new CmsStatusBar(activity, statusBarLayout, map, layoutType, isTPV, bPip);
    }

    public static StatusBar createStatusBarWithListener(TVActivity activity, RichStatusBarLayout statusBarLayout, ActionValueMap map, int layoutType, boolean isTPV, boolean bPip, StatusBar.ItemFilter filter) {
        // Same as createStatusBarForActivity, but also passes the given ItemFilter to the bar.
        return new CmsStatusBar(activity,statusBarLayout,map,layoutType,isTPV,bPip,filter);
    }

    /**
     * The request page for CMS conf
     */
    public static void setCmsRequestPage(StatusBar statusBar, String pageId) {
        // Stored as an extra under "status_bar.key.cms_request_page", apart from the page id that
        // setPage stores.
        statusBar.putExtra("status_bar.key.cms_request_page", pageId);
    }

    /**
     * Set focus changed callback to statusBar
     */
    @Deprecated
    public static void setFocusCallback(StatusBar statusBar, FocusChangeCallback callback) {
        // Reaches the bar's sourceObserver field directly to set the callback.
        statusBar.sourceObserver.setFocusCallback(callback);
    }

    /**
     * Current page id
     */
    public static void setPage(StatusBar statusBar, String pageId) {
        statusBar.putExtra("status_bar.key.page", pageId);
    }

    public static String getItemTypeLabel(int type) {
        // Example: type 5 yields the name from StatusBarItemType.convert followed by "(5)".
        return StatusBarItemType.convert(type) + "(" + type + ")";
    }
}
