/*
 * Records pending follow and history deletions in PreferenceStore and applies them later. Each
 * kind has two keys: a clean flag, where "1" means clear everything, and a "|"-joined id list.
 * saveHistoryDel and saveFollowDel write these keys, and doDelFollow, doDelHistory and updateDel
 * read, apply and reset them. The static delFollowBatch and delHistoryBatch remove ids at once and
 * are also called by SyncBroadcastReceiver. Instance methods go through a lazily built singleton.
 */
package com.tencent.qqlivetv.model.open.synchronize;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;

import com.tencent.qqlivetv.model.prefs.PreferenceStore;

public class OpenStorageManager {
    private final String keyHistoryDel = "KEY_HISTORY_DEL";
    private final String keyHistoryClean = "KEY_HISTORY_CLEAN";
    private final String keyFollowDel = "KEY_FOLLOW_DEL";
    private final String keyFollowClean = "KEY_FOLLOW_CLEAN";
    /**
     * valueClean marks a pending clear-all; valueDel means no clear is pending.
     */
    private final String valueClean = "1";
    private final String valueDel = "0";

    private static volatile OpenStorageManager mInstance = null;

    private boolean compare(String current, String saved) {
        if (current.equals(saved)) {
            return true;
        }
        return false;
    }

    public static void delFollowBatch(String videoIds) {
        if (TextUtils.isEmpty(videoIds)) {
            return;
        }

        // "a|b" removes records a and b. split returns an empty array only when the input is
        // nothing but separators, such as "||", and then the whole string is looked up as one id.
        String[] ids = videoIds.split("\\|");

        if (ids.length == 0) {
            FollowManager.removeVideoFromLocal(FollowManager.getVideoRecordById(videoIds));
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            FollowManager.removeVideoFromLocal(FollowManager.getVideoRecordById(ids[i]));
        }
    }

    public static void delHistoryBatch(String videoIds) {
        if (TextUtils.isEmpty(videoIds)) {
            return;
        }
        String[] ids = videoIds.split("\\|");

        if (ids.length == 0) {
            HistoryManager.deleteHistory(HistoryManager.getRecordByCoverId(videoIds));
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            HistoryManager.deleteHistory(HistoryManager.getRecordByCoverId(ids[i]));
        }
    }

    /**
     * Blanks, in place, each entry of current that also appears in saved. For example, saved [a,b]
     * and current [b,c] leave current as ["",c].
     */
    private void filteCurrentArry(String[] saved, String[] current) {
        for (int q = current.length - 1; q >= 0; q--) {
            for (int w = saved.length - 1; w >= 0; w--) {
                if (compare(current[q], saved[w])) {
                    current[q] = "";
                    break;
                }
            }
        }
    }

    /**
     * When the clean flag is "1", the id list is wiped and "1" is returned; the flag stays set for
     * the caller to reset. Otherwise the flag is written as "0" and the stored id list, possibly
     * empty, is returned.
     */
    private String getDelData(String clean, String sp) {
        String cleanValue = PreferenceStore.getString(clean, valueDel);
        String value = PreferenceStore.getString(sp, "");

        if (cleanValue.equals(valueClean)) {
            PreferenceStore.putString(sp, "");
            return cleanValue;
        }
        PreferenceStore.putString(clean, valueDel);
        return value;
    }

    private OpenStorageManager() {

    }

    public static OpenStorageManager getInstance() {
        // Double-checked locking; the field is volatile so the second check sees a fully built
        // instance.
        if (mInstance == null) {
            synchronized (OpenStorageManager.class) {
                if (mInstance == null) {
                    mInstance = new OpenStorageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null, not an empty array, for a null or empty value, so callers can skip merging.
     */
    private String[] parseToArray(String value) {
        String[] data = null;
        if (!TextUtils.isEmpty(value)) {
            data = value.split("[|]");
        }
        return data;
    }

    /**
     * Does nothing while a clear-all is pending. An empty value records a clear-all and drops the
     * id list. Otherwise it clears the flag and appends the new ids not already stored, and any
     * exception is only logged.
     */
    private boolean saveDelInfo(String clean, String sp, String value) {
        if (value == null) {
            return false;
        }
        try {
            //清空
            String clearValue = PreferenceStore.getString(clean, valueDel);
            if (!clearValue.equals(valueClean)) {
                int length = value.length();
                if (length == 0) {
                    PreferenceStore.putString(clean, valueClean);
                    PreferenceStore.putString(sp, "");
                    TVCommonLog.i("OpenStorageManager", clean + "  saveDelInfo save clean ");
                } else {
                    PreferenceStore.putString(clean, valueDel);
                    String saveIds = "";
                    String spHistoryIds = PreferenceStore.getString(sp, "");
                    String []idsSp = parseToArray(spHistoryIds);
                    String []idsCurrent = parseToArray(value);
                    if (idsCurrent != null) {
                        //去重
                        if (idsSp != null) {
                            filteCurrentArry(idsSp, idsCurrent);
                        }
                        saveIds = toSaveString(idsSp, idsCurrent);
                    }
                    PreferenceStore.putString(sp, saveIds);
                    TVCommonLog.i("OpenStorageManager", sp + "  saveDelInfo saveIds : " + saveIds);
                }
            }
        } catch (Exception e) {
            TVCommonLog.i("OpenStorageManager", sp + "  parse error : " + value);
        }
        return false;
    }

    /**
     * Joins the non-empty entries with "|", stored ids first. For example, [a,b] and ["",c] give
     * "a|b", then "|" before c, giving "a|b|c".
     */
    private String toSaveString(String[]idsSp, String[] idsCurrent) {
        boolean isFirst = true;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; idsSp != null && i < idsSp.length; i++) {
            if (!TextUtils.isEmpty(idsSp[i])) {
                sb.append(idsSp[i]);
                if (i != idsSp.length - 1) {
                    sb.append("|");
                }
            }
        }
        for (int i = 0; idsCurrent != null && i < idsCurrent.length; i++) {
            if (!TextUtils.isEmpty(idsCurrent[i])) {
                if (isFirst) {
                    if (sb.length() > 0) {
                        sb.append("|");
                    }
                }
                sb.append(idsCurrent[i]);
                if (i != idsCurrent.length - 1) {
                    sb.append("|");
                }
                isFirst = false;
            }
        }
        return sb.toString();
    }

    public boolean saveHistoryDel(String value) {
        return saveDelInfo(keyHistoryClean, keyHistoryDel, value);
    }

    public boolean saveFollowDel(String value) {
        return saveDelInfo(keyFollowClean, keyFollowDel, value);
    }

    /**
     * A pending clear-all empties all follows and resets the flag. Otherwise a non-empty id list
     * is deleted and cleared. Returns true only when something was applied.
     */
    public boolean doDelFollow() {
        boolean runsuccess = false;
        String value = getDelData(keyFollowClean, keyFollowDel);
        TVCommonLog.i("OpenStorageManager", "  doDelFollow  : " + value);
        if (value.equals(valueClean)) {
            FollowManager.cleanFollows(true);
            PreferenceStore.putString(keyFollowClean, valueDel);
            runsuccess = true;
        } else {
            if (value.length() != 0) {
                delFollowBatch(value);
                PreferenceStore.putString(keyFollowDel, "");
                runsuccess = true;
            }
        }
        return runsuccess;
    }

    /**
     * Same flow as doDelFollow, using the history keys and HistoryManager.
     */
    public boolean doDelHistory() {
        boolean runsuccess = false;
        String value = getDelData(keyHistoryClean, keyHistoryDel);
        TVCommonLog.i("OpenStorageManager", "  doDelHistory  : " + value);
        if (value.equals(valueClean)) {
            HistoryManager.clearHistory(true);
            PreferenceStore.putString(keyHistoryClean, valueDel);
            runsuccess = true;
        } else {
            if (value.length() != 0) {
                delHistoryBatch(value);
                PreferenceStore.putString(keyHistoryDel, "");
                runsuccess = true;
            }
        }
        return runsuccess;
    }

    public boolean updateDel() {
        // The non-short-circuit | runs both deletions even when the first returns true.
        return doDelFollow() | doDelHistory();
    }

}
