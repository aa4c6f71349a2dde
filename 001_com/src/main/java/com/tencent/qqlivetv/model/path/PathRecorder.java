/*
 * Keeps an ordered, process-wide record of navigation paths as JSON objects, keyed by frame key,
 * with the newest entry last. Other processes use the static helpers to send add or remove
 * broadcasts. The receiver registered in the main process turns these into calls on the singleton.
 * Mutations set cacheDirty, so getRecentPathsJson rebuilds its cached string only after a change.
 * Entering one of the home frames clears the list, and removing a "match" page also drops earlier
 * sport-related entries.
 */
package com.tencent.qqlivetv.model.path;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PathRecorder {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile PathRecorder instance;

    /**
     * Inner rather than static, so it calls the singleton's methods directly. It dispatches on
     * action_type and ignores unknown actions.
     */
    public class PathInfoUpdateReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("common_module_path_info_update_action")) {
                String frameKey = intent.getStringExtra("frame_key");
                String name = intent.getStringExtra("path_name");
                // A missing path_type defaults to 0, which fromCode maps to BUTTON.
                // broadcastPathUpdate always sends OTHER's code 4.
                int type = intent.getIntExtra("path_type", 0);
                String pageName = intent.getStringExtra("page_name");
                String extras = intent.getStringExtra("path_extras");
                String jumpOutInfo = intent.getStringExtra("jump_out_info");
                String action = intent.getStringExtra("action_type");

                TVCommonLog.i(
                        "PathRecorder",
                        "PathInfoUpdateReceiver onReceive actionType-->"
                                + action
                                + "; path_name-->"
                                + name
                                + "; jump_out_info-->"
                                + jumpOutInfo);

                if ("add_path".equals(action)) {
                    // Must run before addPathPageName, which finds the entry by frame key and only
                    // logs when it is absent.
                    addPath(frameKey, name, PathType.fromCode(type), extras);
                    addPathPageName(frameKey, pageName);
                } else if ("remove_path".equals(action)) {
                    removePath(frameKey);
                } else if ("update_jump_out_info".equals(action)) {
                    // With no frame key, the jump-out info goes to the newest path instead.
                    if (TextUtils.isEmpty(frameKey)) {
                        updateLastJumpOutInfo(jumpOutInfo, extras);
                    } else {
                        addJumpOutInfo(frameKey, jumpOutInfo, extras);
                    }
                }
            }
        }
    }

    private PathRecorder() {
        // Builds the ext template entry, which getRecentPathsJson would skip because of its EXT
        // type.
        initExtPath();
        // 标记paths已经修改过
        cacheDirty.set(true);
    }

    private BroadcastReceiver pathUpdateReceiver;

    /**
     * The entry arrives as type OTHER, so it is stored as non-recoverable and raises
     * otherPathCount.
     */
    public static void addPathForOtherProcess(
            Context mainProcess, String frameKey, String name, String pageName, String extras) {
        broadcastPathUpdate(mainProcess, "add_path", frameKey, name, pageName, extras);
    }

    /**
     * Reuses any existing extPath object and overwrites its name, type code 3 and empty extras; a
     * JSONException is only printed.
     */
    private void initExtPath() {
        try {
            if (extPath == null) {
                extPath = new JSONObject();
            }
            extPath.putOpt("name", "ext");
            extPath.putOpt("type", PathType.EXT.getCode());
            extPath.putOpt("extras", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject extPath;

    /** 根据frameKey从后向前查找索引，若未找到则返回-1。 */
    private int indexOfFrameKey(String frameKey) {
        if (TextUtils.isEmpty(frameKey)) return -1;
        for (int i = paths.size() - 1; i >= 0; i--) {
            JSONObject o = paths.get(i);
            if (TextUtils.equals(o.optString("framekey"), frameKey)) return i;
        }
        return -1;
    }

    public static PathRecorder getInstance() {
        if (instance == null) {
            synchronized (PathRecorder.class) {
                if (instance == null) {
                    instance = new PathRecorder();
                }
            }
        }
        return instance;
    }

    /** remove a path and other (unrecoverable) paths before it. */
    private void removePathAt(int i) {
        if (i < 0 || i >= paths.size()) {
            return;
        }
        JSONObject path = paths.get(i);
        List<JSONObject> removed = new ArrayList<>();
        removed.add(path);
        for (int j = i - 1; j >= 0 && j < paths.size(); j--) {
            JSONObject p = paths.get(j);
            boolean recoverable = p.optBoolean("recoverable");
            if (otherPathCount <= 0) break;
            if (!recoverable) {
                removed.add(p);
                otherPathCount--;
            }
        }
        paths.removeAll(removed);
        // 标记paths已经修改过
        cacheDirty.set(true);
    }

    /**
     * Bounds how many non-recoverable predecessors removePathAt may drop. addPath raises it for
     * OTHER entries, even when an entry replaces one with the same key.
     */
    private int otherPathCount = 0;
    private int pathCount;
    private String cachedPathsJson = ""; // 调用getRecentPathsJson获取的paths缓存，用于减少字符串转化次数
    private final AtomicBoolean cacheDirty = new AtomicBoolean(true); // cachedPathsJson是否要刷新
    /**
     * Each entry holds name, type code, framekey, recoverable, extras, and optionally pagename and
     * jump_out_info.
     */
    private CopyOnWriteArrayList<JSONObject> paths = new CopyOnWriteArrayList<>();

    public static void removePathForOtherProcess(Context mainProcess, String frameKey) {
        // Only the frame key is sent; the receiver gets null for name, page name and extras.
        broadcastPathUpdate(mainProcess, "remove_path", frameKey, null, null, null);
    }

    /**
     * Restricts the intent to the context's own package and always tags it as type OTHER. Sends no
     * jump_out_info, and with a null context it only logs.
     */
    private static void broadcastPathUpdate(
            Context mainProcess,
            String action,
            String frameKey,
            String name,
            String pageName,
            String extras) {
        TVCommonLog.i(
                "PathRecorder",
                "updatePathInfoForOtherProcess context-->"
                        + mainProcess
                        + ";name-->"
                        + name
                        + ";action-->"
                        + action);

        if (mainProcess != null) {
            Intent intent = new Intent();
            intent.setPackage(mainProcess.getPackageName());
            intent.setAction("common_module_path_info_update_action");
            intent.putExtra("action_type", action);
            intent.putExtra("frame_key", frameKey);
            intent.putExtra("path_name", name);
            intent.putExtra("page_name", pageName);
            intent.putExtra("path_type", PathType.OTHER.getCode());
            intent.putExtra("path_extras", extras);

            ContextOptimizer.sendBroadcast(mainProcess, intent);
        }
    }

    /**
     * Stores extras as a raw string, unlike addPath, before parsing jumpOutInfo. If jumpOutInfo is
     * malformed, the new extras stay in place and the error is only logged. An unknown frame key
     * changes nothing.
     */
    public void addJumpOutInfo(String frameKey, String jumpOutInfo, String extras) {
        int i = indexOfFrameKey(frameKey);
        if (i < 0) {
            return;
        }
        try {
            paths.get(i).putOpt("extras", extras);
            if (!TextUtils.isEmpty(jumpOutInfo)) {
                JSONObject jumpOutInfoJson = new JSONObject(jumpOutInfo);
                paths.get(i).putOpt("jump_out_info", jumpOutInfoJson);
            }
            // 标记paths已经修改过
            cacheDirty.set(true);
        } catch (JSONException e) {
            TVCommonLog.e("PathRecorder", "addJumpOutInfo error-->" + e.getMessage());
        }
    }

    public void updateLastJumpOutInfo(String jumpOutInfo, String extras) {
        // If the newest path has no frame key, indexOfFrameKey returns -1 and nothing changes.
        if (paths.size() > 0) {
            String frameKey = paths.get(paths.size() - 1).optString("framekey");
            addJumpOutInfo(frameKey, jumpOutInfo, extras);
        }
    }

    /**
     * Replaces an entry with the same frame key in place, keeping its position; otherwise it
     * appends. recoverable is false only for OTHER.
     */
    public void addPath(String frameKey, String name, PathType type, String extras) {
        TVCommonLog.i(
                "PathRecorder",
                "addPath name-->" + name + "; type-->" + type.getCode() + "; frameKey-->" + frameKey);
        try {
            if (TextUtils.equals(name, "HomeFrameNew")
                    || TextUtils.equals(name, "ElderHomeFrame")
                    || TextUtils.equals(name, "ChildOnlyHomeFrameNew")
                    || TextUtils.equals(name, "ElderMainFrame")) {
                // 进入首页时清空已有路径
                paths.clear();
            }
            // The list is already cleared at this point, so invalid extras on a home frame still
            // leave it empty.
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("name", name);
            jsonObject.putOpt("type", type.getCode());
            jsonObject.putOpt("framekey", frameKey);
            jsonObject.putOpt("recoverable", type != PathType.OTHER);
            // Empty or null extras are stored as an empty string; non-empty extras are stored as a
            // parsed object.
            if (TextUtils.isEmpty(extras)) {
                jsonObject.putOpt("extras", "");
            } else {
                // Non-empty extras must be valid JSON, or the path is dropped and an error logged.
                jsonObject.putOpt("extras", new JSONObject(extras));
            }
            if (type == PathType.OTHER) {
                otherPathCount++;
            }

            int i = indexOfFrameKey(frameKey);
            if (i >= 0 && i < paths.size()) {
                paths.set(i, jsonObject);
            } else {
                paths.add(jsonObject);
            }
            // 标记paths已经修改过
            cacheDirty.set(true);
        } catch (JSONException e) {
            TVCommonLog.e("PathRecorder", "addPath error-->" + e.getMessage());
        }
    }

    /**
     * An unknown frame key only logs; the JSONException from put is swallowed.
     */
    public void addPathPageName(String frameKey, String pageName) {
        TVCommonLog.isDebug();
        try {
            int i = indexOfFrameKey(frameKey);
            if (i >= 0 && i < paths.size()) {
                JSONObject o = paths.get(i);
                o.put("pagename", pageName);
                paths.set(i, o);
                // 标记paths已经修改过
                cacheDirty.set(true);
            } else {
                TVCommonLog.i("PathRecorder", "addPathPageName with invalid frameKey-->" + frameKey);
            }
        } catch (JSONException e) {
        }
    }

    public void setLastPathPageName(String pageName) {
        // Targets the newest entry, and does nothing if that entry has no frame key.
        if (paths.size() > 0) {
            String frameKey = paths.get(paths.size() - 1).optString("framekey");
            addPathPageName(frameKey, pageName);
        }
    }

    /**
     * Returns the stored object itself, so changes by the caller alter the record without marking
     * the cache dirty; returns null when the list is empty.
     */
    public JSONObject getLastPath() {
        JSONObject result = null;
        if (paths != null && paths.size() > 0) {
            result = paths.get(paths.size() - 1);
        }
        return result;
    }

    /**
     * 返回最近若干条非ext路径的JSON字符串，结果会缓存到路径再次变化为止。
     */
    public String getRecentPathsJson() {
        if (!cacheDirty.get() && cachedPathsJson != null) {
            // 如果已缓存，直接返回
            return cachedPathsJson;
        }
        if (cacheDirty.compareAndSet(true, false)) {
            List<JSONObject> tmpPaths = new LinkedList<>();
            int size = paths.size();

            // Example: 7 paths give a cap of 5, and 3 paths give 3. With fullMode and at least 5
            // paths, the cap is 4.
            int maxCount = fullMode || size <= 5 ? size : 5;
            if (fullMode && size >= 5) {
                maxCount = 4;
            }
            // EXT entries are skipped without using up the cap, so the loop can reach further back
            // than the cap.
            for (int i = size - 1; i >= 0 && maxCount > 0; i--) {
                JSONObject cur;
                try {
                    // The list may shrink after size was read; a failed read just skips that
                    // index.
                    cur = paths.get(i);
                } catch (Exception e) {
                    continue;
                }
                if (cur.optInt("type") != PathType.EXT.getCode()) {
                    JSONObject tmp = new JSONObject();
                    try {
                        tmp.put("name", cur.optString("name"));
                        tmp.put("type", cur.optString("type"));
                        tmp.put("extras", cur.optString("extras"));
                        tmp.put("pagename", cur.optString("pagename"));
                        tmp.put("jump_out_info", cur.optJSONObject("jump_out_info"));
                        tmpPaths.add(tmp);
                    } catch (JSONException ignore) {
                    }
                    maxCount--;
                }
            }
            // Collected newest-first, so the list is reversed to oldest-first. LinkedList.toString
            // joins each object's JSON inside brackets.
            Collections.reverse(tmpPaths);
            cachedPathsJson = tmpPaths.toString();
        }
        return cachedPathsJson;
    }

    public JSONObject getThirdLastPath() {
        JSONObject result = null;
        // Needs at least 3 entries; for example, size 5 returns index 2.
        if (paths != null && paths.size() > 2) {
            result = paths.get(paths.size() - 3);
        }
        return result;
    }

    public int getPathCount() {
        return pathCount;
    }

    public void registerPathUpdateReceiver(Context mainProcess) {
        TVCommonLog.i("PathRecorder", "registerPathUpdateReceiver context-->" + mainProcess);

        if (mainProcess != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("common_module_path_info_update_action");
            // Keeps a single receiver instance so that unregisterPathUpdateReceiver can pass the
            // same object.
            if (pathUpdateReceiver == null) {
                pathUpdateReceiver = new PathInfoUpdateReceiver();
            }
            try {
                ContextOptimizer.registerReceiver(mainProcess, pathUpdateReceiver, intentFilter);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Runs in two phases: first the optional sport cleanup, then the removal through removePathAt.
     */
    public void removePath(String frameKey) {
        TVCommonLog.i("PathRecorder", "removePath frameKey-->" + frameKey);

        int index = indexOfFrameKey(frameKey);
        if (index < 0) return;

        // 移除比赛页时，同时清理其前面的比赛页、球队列表页和球队详情页路径
        try {
            JSONObject object = paths.get(index);
            // A JSONException, such as an entry without a name, aborts this cleanup, but the
            // removal below still runs.
            if (object.getString("name").equals("match")) {
                List<JSONObject> removed = new ArrayList<>();
                for (int i = 0; i < index; i++) {
                    JSONObject o = paths.get(i);
                    // && binds tighter than ||, so three cases match: match frames (type 2),
                    // SportTeamsActivity and SportTeamDetailActivity activities (type 1).
                    if (o.getString("name").equals("match") && o.getString("type").equals("2")
                            || o.getString("name").equals("SportTeamsActivity")
                            && o.getString("type").equals("1")
                            || o.getString("name").equals("SportTeamDetailActivity")
                            && o.getString("type").equals("1")) {
                        removed.add(o);
                    }
                }
                paths.removeAll(removed);
                // 标记paths已经修改过
                cacheDirty.set(true);
            }
        } catch (JSONException ignore) {
        }

        // Positions shift after the cleanup. Example: [home, match, teams, match(k)] becomes
        // [home, match(k)], so k moves from 3 to 1.
        index = indexOfFrameKey(frameKey);
        if (index < 0) return;
        removePathAt(index);
    }

    /** 移除所有button类型的路径 */
    public void removeButtonPaths() {
        try {
            List<JSONObject> removedPaths = new ArrayList<>();
            for (int i = paths.size() - 1; i >= 0; i--) {
                JSONObject o = paths.get(i);
                if (o.getString("type").equals("0")) {
                    removedPaths.add(o);
                }
            }
            paths.removeAll(removedPaths);
            // 标记paths已经修改过
            cacheDirty.set(true);
        } catch (JSONException e) {

            TVCommonLog.e("PathRecorder", e.getMessage());
        }
    }

    public void unregisterPathUpdateReceiver(Context mainProcess) {
        TVCommonLog.i("PathRecorder", "unregisterPathUpdateReciever context-->" + mainProcess);
        if (mainProcess != null && pathUpdateReceiver != null) {
            try {
                // Failures, such as a receiver that was never registered, are ignored.
                ContextOptimizer.unregisterReceiver(mainProcess, pathUpdateReceiver);
            } catch (Exception ignore) {
            }
        }
    }

    /** Drops the newest path. */
    public void removeLast() {
        int size = paths.size();
        if (size > 0) {
            // Goes through removePathAt, so it also drops earlier non-recoverable entries while
            // otherPathCount is positive.
            removePathAt(size - 1);
        }
    }

    /**
     * Read only by getRecentPathsJson when it picks its cap.
     */
    private boolean fullMode = false;
}
