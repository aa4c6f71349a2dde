/*
 * Multiplexes app-registered media content observers onto at most four shared observers on the
 * external images URI, one per combination of notifyForDescendants and deliverSelfNotifications.
 * register and unregister keep each caller's observer in a weak-keyed map with its combination
 * code; the matching shared observer is registered only while at least one cached observer uses
 * that code and the app is in the foreground. onBackground unregisters every shared observer and
 * reports the map, and onForeground re-registers those still in use. When a shared observer fires,
 * it forwards the change to every live cached observer with the same code, on that observer's own
 * Handler when one can be read.
 */
package com.tencent.qmethod.pandoraex.core.ext.file;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import com.tencent.qmethod.pandoraex.api.PandoraEx;
import com.tencent.qmethod.pandoraex.core.PLog;
import com.tencent.qmethod.pandoraex.core.ext.ComparableWeakRef;
import com.tencent.qmethod.pandoraex.core.ext.IExtReport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaURIHelper {
    /**
     * Guards observerMap and the registration state of the shared observers; every read-modify
     * sequence here, including change forwarding, runs under it.
     */
    public static final Object LOCK_MAP = new Object();
    /**
     * Maps each caller's observer, weakly held, to its getType code (0 to 3), which is also the
     * index of the shared observer it rides on.
     */
    public static final Map<ComparableWeakRef<ContentObserver>, Integer> observerMap = new ConcurrentHashMap<>(16);
    /**
     * Filled once in the static block in getType order, so get(type) returns the observer whose
     * two flags produce that type.
     */
    private static final ArrayList<MonitorContentObserver> monitorContentObservers = new ArrayList<>();
    /**
     * True after onForeground has run and false after onBackground, so repeated calls of the same
     * kind do nothing.
     */
    private static final AtomicBoolean LAST_APP_STATE = new AtomicBoolean(false);
    /**
     * Stays null if ContentObserver has no mHandler field; register and unregister then refuse
     * with false and getHandler returns null.
     */
    private static Field contentObserverHandlerField = null;
    private static IExtReport report = null;

    static {
        // Reads the private Handler a caller's observer was built with, so forwarded changes can
        // be posted to the thread that observer expects.
        try {
            // 反射获取ContentObserver的mHandler字段
            contentObserverHandlerField = ContentObserver.class.getDeclaredField("mHandler");
            contentObserverHandlerField.setAccessible(true);
        } catch (NoSuchFieldException ignored) {
        }

        // 初始化4种MonitorContentObserver，分别代表四种setting
        monitorContentObservers.add(new MonitorContentObserver(false, false));
        monitorContentObservers.add(new MonitorContentObserver(true, false));
        monitorContentObservers.add(new MonitorContentObserver(false, true));
        monitorContentObservers.add(new MonitorContentObserver(true, true));
    }

    private MediaURIHelper() {
    }

    /**
     * Sends the whole observer map under the screenshot-monitor key, only when a report sink is
     * set and it accepts that key; any throwable it raises is logged, not rethrown.
     */
    private static void doReport() {
        if (report != null && report.isReport("func_screenshot_monitor")) {
            try {
                report.report("func_screenshot_monitor", observerMap);
            } catch (Throwable throwable) {
                PLog.e("MediaURIHelper", "report execute fail!", throwable);
            }
        }
    }

    /**
     * Returns the observer's own Handler, or null when the field could not be found or read, in
     * which case callers deliver the change directly.
     */
    public static Handler getHandler(ContentObserver obs) {
        if (contentObserverHandlerField == null) {
            return null;
        }
        try {
            return (Handler) contentObserverHandlerField.get(obs);
        } catch (IllegalAccessException e) {
            PLog.e("MediaURIHelper", "getHandler error", e);
            return null;
        }
    }

    // 每次进入后台取消全部注册
    public static void onBackground() {
        // Skips the loop unless the last recorded state was foreground, so a second background
        // call does not unregister or report again.
        if (LAST_APP_STATE.get()) {
            synchronized (LOCK_MAP) {
                LAST_APP_STATE.set(false);
                for (MonitorContentObserver monitorContentObserver : monitorContentObservers) {
                    if (monitorContentObserver != null && monitorContentObserver.isRegister) {
                        PandoraEx.getApplicationContext().getContentResolver()
                                .unregisterContentObserver(monitorContentObserver);
                        monitorContentObserver.setRegister(false);
                    }
                }

                doReport();
            }
        }
    }

    // 每次进入前台恢复总的注册
    public static void onForeground() {
        // A repeated foreground call returns early; the first one re-registers each distinct type
        // still present in observerMap.
        if (LAST_APP_STATE.get()) return;
        synchronized (LOCK_MAP) {
            LAST_APP_STATE.set(true);
            // Copying the values into a set collapses duplicates, so each shared observer is
            // considered once even when many callers use its type.
            HashSet<Integer> set = new HashSet<>(observerMap.values());
            for (Integer integer : set) {
                startObserverIfNeed(integer);
            }
        }
    }

    /**
     * 注册MediaObserver
     */
    public static boolean register(ContentResolver resolver, Uri uri,
            boolean notifyForDescendants, ContentObserver observer) {
        // Returns false without caching the observer on API levels above 26 or when the Handler
        // field is missing; the resolver and uri arguments are not used, as every shared observer
        // watches the external images URI.
        if (contentObserverHandlerField == null || Build.VERSION.SDK_INT > 26) {
            return false;
        }
        // The put and the start run under one lock so a concurrent unregister cannot stop the
        // shared observer between them; a key equal to an existing one replaces its type.
        synchronized (LOCK_MAP) {
            // 使用弱引用缓存
            observerMap.put(
                    new ComparableWeakRef<ContentObserver>(observer),
                    getType(notifyForDescendants, observer.deliverSelfNotifications())
            );
            // 每种设置只真正注册一次，其余的直接进行缓存即可
            startObserverIfNeed(getType(notifyForDescendants, observer.deliverSelfNotifications()));
        }
        return true;
    }

    /**
     * 设置上报实现，为null时不上报
     */
    public static void setReport(IExtReport report) {
        MediaURIHelper.report = report;
    }

    /**
     * 在需要的时候开启监听设置
     */
    private static void startObserverIfNeed(int type) {
        // In the background only the cache is updated; onForeground later registers what the
        // cached types need.
        if (!PandoraEx.getAppStateManager().isAppOnForeground()) {
            return;
        }

        // For example, notifyForDescendants true and deliverSelfNotifications false gives type 1,
        // the (true,false) shared observer, registered with notifyForDescendants true.
        MonitorContentObserver monitorContentObserver = monitorContentObservers.get(type);
        if (monitorContentObserver != null && !monitorContentObserver.isRegister) {
            PandoraEx.getApplicationContext().getContentResolver()
                    .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            monitorContentObserver.notifyForDescendants,
                            monitorContentObserver);
            monitorContentObserver.setRegister(true);
        }
    }

    /**
     * 当不使用某设置时，关闭该设置的监听
     */
    private static void stopObserverIfNeed() {
        // Marks each type still used by a cached observer; e.g. values {1,1,3} mark indices 1 and
        // 3, so the shared observers at 0 and 2 are unregistered if registered.
        boolean[] useType = new boolean[monitorContentObservers.size()];
        HashSet<Integer> set = new HashSet<>(observerMap.values());
        for (Integer integer : set) {
            // Values always come from getType, so they lie in 0 to 3 and fit the four-entry array.
            useType[integer] = true;
        }

        int size = useType.length;
        for (int i = 0; i < size; i++) {
            // 如果不再使用该设置，需要将监听停止
            if (!useType[i]) {
                MonitorContentObserver monitorContentObserver = monitorContentObservers.get(i);
                if (monitorContentObserver != null && monitorContentObserver.isRegister) {
                    PandoraEx.getApplicationContext().getContentResolver()
                            .unregisterContentObserver(monitorContentObserver);
                    monitorContentObserver.setRegister(false);
                }
            }
        }
    }

    /**
     * 取消注册的MediaObserver
     */
    public static boolean unregister(ContentResolver resolver, ContentObserver observer) {
        // Mirrors register's guard, so observers cached on a supported device are only removed
        // there.
        if (contentObserverHandlerField == null || Build.VERSION.SDK_INT > 26) {
            return false;
        }
        // 以observer为key，从缓存中移除
        synchronized (LOCK_MAP) {
            // A fresh wrapper is built around the same observer, so the removal depends on
            // ComparableWeakRef matching it to the stored key.
            ComparableWeakRef<ContentObserver> comparableWeakRef = new ComparableWeakRef<>(observer);
            // An observer that was never cached returns false here and leaves all shared
            // registrations untouched.
            if (observerMap.remove(comparableWeakRef) != null) {
                PLog.d("MediaURIHelper", "success remove observer");
            } else {
                //没解注册成功
                return false;
            }

            // 如果此设置没有使用，移除该设置的监听
            stopObserverIfNeed();
        }
        return true;
    }

    /**
     * Bit 0 holds notifyForDescendants and bit 1 deliverSelfNotifications: (false,false) is 0,
     * (true,false) is 1, (false,true) is 2, (true,true) is 3.
     */
    public static int getType(boolean notifyForDescendants, boolean deliverSelfNotifications) {
        int result = 0;
        if (notifyForDescendants) {
            result |= 1 << 0;
        }

        if (deliverSelfNotifications) {
            result |= 1 << 1;
        }

        return result;
    }

    /**
     * One of four shared observers; isRegister records whether it is currently registered with the
     * resolver and is only changed under LOCK_MAP.
     */
    private static class MonitorContentObserver extends ContentObserver {
        public boolean isRegister = false;
        public final boolean notifyForDescendants;
        private final boolean deliverSelfNotifications;

        public MonitorContentObserver(boolean notifyForDescendants,
                boolean deliverSelfNotifications) {
            // With a null Handler the platform calls onChange directly on its dispatch thread;
            // forwarding then switches to each caller's Handler.
            super(null);
            this.notifyForDescendants = notifyForDescendants;
            this.deliverSelfNotifications = deliverSelfNotifications;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return deliverSelfNotifications;
        }

        @Override
        public void onChange(final boolean selfChange) {
            // Below API 16 only this overload is delivered to; later levels reach the Uri
            // overloads, and each overload forwards only in its own API range so one change is not
            // forwarded twice.
            super.onChange(selfChange);
            // 高版本会触发其他的相应的onChange， 所以这里只处理版本 < 4.1 的情况
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return;
            }

            // 所有存在的ContentObserver都要触发onChange方法
            synchronized (LOCK_MAP) {
                // Only cached observers registered with the same two flags receive the change,
                // matching what a direct registration would have delivered.
                int type = getType(notifyForDescendants, deliverSelfNotifications);
                for (final Map.Entry<ComparableWeakRef<ContentObserver>, Integer> contentObserverEntry : observerMap
                        .entrySet()) {
                    if (type != contentObserverEntry.getValue()) {
                        continue;
                    }

                    // Callers whose observer has been garbage collected are skipped; their entries
                    // stay in the map until unregistered.
                    final ContentObserver contentObserver = contentObserverEntry.getKey().get();
                    if (contentObserver == null) {
                        continue;
                    }

                    // Posting to the caller's Handler reproduces normal ContentObserver delivery;
                    // without one the call runs synchronously while LOCK_MAP is held.
                    Handler handler = getHandler(contentObserver);
                    if (handler == null) {
                        contentObserver.onChange(selfChange);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                contentObserver.onChange(selfChange);
                            }
                        });
                    }
                }
            }
        }

        public void setRegister(boolean register) {
            isRegister = register;
        }

        @Override
        @SuppressLint("NewApi")
        public void onChange(final boolean selfChange, final Uri uri) {
            // Forwards only from API 16 up to below API 30; from API 30 the flags overloads do the
            // forwarding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return;
            }
            // 所有存在的ContentObserver都要触发onChange方法
            synchronized (LOCK_MAP) {
                int type = getType(notifyForDescendants, deliverSelfNotifications);
                for (final Map.Entry<ComparableWeakRef<ContentObserver>, Integer> contentObserverEntry : observerMap
                        .entrySet()) {
                    if (type != contentObserverEntry.getValue()) {
                        continue;
                    }

                    final ContentObserver contentObserver = contentObserverEntry.getKey().get();
                    if (contentObserver == null) {
                        continue;
                    }

                    Handler handler = getHandler(contentObserver);
                    if (handler == null) {
                        contentObserver.onChange(selfChange, uri);
                    } else {
                        handler.post(new Runnable() {
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {
                                contentObserver.onChange(selfChange, uri);
                            }
                        });
                    }
                }
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onChange(final boolean selfChange, final Uri uri, final int flags) {
            // From API 30 the single-Uri flags overload forwards with the flags passed through
            // unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return;
            }
            // 所有存在的ContentObserver都要触发onChange方法
            synchronized (LOCK_MAP) {
                int type = getType(notifyForDescendants, deliverSelfNotifications);
                for (final Map.Entry<ComparableWeakRef<ContentObserver>, Integer> contentObserverEntry : observerMap
                        .entrySet()) {
                    if (type != contentObserverEntry.getValue()) {
                        continue;
                    }

                    final ContentObserver contentObserver = contentObserverEntry.getKey().get();
                    if (contentObserver == null) {
                        continue;
                    }

                    Handler handler = getHandler(contentObserver);
                    if (handler == null) {
                        contentObserver.onChange(selfChange, uri, flags);
                    } else {
                        handler.post(new Runnable() {
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {
                                contentObserver.onChange(selfChange, uri, flags);
                            }
                        });
                    }
                }
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onChange(final boolean selfChange, final Collection<Uri> uris, final int flags) {
            // From API 30 the collection overload hands the whole Uri collection and flags to each
            // matching observer in one call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return;
            }

            // 所有存在的ContentObserver都要触发onChange方法
            synchronized (LOCK_MAP) {
                int type = getType(notifyForDescendants, deliverSelfNotifications);
                for (final Map.Entry<ComparableWeakRef<ContentObserver>, Integer> contentObserverEntry : observerMap
                        .entrySet()) {
                    if (type != contentObserverEntry.getValue()) {
                        continue;
                    }

                    final ContentObserver contentObserver = contentObserverEntry.getKey().get();
                    if (contentObserver == null) {
                        continue;
                    }

                    Handler handler = getHandler(contentObserver);
                    if (handler == null) {
                        contentObserver.onChange(selfChange, uris, flags);
                    } else {
                        handler.post(new Runnable() {
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {
                                contentObserver.onChange(selfChange, uris, flags);
                            }
                        });
                    }
                }
            }
        }
    }
}
