/*
 * Decides whether an ad item's app can be launched through its scheme, and whether to ask the user
 * first. The state lives in per-package preferences, written by the dialog listeners in this
 * package. "openapp_<pkg>" becomes "true" once the user confirms, and the "_cancel" and
 * "_cancel_time" keys hold the number of cancellations and when the last one happened.
 * openAppWithConfirm and isOpenAppBlocked read these keys, so three cancellations suppress the
 * dialog for the configured number of days. The launch checks resolve the scheme's VIEW intent and
 * require the chosen activity to belong to the expected package; a configured URL-prefix blacklist
 * is applied first.
 */
package com.tencent.adcore.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.data.AdCoreItem;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.view.AdCoreServiceHandler;
import com.tencent.caster.context.ContextOptimizer;

public class OpenAppHelper {

    private static final String TAG = "d";

    /**
     * 获取当前时间.
     *
     */
    public static long currentTimeMillis() {
        // Every timestamp in the cancel bookkeeping uses this clock, matching the listeners that
        // write them.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Lets OpenClickListener log under the same tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * <p>是否默认打开。</p>
     */
    public static boolean isOpenAppRemembered(String packageName) {
        String prefKey = "openapp_" + packageName;
        // A missing key reads as "false", so an app counts as remembered only after
        // ConfirmOpenClickListener has stored "true".
        return "true".equals(AdCoreUtils.getPreference(prefKey, "false"));
    }

    /**
     * <p>检查是否屏蔽OpenApp。</p>
     */
    public static boolean isOpenAppBlocked(String packageName) {
        String cancelKey = "openapp_" + packageName + "_cancel";
        String cancelTimeKey = "openapp_" + packageName + "_cancel_time";
        // A confirmed package is never blocked, whatever its cancel count.
        if (isOpenAppConfirmed(packageName)) {
            return false;
        }
        long cancel = AdCoreUtils.getPreference(cancelKey, 0L);
        // A missing time defaults to now, so a counter with no recorded time is treated as a
        // cancellation made just now and stays blocked.
        long cancel_time = AdCoreUtils.getPreference(cancelTimeKey, currentTimeMillis());

        int intervalDays = AdCoreConfig.getInstance().getOpenAppDialogShowDays();
        if (cancel >= 3L) {
            // The 24L makes the product a long, so it cannot overflow int. With 7 days the window
            // is 7*24*60*60*1000 = 604,800,000 ms, so a third cancel made 2 days ago still blocks.
            if (currentTimeMillis() - cancel_time < intervalDays * 24L * 60 * 60 * 1000) {
                return true;
            } else {
                // Once the window has passed, the counter restarts at zero while the old time is
                // kept, so three new cancellations are needed before blocking again.
                AdCoreUtils.putPreference(cancelKey, 0L);
            }
        }
        return false;
    }

    /**
     * 是否在黑名单里面.
     */
    public static boolean isInBlackList(String url) {
        // The blacklist is a comma-separated list of URL prefixes; an empty or missing value
        // blocks nothing.
        String blacklist = AdCoreConfig.getInstance().getOpenAppBlackList();
        AdLogger.info(TAG, "checkUrlCanBeOpen black list: " + blacklist);
        if (!TextUtils.isEmpty(blacklist)) {
            try {
                String[] blacklists = blacklist.split(",");
                if (blacklists.length > 0) {
                    for (String tBlacklist : blacklists) {
                        // A null url throws here; the catch logs it and the method reports the URL
                        // as not blacklisted.
                        if (url.startsWith(tBlacklist)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable ex) {
                AdLogger.error(TAG, ex);
            }
        }
        return false;
    }

    /**
     * 打开应用，并拉起对话框确认.
     *
     */
    public static boolean openAppWithConfirm(final Context context, final String url, final String pkg,
            final String name, final BlockableOpenAppListener callback) {
        try {
            String confirmKey = "openapp_" + pkg;
            String cancelKey = "openapp_" + pkg + "_cancel";
            String cancelTimeKey = "openapp_" + pkg + "_cancel_time";
            // A remembered choice skips both the dialog and the cancel counter. onOpened(false)
            // tells the callback no user confirmation happened this time.
            if ("true".equals(AdCoreUtils.getPreference(confirmKey, "false"))) {
                //user || staff select always open app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isOpenApp", true);
                ContextOptimizer.startActivity(context, intent);
                if (callback != null) {
                    callback.onOpened(false);
                }
            } else {
                //check the canceled times.
                long cancel = AdCoreUtils.getPreference(cancelKey, 0L);
                long cancel_time = AdCoreUtils.getPreference(cancelTimeKey, currentTimeMillis());
                int intervalDays = AdCoreConfig.getInstance().getOpenAppDialogShowDays();
                // Same three-cancel rule as isOpenAppBlocked: inside the window the callback gets
                // onBlocked and no dialog is shown.
                if (cancel >= 3L) {
                    if (currentTimeMillis() - cancel_time < intervalDays * 24L * 60 * 60 * 1000) {
                        if (callback != null) {
                            callback.onBlocked();
                        }
                        return false;
                    } else {
                        // The count is also reset locally, so the cancel listeners built below
                        // store 1 rather than the old count plus one.
                        cancel = 0L;
                        AdCoreUtils.putPreference(cancelKey, 0L);
                    }
                }
                //show the confirm dialog.
                String tips = "\"" + AdCoreUtils.getAppName(context) + "\"想要打开\"" + name + "\"";
                // The listeners carry the keys and the current count. Pressing Open stores the
                // confirm key; Cancel or a dismissal stores the count plus one with the current
                // time.
                DialogInterface.OnClickListener confirmListener = new ConfirmOpenClickListener(url, context, confirmKey, callback);
                DialogInterface.OnClickListener cancelListener = new CancelClickListener(callback, cancelKey, cancel, cancelTimeKey);
                DialogInterface.OnCancelListener cancelOnDismissListener = new CancelDismissListener(callback, cancelKey, cancel, cancelTimeKey);
                AdCoreServiceHandler handler = ServiceConfig.getInstance().getHandler();
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                if (handler != null) {
                    // The service handler may supply its own dialog, and only that path installs
                    // the dismiss listener. The fallback AlertDialog sets no OnCancelListener, so
                    // dismissing it without a button records nothing.
                    Dialog dialog = handler.showCustomDialog(activity, tips, "打开", confirmListener, "取消", cancelListener, cancelOnDismissListener);
                    if (dialog == null) {
                        new AlertDialog.Builder(activity)
                                .setMessage(tips)
                                .setPositiveButton("打开", confirmListener)
                                .setNegativeButton("取消", cancelListener)
                                .show();
                    }
                } else if (activity != null) {
                    // With neither a handler nor an Activity, no dialog is shown, yet the method
                    // still returns true.
                    new AlertDialog.Builder(activity)
                            .setMessage(tips)
                            .setPositiveButton("打开", confirmListener)
                            .setNegativeButton("取消", cancelListener)
                            .show();
                }
            }
            // true covers both the direct open and the dialog path; the user's answer arrives
            // later through the callback.
            return true;
        } catch (Throwable ex) {
            // Any failure, including a launch error on the remembered path, is logged and becomes
            // false with no callback.
            AdLogger.error(TAG, "open app failed", ex);
        }
        return false;
    }

    /**
     * <p>是否应该打开应用。</p>
     */
    public static boolean shouldOpenItemApp(final AdCoreItem item, final Context context) {
        // Opening straight away needs both a launchable, non-blacklisted scheme and a remembered
        // confirmation.
        if (!canOpenItemApp(item, context)) {
            return false;
        }
        return isOpenAppRemembered(item.getOpenAppPackage());
    }

    public static boolean isSchemeHandledBy(Context context, String scheme, String targetPackage) {
        // Unlike openSchemeIfAllowed, this skips the empty-scheme and blacklist checks before
        // resolving.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        return isResolvedToPackage(context, intent, targetPackage);
    }

    /**
     * <p>是否需要Fallback到Web端。</p>
     */
    public static boolean needsWebFallback(AdCoreItem item, Context context) {
        // A web fallback is needed only when open-app is enabled but the scheme does not resolve
        // to the item's package.
        return item.isOpenAppEnable() && !isSchemeHandledBy(context, item.getOpenAppScheme(), item.getOpenAppPackage());
    }

    /**
     * 是否有NativeUrl.
     *
     */
    public static boolean hasNativeUrl(AdCoreItem item) {
        return !TextUtils.isEmpty(item.getNativeUrl());
    }

    /**
     * 创建打开应用的对话框.
     *
     */
    public static Dialog createOpenAppDialog(final Context context, final String url, final String name, final OpenAppListener listener) {
        // Unlike openAppWithConfirm, this dialog reads and writes no preferences and is returned
        // to the caller. A null result means building it failed.
        try {
            String tips = "\"" + AdCoreUtils.getAppName(context) + "\"想要打开\"" + name + "\"";
            Dialog dialog = null;
            OpenClickListener openClickListener = new OpenClickListener(url, listener, context);
            NotOpenClickListener notOpenClickListener = new NotOpenClickListener(listener);
            NotOpenDismissListener notOpenDismissListener = new NotOpenDismissListener(listener);
            AdCoreServiceHandler handler = ServiceConfig.getInstance().getHandler();
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (handler != null) {
                // A handler-built dialog receives NotOpenDismissListener. The fallback below gets
                // none, so dismissing it without a button reaches no listener.
                dialog = handler.showCustomDialog(activity, tips, "打开", openClickListener, "取消", notOpenClickListener, notOpenDismissListener);
            }
            try {
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(activity)
                            .setMessage(tips)
                            .setPositiveButton("打开", openClickListener)
                            .setNegativeButton("取消", notOpenClickListener)
                            .show();
                    // 设置文本内容居中
                    TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                    if (messageView != null) {
                        messageView.setGravity(Gravity.CENTER);
                    }
                    // Outside touches no longer dismiss the fallback dialog, which leaves the
                    // buttons or the back key to close it.
                    dialog.setCanceledOnTouchOutside(false);
                }
            } catch (Throwable e) {
                AdLogger.error(TAG, "openAppWithDialog, create dialog error.", e);
            }
            return dialog;
        } catch (Throwable e) {
            AdLogger.error(TAG, "open app failed", e);
            return null;
        }
    }

    /**
     * Reads the same key as isOpenAppRemembered.
     */
    public static boolean isOpenAppConfirmed(String packageName) {
        String confirmKey = "openapp_" + packageName;
        return "true".equals(AdCoreUtils.getPreference(confirmKey, "false"));
    }

    /**
     * <p>Scheme能否路由到指定包名的App。</p>
     * 在黑名单内返回false。
     */
    public static boolean openSchemeIfAllowed(Context context, String scheme, String pkg) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // The prefix blacklist is applied to the raw scheme string before resolution.
        if (isInBlackList(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        return isResolvedToPackage(context, intent, pkg);
    }

    /**
     * <p>获取Intent能否响应给路由到Package（已安装）的App中。</p>
     */
    private static boolean isResolvedToPackage(Context context, Intent intent, String packageName) {
        if (context == null || intent == null) {
            return false;
        }
        // resolveActivity gives the component the system would launch. If several apps match and
        // none is the default, that component is the system chooser, whose package differs, so the
        // check fails.
        ComponentName activityName = intent.resolveActivity(context.getPackageManager());
        return activityName != null && activityName.getPackageName() != null && activityName.getPackageName().equals(packageName);
    }

    /**
     * <p>能否唤起应用。</p>
     * <p>Scheme能被路由到且该路由App是指定包名</p>
     */
    public static boolean canOpenItemApp(final AdCoreItem item, final Context context) {
        // Open-app must be enabled on the item before the scheme is checked.
        return item.isOpenAppEnable() && openSchemeIfAllowed(context, item.getOpenAppScheme(), item.getOpenAppPackage());
    }

    /**
     * <p>是否屏蔽打开应用。</p>
     *
     */
    public static boolean isItemOpenAppBlocked(final AdCoreItem item) {
        // Blocking depends only on the package's preferences, not on the scheme.
        return isOpenAppBlocked(item.getOpenAppPackage());
    }

    public interface BlockableOpenAppListener extends OpenAppListener {

        /**
         * Called by openAppWithConfirm in place of showing the dialog while the cancel limit is in
         * force.
         */
        void onBlocked();
    }

    public interface OpenAppListener {

        /**
         * 应用已经被打开.
         * @param userConfirmed 是否用户已经确认.
         */
        void onOpened(boolean userConfirmed);

        /**
         * 应用未被打开.
         */
        void onCancelled();
    }
}
