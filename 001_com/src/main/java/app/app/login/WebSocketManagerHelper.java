/*
 * Keeps a process-wide registry of login session managers keyed by a caller's unique key, creating
 * one on first open and dropping it on close. Lookups with an empty or unknown key return null, ""
 * or false instead of throwing, and every call logs the key it was given.
 */
package app.app.login;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.ConcurrentHashMap;

public class WebSocketManagerHelper {
    /**
     * The singleton is built when Holder is first touched, that is on the first getInstance call,
     * and class initialization makes that happen once.
     */
    private static class Holder {
        public static final WebSocketManagerHelper INSTANCE = new WebSocketManagerHelper();
    }

    private final ConcurrentHashMap<String, WebSocketManager> managers = new ConcurrentHashMap<>();

    WebSocketManagerHelper() {
    }

    public static WebSocketManagerHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Closes the manager if present and always removes the key, so a later open builds a new
     * manager.
     */
    public void close(String uniqueKey) {
        TVCommonLog.i("TVWebSocketMgrHelper", "close uniqueKey=" + uniqueKey);
        if (TextUtils.isEmpty(uniqueKey)) {
            return;
        }
        WebSocketManager manager = null;
        if (this.managers.containsKey(uniqueKey)) {
            manager = this.managers.get(uniqueKey);
        }
        if (manager != null) {
            manager.close();
        }
        this.managers.remove(uniqueKey);
    }

    /**
     * Returns the manager itself as its WebSocketInfo, giving callers the LAN host, port and
     * session id; null for an empty or unregistered key.
     */
    public WebSocketInfo getWebSocketInfo(String uniqueKey) {
        TVCommonLog.i("TVWebSocketMgrHelper", "getWebSocketInfo uniqueKey=" + uniqueKey);
        if (TextUtils.isEmpty(uniqueKey)) {
            return null;
        }
        WebSocketManager manager = null;
        if (this.managers.containsKey(uniqueKey)) {
            manager = this.managers.get(uniqueKey);
        }
        return manager;
    }

    public String getWsId(String uniqueKey) {
        TVCommonLog.i("TVWebSocketMgrHelper", "getWsId uniqueKey=" + uniqueKey);
        if (TextUtils.isEmpty(uniqueKey)) {
            return "";
        }
        WebSocketManager manager = null;
        if (this.managers.containsKey(uniqueKey)) {
            manager = this.managers.get(uniqueKey);
        }
        if (manager != null) {
            return manager.getWsId();
        }
        return "";
    }

    public boolean isLoadConfig(String uniqueKey) {
        TVCommonLog.i("TVWebSocketMgrHelper", "isLoadConfig uniqueKey=" + uniqueKey);
        if (TextUtils.isEmpty(uniqueKey)) {
            return false;
        }
        WebSocketManager manager = null;
        if (this.managers.containsKey(uniqueKey)) {
            manager = this.managers.get(uniqueKey);
        }
        if (manager != null) {
            return manager.isLoadConfig();
        }
        return false;
    }

    /**
     * Reuses the key's manager or creates and registers one, then opens it; returns true even when
     * that open returns early (offline or already open), false only for an empty key.
     */
    public boolean open(String uniqueKey, String openFrom) {
        TVCommonLog.i("TVWebSocketMgrHelper", "open uniqueKey=" + uniqueKey + ",from=" + openFrom);
        if (TextUtils.isEmpty(uniqueKey)) {
            return false;
        }
        WebSocketManager manager = null;
        if (this.managers.containsKey(uniqueKey)) {
            manager = this.managers.get(uniqueKey);
        } else {
            manager = new WebSocketManager(uniqueKey);
            this.managers.put(uniqueKey, manager);
        }
        manager.open(openFrom);
        return true;
    }
}
