/*
 * A variant of DialogFragmentManager registered under its own tag and shown in HALF_CONTAINER_ID,
 * tied to the player's full-screen state. injectOrSuppressForActivity picks the activity's
 * fragment manager. In full screen it adds or reuses the manager unsuppressed; otherwise it only
 * suppresses an existing one. All queueing, showing and hiding behavior comes from the base class.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;

/**
 * 与 {@link DialogFragmentManager} 同样的定位
 */

public class PlayerDialogManagerFragment extends DialogFragmentManager {

    /**
     * A different tag from the base class lets both managers sit in one fragment manager.
     * Base-class static helpers still use the base tag, so they never find this one.
     */
    public static String getFragmentTag() {
        return "PlayerDialogManagerFragment";
    }

    /**
     * 设置是否抑制全屏事件抑制状态发生变化
     *
     * @param isSuppressed 是否需要抑制
     */
    public static void setSuppress2(FragmentManager manager, boolean isSuppressed) {
        // Does nothing when no instance under this class's tag exists.
        TVCommonLog.i(getFragmentTag(), "setSuppress() called with: manager = [" + manager + "], isSuppressed = [" + isSuppressed + "]");
        PlayerDialogManagerFragment fragment = TvVideoUtils.castIfInstance(manager.findFragmentByTag(getFragmentTag()), PlayerDialogManagerFragment.class);
        if (fragment != null) {
            fragment.setSuppressed2(isSuppressed);
        }
    }

    /**
     * 将全屏事件管理对话框注入到 manager 中
     */
    public static PlayerDialogManagerFragment injectInto(FragmentManager manager) {
        // Added without auto-hide on account change, committed asynchronously, and shown in the
        // half container.
        return injectIfNeededIn3(manager, false, false, HALF_CONTAINER_ID);
    }

    /**
     * OnePageActivity is checked first so that its own getActivitySupportFragmentManager is used.
     * Activities that are neither type are ignored.
     */
    public static void injectOrSuppressForActivity(Activity activity) {
        if (activity instanceof OnePageActivity) {
            injectOrSuppressIn(((OnePageActivity) activity).getActivitySupportFragmentManager());
        } else if (activity instanceof FragmentActivity) {
            injectOrSuppressIn(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    private static void injectOrSuppressIn(FragmentManager manager) {
        // Outside full screen nothing is created; only an existing instance gets suppressed.
        if (BaseLifecycleManager.isFullScreen()) {
            injectInto(manager);
        } else {
            setSuppress2(manager, true);
        }
    }

    /**
     * 将全屏事件管理对话框注入到 manager 中
     *
     * @param manager                    要注入到的 manager
     * @param now                        是否立即执行
     * @param autoHideWhenAccountChanged 是否在账号切换的时候，自动关闭弹窗
     * @param containerId                显示的 containerId
     */
    public static PlayerDialogManagerFragment injectIfNeededIn3(FragmentManager manager, boolean now,
                                                                boolean autoHideWhenAccountChanged, int containerId) {
        PlayerDialogManagerFragment fragment = TvVideoUtils.castIfInstance(manager.findFragmentByTag(getFragmentTag()), PlayerDialogManagerFragment.class);
        if (fragment != null) {
            // The inverse of the base class's BasePlayerActivity rule: a reused instance is
            // unsuppressed in full screen and suppressed otherwise.
            fragment.setSuppressed2(!BaseLifecycleManager.isFullScreen());
            return fragment;
        }
        TVCommonLog.i(getFragmentTag(), "injectIfNeededIn() called with: manager = [" + manager + "], now = [" + now + "]"
                + ", autoHideWhenAccountChanged = [" + autoHideWhenAccountChanged + "], containerId = [" + containerId +
                "]");
        // Same arguments as createInstance, but builds this subclass, so the base onCreate reads
        // these settings back.
        PlayerDialogManagerFragment dialogFragment = createInstance2(autoHideWhenAccountChanged, containerId);
        FragmentTransaction transaction = manager.beginTransaction().add(dialogFragment, getFragmentTag());
        if (now) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitAllowingStateLoss();
        }
        return dialogFragment;
    }

    protected static PlayerDialogManagerFragment createInstance2(boolean autoHideWhenAccountChanged, int containerId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_AUTO_HIDE, autoHideWhenAccountChanged);
        arguments.putInt(KEY_ID, containerId);

        PlayerDialogManagerFragment dialogFragment = new PlayerDialogManagerFragment();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    /**
     * 抑制显示
     */
    public static void suppressFragments(FragmentManager manager) {
        // An instance being removed is left untouched. With none found, only the log line is
        // written.
        PlayerDialogManagerFragment fragment = TvVideoUtils.castIfInstance(manager.findFragmentByTag(getFragmentTag()), PlayerDialogManagerFragment.class);
        TVCommonLog.i(getFragmentTag(), "suppressFragments: " + manager);
        if (fragment != null) {
            if (fragment.isRemoving()) {
                return;
            }
            fragment.setSuppressed2(true);
        }
    }
}
