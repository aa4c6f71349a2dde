/*
 * Keeps up to 100 Dolby audio trial records in memory and mirrors them to a database manager. The
 * constructor starts loading all stored records on a thread pool. getAllFromDB fills the list,
 * sets mLoaded and wakes threads blocked in ensureLoaded, which each public method calls before
 * touching the list. Adds past the limit evict the oldest entries, each removed from both the list
 * and the database by vid.
 */
package com.tencent.qqlivetv.model.record.cache;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.db.DolbyAudioTrialDBManager;

import java.util.ArrayList;

public class DolbyAudioTrialCacheManager {


    private static final int MAXIMUM_RECORD = 100;
    private static final String TAG = "DolbyAudioTrialCacheManager";
    /**
     * Volatile so the unlocked fast-path checks in load, getAllFromDB and ensureLoaded see the
     * value set once the load finishes.
     */
    private volatile boolean mLoaded = false;
    private final ArrayList<VideoInfo> mList = new ArrayList<>(MAXIMUM_RECORD);
    private DolbyAudioTrialDBManager mDBManager = new DolbyAudioTrialDBManager();

    public DolbyAudioTrialCacheManager() {
        load();
    }

    private void load() {
        if (mLoaded) {
            return;
        }
        synchronized (this) {
            if (mLoaded) {
                return;
            }
            // The load runs off the constructing thread, so the constructor returns before the
            // list is filled.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    getAllFromDB();
                }
            });
        }
    }

    private void getAllFromDB() {
        if (mLoaded) {
            return;
        }
        synchronized (this) {
            if (mLoaded) {
                return;
            }
            // Stored records are appended after any already present. The flag is then set and
            // waiters are released under the same lock they wait on.
            mList.addAll(mDBManager.getRecord());
            mLoaded = true;
            notifyAll();
        }
    }

    public int getCount() {
        ensureLoaded();
        return mList.size();
    }

    public boolean add(VideoInfo videoInfo) {
        if (!safetyCheck(videoInfo)) {
            return false;
        }
        ensureLoaded();

        synchronized (mList) {
            // The query and deletion may be separated to each other.
            while (getCount() >= MAXIMUM_RECORD) {
                // Evicts from index 0, the oldest entry; e.g. with 100 entries one is removed,
                // leaving 99, and the new record makes 100 again. A head entry with no vid fails
                // the check in delete, and the add is then refused.
                if (!delete(mList.get(0))) {
                    TVCommonLog.e(TAG, "add: fatal error! can not remove the videoInfo");
                    return false;
                }
            }
            mList.add(videoInfo);
            mDBManager.addRecord(videoInfo);
            return true;
        }
    }

    public boolean delete(VideoInfo videoInfo) {
        if (!safetyCheck(videoInfo)) {
            return false;
        }
        ensureLoaded();

        synchronized (mList) {
            // The list removal goes by VideoInfo equality, while the database removal goes by vid.
            mList.remove(videoInfo);
            mDBManager.deleteRecord(videoInfo.v_vid);
            return true;
        }
    }

    public void clear() {
        ensureLoaded();

        synchronized (mList) {
            mList.clear();
            mDBManager.cleanRecord();
        }
    }

    public boolean contains(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return false;
        }
        ensureLoaded();

        synchronized (mList) {
            final int count = mList.size();
            for (int i = 0; i < count; ++i) {
                final VideoInfo videoInfo = mList.get(i);
                if (videoInfo == null) {
                    TVCommonLog.e(TAG, "contains: fatal error! contains null info");
                    continue;
                }
                if (TextUtils.equals(videoInfo.v_vid, vid)) {
                    return true;
                }
            }
            return false;
        }
    }

    private void ensureLoaded() {
        if (mLoaded) {
            return;
        }
        synchronized (this) {
            if (mLoaded) {
                return;
            }

            // Blocks until getAllFromDB calls notifyAll; an interrupt makes it return at once.
            try {
                wait();
            } catch (InterruptedException e) {
                // Do nothing;
            }
        }
    }

    /**
     * A valid record is non-null with a non-empty vid, since database deletion goes by vid.
     */
    private static boolean safetyCheck(VideoInfo videoInfo) {
        return videoInfo != null && !TextUtils.isEmpty(videoInfo.v_vid);
    }
}
