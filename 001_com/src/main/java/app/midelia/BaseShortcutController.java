/*
 * Holds the shared shortcut-dialog behaviour: the gating checks that decide whether a dialog may
 * appear, and the routing of an action picked in it. dispatchAction rejects a null action, a null
 * activity or a finishing activity, reports a close stat, then hands type 1 actions to
 * PageDispatcher and type 2 actions to CustomActionDispatcher. The subclass sets mCurrentPageName
 * when it shows a dialog, and dispatchAction reads it here to spot a jump to the page already
 * open. Subclasses supply the log tag and the showing logic.
 */
package app.midelia;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import check.ActionChecker;
import check.PageChecker;
import check.ShortcutChecker;
import tv.midelia.MideliaConfigParser;
import app.easteregg.EasterEggDetector;
import app.follow.event.PassThroughTwentyOne;
import shortcut.page.PageNameResolver;
import shortcut.page.ShortcutStatReporter;
import app.vip.PageData2;

public abstract class BaseShortcutController implements ShortcutController, ShortcutChecker {
    /**
     * Static, so every controller shares one checker list, run in this order: page first, then
     * action.
     */
    private static final ShortcutChecker[] checkers = new ShortcutChecker[]{
            new PageChecker(),
            new ActionChecker()};

    protected String mCurrentPageName; // 最近一次弹窗所在的页面
    protected int mPageType = -1;

    protected EasterEggDetector mPageInfo;

    /**
     * Gets this controller so that its actionId 2 case can call back into postEvent.
     */
    protected CustomActionDispatcher customDispatcher = new CustomActionDispatcher(this);
    protected PageDispatcher pageDispatcher = new PageDispatcher();
    public BaseShortcutController() {
    }

    @Override
    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    @Override
    public void dispatchAction(PageData2.Action2 action , Activity attachActivity) {
        if (action == null) {
            TVCommonLog.e(getLogTag(), "dispatchAction:action=null");
            return;
        }

        if (attachActivity == null) {
            TVCommonLog.e(getLogTag(), "dispatchAction:attachActivity=null");
            return;
        }

        if (attachActivity.isFinishing()) {
            TVCommonLog.e(getLogTag(), "dispatchAction:attachActivity isFinishing");
            return;
        }

        TVCommonLog.i(getLogTag(), "dispatchAction:" + action + ",mCurrentPageName=" + mCurrentPageName);

        // Type 1 is a page jump, type 2 a custom action; any other type is only logged.
        switch (action.type) {
            case 1:
                // 跳转至同一页面,只上报关闭
                if (MideliaConfigParser.isSpecialPage(mCurrentPageName, action.actionId)) {
                    // The current page is passed as both source and target, and the method returns
                    // before any dispatch.
                    String curPageName = PageNameFinder.getPageName(attachActivity);
                    ShortcutStatReporter.reportClose(curPageName, "choosen_closed", curPageName, action);
                    TVCommonLog.e(getLogTag(), "dispatchAction: same page,curPageName=" + curPageName);
                    return;
                }
                String curPageName = PageNameFinder.getPageName(attachActivity);
                // The target name is resolved from actionId, so the stat records where the jump
                // goes, not where it came from.
                ShortcutStatReporter.reportClose(curPageName, "choosen_closed", PageNameResolver.pageNameOf(action.actionId), action);
                TVCommonLog.e(getLogTag(), "dispatchAction: curPageName=" + curPageName);

                pageDispatcher.dispatch(action, attachActivity);

                break;
            case 2:
                // Reuses the variable declared in case 1, since switch cases share one scope; it
                // must be assigned here because case 1's initializer does not run on this path.
                curPageName = PageNameFinder.getPageName(attachActivity);
                ShortcutStatReporter.reportClose(curPageName, "choosen_closed", curPageName, action);
                TVCommonLog.e(getLogTag(), "dispatchAction: curPageName=" + curPageName);
                customDispatcher.dispatch(action, attachActivity);
                break;
            default:
                TVCommonLog.e(getLogTag(), "dispatchAction unknown actionType:" + action.type);
                break;
        }
    }

    @Override
    public void postEvent() {
        // Posts a new PassThroughTwentyOne each time; CustomActionDispatcher reaches this for
        // actionId 2.
        InterfaceTools.getEventBus().post(new PassThroughTwentyOne());
    }

    @Override
    public void setPageInfo(EasterEggDetector pageInfo) {
        mPageInfo = pageInfo;
    }

    @Override
    public EasterEggDetector getPageInfo() {
        return mPageInfo;
    }

    @Override
    public boolean checkCondition(Activity attachActivity, String pageName) {
        // Stops at the first checker that refuses, so later checkers are not run; with an empty
        // list the result would be true.
        for (ShortcutChecker checker : checkers) {
            if (!checker.checkCondition(attachActivity, pageName))
                return false;
        }
        return true;
    }

    /**
     * Used as the tag for every log line in dispatchAction.
     */
    abstract public String getLogTag();
}
