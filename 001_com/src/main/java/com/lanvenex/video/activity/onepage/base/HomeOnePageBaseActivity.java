/*
 * Picks which concrete home activity class to launch from the configured task mode, and routes new
 * intents by their action id. The class choice lives in static state shared by all instances: a
 * static initializer computes it once, and setNeedUpdateClass(true) makes the next
 * getActivityClass call recompute it. When an intent with action id 4 or 72 arrives, it goes to
 * the current home UI fragment or back to the page registered for id 4. Any other intent, and any
 * id 4 intent that cannot be routed there, goes to the superclass. Lifecycle observer registration
 * is handed to PlayerLifecycles, keyed by this activity.
 */
package com.lanvenex.video.activity.onepage.base;

import app.scene.OnePageConfig;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleObserver;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.HomeExclusiveTaskActivity;
import com.lanvenex.video.activity.onepage.HomeNormalActivity;
import com.lanvenex.video.activity.onepage.HomeSingleTaskActivity;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;

import java.util.concurrent.CopyOnWriteArrayList;

public class HomeOnePageBaseActivity extends OnePageActivity {
    /**
     * Cached launch class; getActivityClass recomputes it when it is null or when mNeedUpdateClass
     * is set.
     */
    private static Class activityClass;
    /**
     * Set through setNeedUpdateClass or directly; the next getActivityClass call reads the task
     * mode again and then resets this flag.
     */
    public static boolean mNeedUpdateClass = false;

    static {
        updateActivityClass();
    }

    /**
     * All removals go into one transaction that is committed once, and an empty list opens no
     * transaction. Each page is marked as finishing before it is removed, and null entries are
     * skipped.
     */
    private void removeAllFragments() {
        CopyOnWriteArrayList<BaseOnePageFragment> list = getLocalPageList();
        if (!list.isEmpty()) {
            FragmentTransaction mFragmentTransaction = getActivitySupportFragmentManager().beginTransaction();
            for (BaseOnePageFragment f : list) {
                if (f != null) {
                    f.markFinishing();
                    mFragmentTransaction.remove(f);
                }
            }
            mFragmentTransaction.commit();
        }
    }

    public static Class getActivityClass() {
        // Example: after the task mode changes to 4 and setNeedUpdateClass(true) is called, the
        // next call returns HomeNormalActivity and clears the flag.
        if (activityClass == null || mNeedUpdateClass) {
            updateActivityClass();
            mNeedUpdateClass = false;
        }
        return activityClass;
    }

    /**
     * Returns true when the intent was consumed, either by the current home fragment or by popping
     * the back stack to the page for action id 4. After a successful pop it returns true even if
     * no home fragment became current, which is only logged. A false result makes onNewIntent fall
     * through to the superclass.
     */
    private boolean handleHomeAction(Intent intent) {
        if (currentFragment instanceof AbsHomeUIFragment) {
            ((AbsHomeUIFragment) currentFragment).startGaldaZo(intent);
            return true;
        }
        BaseOnePageFragment currentPage = findPageByActionId(4);
        if (currentPage != null && popBackStackToPage(currentPage)) {
            if (currentFragment instanceof AbsHomeUIFragment) {
                ((AbsHomeUIFragment) currentFragment).startGaldaZo(intent);
            } else {
                TVCommonLog.e("HomeOnePageBaseActivity", "handleHomeAction: popup back but can not found homepage!!");
            }
            return true;
        }
        return false;
    }

    /**
     * Task mode 3 selects the exclusive-task class, mode 4 the normal class, and any other mode
     * the single-task class.
     */
    private static void updateActivityClass() {
        Class newActivityClass = HomeSingleTaskActivity.class;
        if (OnePageConfig.getTaskMode() == 3) {
            newActivityClass = HomeExclusiveTaskActivity.class;
        } else if (OnePageConfig.getTaskMode() == 4) {
            newActivityClass = HomeNormalActivity.class;
        }
        activityClass = newActivityClass;
    }

    public static void setNeedUpdateClass(boolean needUpdate) {
        mNeedUpdateClass = needUpdate;
    }

    @Override
    protected void onPageStarted(int actionId) {
        super.onPageStarted(actionId);
        // Starting a page with action id 4 discards every fragment held in the local page list.
        if (actionId == 4) {
            removeAllFragments();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass receives null instead of the saved bundle, so a recreated activity
        // restores no earlier saved state. The runtime subclass is then registered as the root
        // activity class.
        super.onCreate(null);
        FrameManager.getInstance().setRootActivityClass(getClass());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stored first so that later getIntent calls, including those made during routing, see
        // this intent.
        setIntent(intent);

        int actionId = TvVideoUtils.getActionIdExtra(intent);

        // An action id of 0 counts as missing: debug builds fail fast, while release builds log it
        // and keep routing.
        if (actionId == 0) {
            if (TVCommonLog.isDebug()) {
                throw new IllegalArgumentException("actionId can't be NULL!");
            } else {
                TVCommonLog.i("HomeOnePageBaseActivity", "actionId can't be NULL!");
            }
        }

        // Saved focus is dropped before any routing, whichever branch handles the intent.
        if (currentFragment != null) {
            currentFragment.clearSavedFocus();
        }

        // Id 4 goes through handleHomeAction, and id 72 goes to the home fragment only when it is
        // already current. Everything else, including unhandled id 4 intents, reaches the
        // superclass.
        if (actionId == 4) {
            if (handleHomeAction(intent)) {
                return;
            }
        }else if(actionId == 72 &&
                 currentFragment instanceof AbsHomeUIFragment){
            ((AbsHomeUIFragment) currentFragment).startGaldaZo(intent);
            return;
        }

        super.onNewIntent(intent);
    }

    /**
     * All four observer overrides delegate to PlayerLifecycles with this activity as the owner
     * instead of registering on the activity's own lifecycle.
     */
    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }
}
