/*
 * Holds the single shortcut-layer controller: it loads configuration from a CfgProvider into a
 * ZdataRepository, decides whether the Zdialog overlay may appear on the current page, builds and
 * shows it, and routes the actions chosen in it. initIfNeed must succeed, meaning the repository
 * reports support 1, before any showDialog variant does anything. A shown dialog records its page
 * name, and dispatchAction later compares page actions against it. Page actions go to
 * PageDispatcher, custom actions go to CustomDispatcher, and native engine hooks are posted to the
 * QQLiveTV GL thread.
 */
package com.tencent.qqlivetv.midelia;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlive.utils.helper.EasterEggsHelper;
import com.tencent.qqlivetv.midelia.data.ZdataRepository;
import com.tencent.qqlivetv.midelia.data.ZdataTemp;
import com.tencent.qqlivetv.midelia.data.ZvipInfo;
import com.tencent.qqlivetv.midelia.filter.BlackPageFilter;
import com.tencent.qqlivetv.midelia.filter.CLayerFilter;
import com.tencent.qqlivetv.midelia.filter.FullPlayerFilter;
import com.tencent.qqlivetv.midelia.filter.ZshowFilter;
import com.tencent.qqlivetv.midelia.provider.CfgProvider;
import com.tencent.qqlivetv.midelia.provider.Helper;
import com.tencent.qqlivetv.midelia.provider.Provider;
import com.tencent.qqlivetv.midelia.report.ActionIdConverter;
import com.tencent.qqlivetv.midelia.report.MideliaReporter;
import com.tencent.qqlivetv.midelia.ui.Zdialog;

import java.lang.ref.WeakReference;

public class Midelia implements Dispatcher, ZshowFilter {
    private static final String TAG = "zsc-Midelia";

    private EasterEggsHelper mEasterEggsHelper;
    private boolean mInit = false;
    private static Midelia sInstance = null;
    /**
     * canShow checks these in this order, and the first filter that refuses stops the check.
     */
    private static final ZshowFilter[] ZSHOW_FILTERS = {new BlackPageFilter(), new FullPlayerFilter(), new CLayerFilter()};
    private Zdialog zdialog = null;
    private ZdataRepository mZdataRepository;
    /**
     * Weak, so the remembered host activity can still be collected after it is destroyed; only
     * showDialog(Activity) sets it, and dismissDialog reads it.
     */
    private WeakReference<Activity> mDiaglogContext;
    private String mCurrentPageName;

    /**
     * -1 means no remembered selection; it is passed straight to the dialog builder as selectedId.
     */
    private int mLastSelectedId = -1;

    private final Provider mProvider;
    private final CustomDispatcher mCustomDispatcher;
    private final PageDispatcher mPageDispatcher;

    private Midelia() {
        mProvider = new CfgProvider();
        // The custom dispatcher keeps this reference so its filtrate action can reach
        // notifyFiltrateImpl.
        mCustomDispatcher = new CustomDispatcher(this);
        mPageDispatcher = new PageDispatcher();
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still get one
     * instance.
     */
    public static synchronized Midelia getInstance() {
        if (sInstance == null) {
            sInstance = new Midelia();
        }
        return sInstance;
    }

    public void setZdataRepository(ZdataRepository dataRepository) {
        mZdataRepository = dataRepository;
    }

    /**
     * Replaces the repository without touching mInit, so a reload never turns the feature on or
     * off.
     */
    public void reloadDataRepository() {
        TVCommonLog.d(TAG, "reloadDataRepository");
        setZdataRepository(mProvider.provideZdata());
    }

    public void rememberCurrentSelectId(int selectId) {
        mLastSelectedId = selectId;
    }

    /**
     * Reads and resets in one step: after a call that returns 5, the next call returns -1 until
     * rememberCurrentSelectId runs again.
     */
    public int getLastSelectedIdAndClear() {
        int curID = mLastSelectedId;
        mLastSelectedId = -1;
        return curID;
    }

    /**
     * Only a successful init is remembered: when the provider yields no repository or getSupport()
     * is not 1, mInit stays false and the next call asks the provider again.
     */
    public synchronized void initIfNeed() {
        if (mInit) {
            TVCommonLog.d(TAG, "init already!");
            return;
        }

        TVCommonLog.i(TAG, "Midelia init start");
        ZdataRepository dataRepository = mProvider.provideZdata();
        mZdataRepository = dataRepository;
        if (mZdataRepository == null) {
            mInit = false;
        } else {
            mInit = mZdataRepository.getSupport() == 1; //switch on from cfg
        }
        TVCommonLog.i(TAG, "Midelia init end,mInit=" + mInit);
    }

    public void clearDialog() {
        zdialog = null;
    }

    /**
     * Tries to dismiss any showing dialog first, so the guard in the private showDialog does not
     * reject the new one.
     */
    public boolean showDialogForce(Activity cicleActivity) {
        dismissDialog();
        return showDialog(cicleActivity);
    }

    public boolean showDialog(Activity attachActivity) {
        if (!mInit) {
            TVCommonLog.e(TAG, "showDialog:mInit is false!");
            return false;
        }

        mDiaglogContext = new WeakReference<>(attachActivity);
        showDialog(attachActivity, PageNameFinder.getCurPageName(attachActivity));
        return true;
    }

    /**
     * Reuses the remembered selection without clearing it and skips the opening animation, through
     * showDialogDirectly.
     */
    public boolean showDialogForResume(Activity attachActivity) {
        return showDialogDirectly(attachActivity, mLastSelectedId);
    }

    public boolean showDialogDirectly(Activity attachActivity, int selectId) {
        if (!mInit) {
            TVCommonLog.e(TAG, "showDialog:mInit is false!");
            return false;
        }

        // Unlike showDialog(Activity), this path does not update mDiaglogContext.
        showDialog(attachActivity, PageNameFinder.getCurPageName(attachActivity), false, selectId);
        return true;
    }

    private void showDialog(Activity attachActivity, String pageName) {
        showDialog(attachActivity, pageName, true, -1);
    }

    private void showDialog(Activity attachActivity, String pageName, boolean isNeedAnim, int selectId) {
        // Only one dialog is shown at a time; a dialog that exists but is not showing is simply
        // replaced below.
        if (zdialog != null && zdialog.isShowing()) {
            TVCommonLog.e(TAG, "showDialog:zdialog isShowing now!");
            return;
        }

        if (!canShow(pageName)) {
            TVCommonLog.i(TAG, "showDialog cannot show,page=" + pageName);
            return;
        }

        // Recorded only after the filters pass; dispatchAction compares page actions against this
        // name.
        mCurrentPageName = pageName;

        TVCommonLog.i(TAG, "showDialog,page=" + pageName);
        int pageType = getPageType(pageName);
        Zdialog.Builder zdialogBuilder = new Zdialog.Builder(attachActivity);
        zdialogBuilder.zstyle(getZstyle(pageType));
        zdialogBuilder.pageType(pageType);
        zdialogBuilder.isNeedAnim(isNeedAnim);
        zdialogBuilder.selectedId(selectId);  //记录上次选择的id

        TVCommonLog.d(TAG, "showDialog before show");
        zdialog = zdialogBuilder.create();
        // The dialog is still created and kept when the activity is finishing, but because it is
        // not showing, the next call builds a fresh one.
        if (attachActivity != null && !attachActivity.isFinishing()) {
            zdialog.show();
        }
        TVCommonLog.d(TAG, "showDialog after show");
    }

    public void dismissDialog() {
        if (zdialog != null && zdialog.isShowing()) {
            // Dismisses only while the activity remembered by showDialog(Activity) is still alive
            // and not finishing; otherwise the call does nothing.
            if (mDiaglogContext != null && mDiaglogContext.get() != null && !mDiaglogContext.get().isFinishing()) {
                zdialog.dismiss();
            }
        }
    }

    public int getCurrentPageType(Activity attachActivity) {
        String pageName = PageNameFinder.getCurPageName(attachActivity);
        TVCommonLog.d(TAG, "getCurrentPageType:page=" + pageName);

        return getPageType(pageName);
    }

    /**
     * Falls back to page type 0 when no repository is loaded; getZstyle returns null in the same
     * case.
     */
    public int getPageType(String pageName) {
        int pageType = 0;
        if (mZdataRepository == null) {
            TVCommonLog.e(TAG, "getPageType zdata is null");
        } else {
            pageType = mZdataRepository.getPageType(pageName);
        }

        return pageType;
    }

    public ZdataTemp.Style getZstyle(int pageType) {
        if (mZdataRepository == null) {
            TVCommonLog.e(TAG, "getZstyle zdata is null");
            return null;
        }

        return mZdataRepository.getStyle(pageType);
    }

    @Override
    public boolean canShow(String pageName) {
        for (int i = 0; i < ZSHOW_FILTERS.length; i++) {
            if (!ZSHOW_FILTERS[i].canShow(pageName)) {
                return false;
            }
        }

        return true;
    }

    public EasterEggsHelper getEasterEggsHelper() {
        return mEasterEggsHelper;
    }

    public void setEasterEggsHelper(EasterEggsHelper mEasterEggsHelper) {
        this.mEasterEggsHelper = mEasterEggsHelper;
    }

    @Override
    public void dispatchAction(ZdataTemp.Action action, Activity attachActivity) {
        if (action == null) {
            TVCommonLog.e(TAG, "dispatchAction:action=null");
            return;
        }

        if (attachActivity == null) {
            TVCommonLog.e(TAG, "dispatchAction:attachActivity=null");
            return;
        }

        if (attachActivity.isFinishing()) {
            TVCommonLog.e(TAG, "dispatchAction:attachActivity isFinishing");
            return;
        }

        TVCommonLog.i(TAG, "dispatchAction:" + action + ",mCurrentPageName=" + mCurrentPageName);

        // Type 1 is a page jump and type 2 a custom action; any other type is only logged.
        switch (action.type) {
            case 1:
                // Choosing the page the dialog was opened on does not navigate: on the QQLiveTV
                // host it only triggers the native loading effect, and the close report names the
                // current page as the target.
                if (Helper.isSamePage(mCurrentPageName, action.actionid)) {
                    if (attachActivity instanceof QQLiveTV) {
                        showFunnyLoadingImpl();
                    }
                    String curPage = PageNameFinder.getCurPageName(attachActivity);
                    MideliaReporter.reportShortcutLayerClose(curPage, "choosen_closed", curPage, action);
                    TVCommonLog.e(TAG, "dispatchAction: same page,curPageName=" + curPage);
                } else {
                    if (attachActivity instanceof QQLiveTV) {
                        // Ends the native user guide before the page dispatch, on the QQLiveTV
                        // host only.
                        interruptUserGuideImpl();
                    }
                    String curPage = PageNameFinder.getCurPageName(attachActivity);
                    // The report target is the page the action leads to, looked up from its
                    // actionid.
                    MideliaReporter.reportShortcutLayerClose(curPage, "choosen_closed", ActionIdConverter.getPageNameByActionid(action.actionid), action);
                    TVCommonLog.e(TAG, "dispatchAction: curPageName=" + curPage);
                    mPageDispatcher.dispatchAction(action, attachActivity);
                }
                break;
            case 2:
                if (attachActivity instanceof QQLiveTV) {
                    interruptUserGuideImpl();
                }
                String curPage = PageNameFinder.getCurPageName(attachActivity);
                // For custom actions, the current page is reported as both source and target.
                MideliaReporter.reportShortcutLayerClose(curPage, "choosen_closed", curPage, action);
                TVCommonLog.e(TAG, "dispatchAction: curPageName=" + curPage);
                mCustomDispatcher.dispatchAction(action, attachActivity);
                break;
            default:
                TVCommonLog.e(TAG, "dispatchAction unknown actionType:" + action.type);
                break;
        }
    }

    /**
     * Each *Impl method posts its native call onto the QQLiveTV GL thread and does nothing when no
     * QQLiveTV instance exists.
     */
    public void interruptUserGuideImpl() {
        QQLiveTV qqLiveTV = QQLiveTV.getInstance();
        if (qqLiveTV != null) {
            qqLiveTV.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    interruptUserGuide();
                }
            });
        }
    }

    public void notifyFiltrateImpl() {
        QQLiveTV qqLiveTV = QQLiveTV.getInstance();
        if (qqLiveTV != null) {
            qqLiveTV.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    notifyFiltrate();
                }
            });
        }
    }

    public void showFunnyLoadingImpl() {
        QQLiveTV qqLiveTV = QQLiveTV.getInstance();
        if (qqLiveTV != null) {
            qqLiveTV.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    showFunnyLoading();
                }
            });
        }
    }

    /**
     * Delegates to the static ZvipInfo store; no Midelia state is involved.
     */
    public void saveSvipAction(int actionId, String data) {
        ZvipInfo.saveSvipAction(actionId, data);
    }

    /**
     * Implemented in native code; within this class it is reached only through the *Impl wrappers,
     * which run it on the GL thread.
     */
    private native void interruptUserGuide();

    private native void notifyFiltrate();

    private native void showFunnyLoading();
}
