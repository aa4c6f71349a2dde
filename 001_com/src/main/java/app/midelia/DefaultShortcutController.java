/*
 * Loads the dialog config once through init, then builds and shows a ShortcutDialog for the
 * current page. init stores the ContentState and sets mInit only when its selected index is 1;
 * tryShow refuses every request until then. showIfAllowed dismisses first, then tryShow keeps a
 * weak reference to the activity, resolves the page name and calls showDialogWith. showDialogWith
 * skips if a dialog is showing, runs the checkers, records the page for dispatchAction, and builds
 * the dialog with a style and page type taken from styleData. resetDialog drops the dialog
 * reference.
 */
package app.midelia;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.ref.WeakReference;

import tv.midelia.ConfigProvider;
import tv.midelia.MideliaConfigProvider;
import shortcut.ShortcutDialog;
import app.vip.ContentState;
import app.vip.PageData2;

/**
 * Shortcut dialog controller driven by the config from MideliaConfigProvider; it holds at most
 * one dialog at a time.
 */
public class DefaultShortcutController extends BaseShortcutController {

    /**
     * Volatile so tryShow sees the result of init; init is synchronized so concurrent callers load
     * the config once.
     */
    private volatile boolean mInit = false;

    /**
     * Null until init succeeds in reading it; while null, getStyle returns null and
     * getPageTypeByName returns 0.
     */
    private ContentState styleData;

    private ShortcutDialog mDialog = null;

    /**
     * Weak, so the controller, kept in a static holder, does not keep a closed activity alive;
     * dismiss checks it.
     */
    private WeakReference<Activity> mActivityRef;
    private final ConfigProvider eventTracker;

    public DefaultShortcutController() {
        eventTracker = new MideliaConfigProvider();
    }


    @Override
    public int getPageType(Activity activity) {
        String pageName = PageNameFinder.getPageName(activity);
        TVCommonLog.isDebug();
        // The page type is styleData's count for this page name, or 0 when there is no config.
        return getPageTypeByName(pageName);
    }

    @Override
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public boolean showIfAllowed(Activity activity) {
        // Closes a visible dialog first so that the showing check in showDialogWith does not block
        // the new one; if dismiss is skipped because the old activity is gone, showDialogWith may
        // still return early.
        dismiss();
        return tryShow(activity);

    }

    @Override
    public void resetDialog() {
        mDialog = null;
    }

    public boolean tryShow(Activity attachActivity) {
        if (!mInit) {
            TVCommonLog.e("zsc-Midelia", "showDialog:mInit is false!");
            return false;
        }
        mActivityRef = new WeakReference<>(attachActivity);

        String curPageName = PageNameFinder.getPageName(attachActivity);

        showDialog(attachActivity, curPageName);
        // Returns true whenever init has succeeded, even if the checks or the showing test stopped
        // the dialog.
        return true;
    }

    private void showDialog(Activity attachActivity, String pageName) {
        // Default path: animate on show, and pass -1 as the selected id.
        showDialogWith(attachActivity, pageName, true, -1);
    }
    private void showDialogWith(Activity attachActivity, String pageName, boolean showAnimation, int selectedId) {
        if (mDialog != null && mDialog.isShowing()) {
            TVCommonLog.e("zsc-Midelia", "showDialog:zdialog isShowing now!");
            return;
        }

        if (!checkCondition(attachActivity, pageName)) {
            TVCommonLog.i("zsc-Midelia", "showDialog cannot show,page=" + pageName);
            return;
        }

        // Recorded only after the checks pass, so dispatchAction's same-page test refers to the
        // page of the dialog actually built.
        mCurrentPageName = pageName;
        TVCommonLog.i("zsc-Midelia", "showDialog,page=" + pageName);

        int pageType = getPageTypeByName(pageName);

        ShortcutDialog.Builder builder = new ShortcutDialog.Builder(attachActivity);
        // Can be null when no config is loaded; the builder receives it as it is.
        builder.setData(getStyle(pageType));
        builder.setPageType(pageType);
        builder.setAnimateOnShow(showAnimation);
        builder.setSelectedId(selectedId);

        TVCommonLog.isDebug();

        mDialog = builder.build();
        // A failed build leaves mDialog null, so isShowing reports false afterwards.
        if (mDialog == null) {
            TVCommonLog.e("zsc-Midelia", "dialog show failed");
            return;
        }

        // The do/while(false) lets the break skip show() for a gone or finishing activity; mDialog
        // then stays built but not shown.
        do {
            if (attachActivity == null || attachActivity.isFinishing()) {
                break;
            }
            try {
                mDialog.show();
            } catch (Exception e) {
                TVCommonLog.e("zsc-Midelia", "showDialog exception " + e.getMessage());
            }
        } while (false);
        TVCommonLog.isDebug();
    }

    @Override
    public void dismiss() {
        // mActivityRef检查一下
        if (mDialog != null && mDialog.isShowing()
                && mActivityRef != null && mActivityRef.get() != null
                && !mActivityRef.get().isFinishing())
            mDialog.dismiss();
    }

    @Override
    public PageData2.Block getStyle(int pageType) {

        if (styleData == null) {
            TVCommonLog.e("zsc-Midelia", "getZstyle zdata is null");
            return null;
        }

        return styleData.getBlock(pageType);
    }

    public int getPageTypeByName(String pageName) {
        if (styleData == null) {
            TVCommonLog.e("zsc-Midelia", "getPageType zdata is null");
            return 0;
        }
        return styleData.getCount(pageName);
    }

    @Override
    public synchronized void init() {
        if (mInit) {
            TVCommonLog.isDebug();
            return;
        }

        TVCommonLog.i("zsc-Midelia", "Midelia init start");

        // The provider is read on every init until mInit becomes true, so a failed init can be
        // retried.
        styleData = eventTracker.provideConfig();

        if (styleData == null) {
            mInit = false;
        } else {
            // For example, a selected index of 0 leaves mInit false, so tryShow returns false and
            // logs.
            mInit = styleData.getSelectedIndex() == 1;
        }

        TVCommonLog.i("zsc-Midelia", "Midelia init end,mInit=" + mInit);
    }

    @Override
    public String getLogTag() {
        return "zsc-Midelia";
    }
}
