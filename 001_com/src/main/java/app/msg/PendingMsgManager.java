/*
 * Holds push messages waiting on an app path, plus a separate first-in, first-out queue of pending
 * items, in one process-wide instance. putItem registers a message under its appPath with a
 * counter at zero. Each expireOldItems call advances every counter; once a counter passes 15, that
 * message is removed, its path and jump target are cleared, and it is sent directly with timeout
 * tips appended. removeItem drops a message and its counter together. shouldProcess tells whether
 * an action name is outside a fixed bypass list.
 */
package app.msg;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.item.PushMsgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.core.MsgStreamMng;
import com.lanvenex.video.R;
import app.core.PushController;
import app.core.PushLog;

public class PendingMsgManager {
    private static volatile PendingMsgManager instance = null;
    public final String tag = "MsgCompatibleMng";
    /**
     * Counters keyed by the same appPath as pushItemsByKey; putItem, removeItem and expireOldItems
     * change both maps together.
     */
    private Map<String, Integer> retryCounts;
    /**
     * Action names for which shouldProcess returns false.
     */
    private Set<String> bypassActions;
    private Map<String, PushMsgItem> pushItemsByKey;
    private ArrayList<PushMsgItem> pendingItems;

    private PendingMsgManager() {
        initDefaults();
    }

    public static PendingMsgManager getInstance() {
        if (instance == null) {
            synchronized (PendingMsgManager.class) {
                if (instance == null) {
                    instance = new PendingMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only fills fields that are still null, so calling it again keeps existing contents.
     */
    private void initDefaults() {
        if (this.bypassActions == null) {
            this.bypassActions = new HashSet();
            this.bypassActions.add("album_login");
            this.bypassActions.add("album_logout");
            this.bypassActions.add("album_img_upload");
            this.bypassActions.add("album_img_delete");
            this.bypassActions.add("follow_video");
            this.bypassActions.add("unfollow_video");
            this.bypassActions.add("new_video_update");
            this.bypassActions.add("system_rom_upgrade");
            this.bypassActions.add("app_service_upgrade");
            this.bypassActions.add("video_apk_upgrade");
            this.bypassActions.add("system_account_msg");
            this.bypassActions.add("system_notify_msg");
            this.bypassActions.add("system_operator_msg");
            this.bypassActions.add("raldador_msg_update");
            this.bypassActions.add("check_system_upgrade");
            this.bypassActions.add("live_video_update");
            this.bypassActions.add("vip_recommend_msg");
            this.bypassActions.add("app_dialog_msg");
        }
        if (this.pushItemsByKey == null) {
            this.pushItemsByKey = new HashMap();
        }
        if (this.retryCounts == null) {
            this.retryCounts = new HashMap();
        }
        if (this.pendingItems == null) {
            this.pendingItems = new ArrayList<>();
        }
    }

    public synchronized void addPendingItem(PushMsgItem msgItem) {
        if (this.pendingItems == null) {
            this.pendingItems = new ArrayList<>();
        }
        this.pendingItems.add(msgItem);
    }

    /**
     * Returns false for a null item or an empty appPath; a repeated appPath replaces the stored
     * item and resets its counter to 0.
     */
    public synchronized boolean putItem(PushMsgItem msgItem) {
        if (this.pushItemsByKey == null) {
            this.pushItemsByKey = new HashMap();
        }
        if (this.retryCounts == null) {
            this.retryCounts = new HashMap();
        }
        if (msgItem == null || TextUtils.isEmpty(msgItem.appPath)) {
            return false;
        }
        this.pushItemsByKey.put(msgItem.appPath, msgItem);
        this.retryCounts.put(msgItem.appPath, 0);
        return true;
    }

    /**
     * Returns a new list of the stored items in HashMap order, which is unspecified; an empty map
     * gives an empty list.
     */
    public synchronized ArrayList<PushMsgItem> getAllItems() {
        ArrayList<PushMsgItem> msgItems = new ArrayList<>();
        if (this.pushItemsByKey != null && this.pushItemsByKey.size() >= 1) {
            for (String path : this.pushItemsByKey.keySet()) {
                PushMsgItem msgItem = this.pushItemsByKey.get(path);
                if (msgItem != null) {
                    msgItems.add(msgItem);
                }
            }
            return msgItems;
        }
        return msgItems;
    }

    /**
     * Returns how many app paths are being tracked, not a sum of their counters.
     */
    public synchronized int getRetryCount() {
        if (this.retryCounts == null) {
            return 0;
        }
        return this.retryCounts.size();
    }

    /**
     * Removes from the front, so items come out in the order addPendingItem added them; returns
     * null when the queue is empty.
     */
    public synchronized PushMsgItem pollPendingItem() {
        if (this.pendingItems != null && this.pendingItems.size() >= 1) {
            return this.pendingItems.remove(0);
        }
        return null;
    }

    public synchronized int getPendingCount() {
        if (this.pendingItems != null && this.pendingItems.size() >= 1) {
            return this.pendingItems.size();
        }
        return 0;
    }

    public synchronized PushMsgItem removeItem(String path) {
        PushMsgItem msgItem;
        if (this.pushItemsByKey == null || TextUtils.isEmpty(path) || !this.pushItemsByKey.containsKey(path)) {
            msgItem = null;
        } else {
            msgItem = this.pushItemsByKey.remove(path);
            this.retryCounts.remove(path);
        }
        return msgItem;
    }

    /**
     * Not synchronized; a null or empty action name gives false, and any other name gives true
     * unless it is in bypassActions.
     */
    public boolean shouldProcess(String actionName) {
        if (this.bypassActions == null) {
            initDefaults();
        }
        if (!TextUtils.isEmpty(actionName)) {
            return !this.bypassActions.contains(actionName);
        }
        return false;
    }

    /**
     * Returns true when at least one entry is still counting after this pass, and false when none
     * were tracked or all expired. Example: after putItem the counter is 0; calls one to sixteen
     * raise it to 16, and the seventeenth call finds 16 > 15 and expires it.
     */
    public synchronized boolean expireOldItems(Context context) {
        PushLog.logDebug("MsgCompatibleMng", "setAppPathTime");
        if (this.retryCounts != null && this.retryCounts.size() >= 1) {
            boolean hasRemaining = false;
            Iterator<Map.Entry<String, Integer>> it = this.retryCounts.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                int retries = entry.getValue().intValue();
                String path = entry.getKey();
                if (retries > 15) {
                    // Timed out: deliver the message directly without its app path.
                    it.remove();
                    PushMsgItem msgItem = this.pushItemsByKey.remove(path);
                    if (msgItem != null) {
                        msgItem.revision = 1;
                        msgItem.appPath = "";
                        msgItem.jumpUri = "";
                        String tips = msgItem.commTips;
                        // Falls back to the timeoutTips string resource when the item has no tips
                        // of its own.
                        if (TextUtils.isEmpty(tips)) {
                            tips = context.getString(R.string.timeoutTips);
                        }
                        msgItem.context = msgItem.context + " (" + tips + ")";
                        int displayFlag = MsgStreamMng.sendMsgDirect(context, msgItem.actionName, msgItem.rawJson, msgItem, true);
                        // Only marquee messages are stored in PushMsgManager with the returned
                        // display flag, and the show is triggered only if PushController is
                        // initialized.
                        if ("on".equalsIgnoreCase(msgItem.marqueeFlag)) {
                            PushLog.logDebug("MsgCompatibleMng", "setAppPathTime timeout message:" + msgItem.toLogString());
                            msgItem.displayFlag = displayFlag;
                            PushMsgManager.getInstance(context).addMsg(msgItem);
                            if (PushController.getInstance().isInitialized()) {
                                PushController.getInstance().triggerShowMsg();
                            }
                        }
                    }
                } else {
                    entry.setValue(Integer.valueOf(retries + 1));
                    hasRemaining = true;
                }
            }
            return hasRemaining;
        }
        return false;
    }
}
