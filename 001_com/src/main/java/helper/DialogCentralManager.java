/*
 * Singleton that coordinates popup dialogs with home-page startup. It keeps a per-id state table,
 * where Integer.MAX_VALUE means blocked and 1 means deferred, and tracks the single id on screen,
 * with 0 meaning none. Blocking, refresh and dismiss always ask PopupManager for the next popup.
 * The first home-ready and home-menu-ready notices ask too, but only while the home splash is not
 * showing. Home-state queries read the top page from FrameManager on every call instead of caching
 * it.
 */
package helper;

import android.util.SparseIntArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.GaldaZoAdActivity;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;

/**
 * 统一管理对话框显示,避免互相影响的情况。
 */
public class DialogCentralManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile DialogCentralManager INSTANCE;

    /**
     * Maps dialog id to state and is guarded by synchronizing on the array itself; an id never
     * stored reads as 0.
     */
    private final SparseIntArray dialogStates = new SparseIntArray();
    /**
     * 0 means no dialog; setActiveDialog ignores 0, so only clearActiveDialog returns it to 0.
     */
    private int activeDialogId = 0;

    private boolean homeReady = false;
    private boolean homeMenuReady = false;

    /**
     * Dialog 3 starts blocked, and because deferDialog returns early for blocked ids,
     * deferDialog(3) has no effect.
     */
    private DialogCentralManager() {
        // 对话框3默认屏蔽
        dialogStates.put(3, Integer.MAX_VALUE);
    }

    public static DialogCentralManager getInstance() {
        // Reads the volatile field once into a local so the common already-created path costs a
        // single volatile read.
        DialogCentralManager result = INSTANCE;
        if (result != null) {
            return result;
        }

        synchronized (DialogCentralManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new DialogCentralManager();
            }

            return INSTANCE;
        }
    }

    private void showNextPopup() {
        PopupManager.getInstance().showPopUp();
    }

    /**
     * 获取首页Fragment
     */
    public AbsHomeUIFragment getHomeFragment() {
        return TvVideoUtils.castIfInstance(FrameManager.getInstance().getTopFragmentPage(), AbsHomeUIFragment.class);
    }

    /**
     * 当前是否显示着对话框
     */
    public boolean hasActiveDialog() {
        return activeDialogId != 0;
    }

    /**
     * 首页已完全启动：
     * 首页Fragment、首页内容已加载完毕
     *
     * @return true，如果启动完毕
     */
    public boolean isHomeFullyStarted() {
        // Checks run in order: home page not ready, then home splash showing, then the ad activity
        // on top; any other top page, including non-home pages, counts as fully started.
        Object activity = FrameManager.getInstance().getTopPageGeneric();
        if (activity instanceof AbsHomeUIFragment && (!isHomeReady())) {
            TVCommonLog.w("DialogCentralManager", "isHomeFullyStarted: in home but not ready");
            return false;
        }

        if (activity instanceof AbsHomeUIFragment && isHomeSplashShowing()) {
            TVCommonLog.w("DialogCentralManager", "isHomeFullyStarted: in home but showing splash");
            return false;
        }

        if (activity instanceof GaldaZoAdActivity) {
            TVCommonLog.w("DialogCentralManager", "isHomeFullyStarted: showing open jump ad");
            return false;
        }

        return true;
    }

    /**
     * 首页的菜单View是否已经初始化完成好了.
     *
     * @return true，如果是
     */
    public boolean isHomeMenuReady() {
        return homeMenuReady;
    }

    /**
     * 首页Ready：首页Fragment、首页内容已加载完毕
     */
    public boolean isHomeReady() {
        // Needs both a home fragment on top and a prior onHomeReady call; after navigating away
        // this returns false even though homeReady stays true.
        if (getHomeFragment() == null) {
            return false;
        }

        return homeReady;
    }

    /**
     * 启动页已结束，没有开机广告和首页启动页显示
     *
     * @return true，如果结束了启动页
     */
    public boolean isHomeSplashEnded() {
        Object activity = FrameManager.getInstance().getTopPageGeneric();
        if (activity instanceof AbsHomeUIFragment && isHomeSplashShowing()) {
            TVCommonLog.w("DialogCentralManager", "isHomeSplashEnded: in home but showing splash");
            return false;
        }

        if (activity instanceof GaldaZoAdActivity) {
            TVCommonLog.w("DialogCentralManager", "isHomeSplashEnded: showing open jump ad");
            return false;
        }

        return true;
    }

    /**
     * 对应对话框是否被Block状态，被Block后不在显示
     *
     * @param dialogId 对话框Id
     * @return true: 已Block
     */
    public boolean isDialogBlocked(int dialogId) {
        synchronized (dialogStates) {
            // Only the blocked value reaches the threshold; a deferred state of 1 or an unknown id
            // reading 0 is not blocked.
            return dialogStates.get(dialogId, 0) >= Integer.MAX_VALUE;
        }
    }

    /**
     * 首页是否在显示启动页
     */
    public boolean isHomeSplashShowing() {
        AbsHomeUIFragment home = getHomeFragment();
        return home != null && home.isSplashShowing();
    }

    /**
     * 屏蔽某个对话框，本次应用进程不再显示
     *
     * @param dialogId 对话框Id
     */
    public void blockDialog(int dialogId) {
        // Id 0 is never stored because it means no dialog, but the next popup is still requested.
        if (dialogId != 0) {
            synchronized (this.dialogStates) {
                this.dialogStates.put(dialogId, Integer.MAX_VALUE);
            }
        }

        this.showNextPopup();
    }

    /**
     * 记录一个未被屏蔽的对话框
     *
     * @param dialogId 对话框Id
     */
    public void deferDialog(int dialogId) {
        // Returning for blocked ids keeps a blocked entry from being overwritten with 1, which
        // would unblock it.
        if (dialogId == 0 || isDialogBlocked(dialogId)) {
            return;
        }

        synchronized (this.dialogStates) {
            this.dialogStates.put(dialogId, 1);
        }
    }

    /**
     * 设置当前正在显示的对话框
     * @param dialogId 对话框Id
     */
    public void setActiveDialog(int dialogId) {
        if (dialogId != 0) {
            activeDialogId = dialogId;
        }
    }

    /**
     * 清除当前显示的对话框Id
     * @param id 对话框Id
     */
    public void clearActiveDialog(int id) {
        // Clears only on a matching id, so a late dismiss of an older dialog leaves a newer one
        // active: with A active, setActiveDialog(B) then clearActiveDialog(A) keeps B.
        if (this.activeDialogId == id) {
            this.activeDialogId = 0;
        }
    }

    /**
     * 当首页的菜单View准备好了
     */
    public void onHomeMenuReady() {
        // The flag is set once, so only the first call can request a popup; if the splash is
        // showing then, no request is made here.
        if (!homeMenuReady) {
            TVCommonLog.i("DialogCentralManager", "home menu ready");

            homeMenuReady = true;
            if (!isHomeSplashShowing()) {
                showNextPopup();
            }
        }
    }

    /**
     * 当首页Ready
     */
    public void onHomeReady() {
        if (!homeReady) {
            TVCommonLog.i("DialogCentralManager", "home ready");

            homeReady = true;
            if (!isHomeSplashShowing()) {
                showNextPopup();
            }
        }
    }

    public void onDialogsRefresh() {
        this.showNextPopup();
    }

    public void onDialogsDismiss() {
        this.showNextPopup();
    }
}
