/*
 * Holds look-him data per video and tells registered listeners when it is available. startRequest
 * first checks the KanTaDataRepo cache. On a hit, it notifies listeners at once with isCache true.
 * On a miss, it sends a KanTaRequest through the app engine with a KanTaDataHandler. The handler
 * stores each result in the same repo and notifies the listeners. It skips the notification when a
 * network result equals data already stored after a cache result. Menu visibility is read only
 * from the cache, so it stays false until data for the current vid has arrived.
 */
package com.tencent.qqlivetv.model.kanta;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.kanta.data.KanTaRequest;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.kanta.data.LookHimVid;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KanTaManager {
    private static final String TAG = "KanTaManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile KanTaManager sInstance;
    private KanTaDataRepo mKanTaDataRepo = new KanTaDataRepo();
    private List<OnKanTaDataResultListener> mOnKanTaDataResultListeners;
    /**
     * Set true when a network request is sent and false by reset.
     */
    private boolean mIsStartRequesting;

    public static KanTaManager getInstance() {
        if (sInstance == null) {
            synchronized (KanTaManager.class) {
                if (sInstance == null) {
                    sInstance = new KanTaManager();
                }
            }
        }
        return sInstance;
    }

    public KanTaManager() {
        reset();
    }

    /**
     * Clears cached data and drops every listener, so anything registered before a reset must
     * register again.
     */
    public void reset() {
        mIsStartRequesting = false;
        if (mKanTaDataRepo != null) {
            mKanTaDataRepo.clear();
        }
        mOnKanTaDataResultListeners = null;
    }

    /**
     * The list allows duplicates, so a listener added twice is notified twice until it is removed
     * twice.
     */
    public void addKanTaDataResultListener(OnKanTaDataResultListener onKanTaDataResultListener) {
        if (mOnKanTaDataResultListeners == null) {
            mOnKanTaDataResultListeners = new ArrayList<>(1);
        }
        mOnKanTaDataResultListeners.add(onKanTaDataResultListener);
    }

    public void removeKanTaDataResultListener(OnKanTaDataResultListener onKanTaDataResultListener) {
        if (mOnKanTaDataResultListeners != null) {
            mOnKanTaDataResultListeners.remove(onKanTaDataResultListener);
        }
    }

    /**
     * Returns the internal list itself, or null when no listener has been added since the last
     * reset.
     */
    public List<OnKanTaDataResultListener> getOnKanTaDataResultListeners() {
        return mOnKanTaDataResultListeners;
    }

    public boolean isKanTaMenuShow(String vid, TVMediaPlayerMgr tvMediaPlayerMgr) {
        boolean isKanTaMenuShow = false;
        if (mKanTaDataRepo != null) {
            LookHimVid lookHimVid = getLookHimVidByVid(vid);
            // True only when an entry is cached for the vid, its status is 0 and it has at least
            // one item. No request is made here.
            isKanTaMenuShow = lookHimVid != null && lookHimVid.getStatus() == 0 && lookHimVid.getItems() != null && lookHimVid.getItems().size() > 0;
        }
        return isKanTaMenuShow;
    }

    public boolean isKanTaMenuShow(TVMediaPlayerMgr tvMediaPlayerMgr) {
        boolean isKanTaMenuShow = false;
        // A null at any link, whether the player manager, its video info or the current video,
        // yields false.
        if (tvMediaPlayerMgr != null) {
            TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            if (tvMediaPlayerVideoInfo != null) {
                Video currentVideo = tvMediaPlayerVideoInfo.getCurrentVideo();
                if (currentVideo != null) {
                    isKanTaMenuShow = isKanTaMenuShow(currentVideo.vid, tvMediaPlayerMgr);
                }
            }
        }
        return isKanTaMenuShow;
    }

    public void startRequest(String videoAllInfoDataKey, String vid) {
        if (TextUtils.isEmpty(vid)) {
            TVCommonLog.e(TAG, "startRequest vid empty!");
        } else {
            LookHimVid lookHimVid = null;
            if (mKanTaDataRepo != null) {
                lookHimVid = mKanTaDataRepo.getLookHimVidByVid(vid);
            }
            // A cache hit notifies the listeners synchronously on the caller's thread and sends no
            // request.
            if (lookHimVid != null) {
                List<OnKanTaDataResultListener> onKanTaDataResultListeners = getOnKanTaDataResultListeners();
                if (onKanTaDataResultListeners != null) {
                    for (OnKanTaDataResultListener onKanTaDataResultListener : onKanTaDataResultListeners) {
                        onKanTaDataResultListener.onKanTaSuccess(videoAllInfoDataKey, vid, true);
                    }
                }
            } else {
                KanTaRequest kanTaRequest = new KanTaRequest(vid);
                GlobalManager.getInstance().getAppEngine().get(kanTaRequest,
                        new KanTaDataHandler(this, videoAllInfoDataKey, vid));
                mIsStartRequesting = true;
            }
        }
    }

    /**
     * Holds the manager weakly, so a pending request does not keep it reachable. If the manager
     * has been collected, results and failures are dropped.
     */
    static class KanTaDataHandler extends AppResponseHandler {
        WeakReference<KanTaManager> managerRef;
        String sourceId;
        String vid;
        /**
         * Set only after a cache result has been handled, so that a following network result can
         * be compared with it.
         */
        boolean hasSucceeded = false;

        public KanTaDataHandler(KanTaManager manager, String sourceId, String vid) {
            managerRef = new WeakReference<KanTaManager>(manager);
            this.sourceId = sourceId;
            this.vid = vid;
        }

        @Override
        public void onSuccess(Object object, boolean isCacheData) {
            // The response object is cast to LookHimVid; any other type throws ClassCastException
            // here.
            handleResult((LookHimVid) object, isCacheData);
        }

        /**
         * Trace: a cache result A is stored and listeners get isCache true. A network result equal
         * to A is then neither stored nor announced, while a different B replaces A and listeners
         * get isCache false. With no earlier cache result, a network result is stored and
         * announced.
         */
        public void handleResult(LookHimVid lookHimVid, boolean isCache) {
            KanTaManager manager = managerRef.get();
            if (manager != null) {
                boolean needNotify = true;
                if (!isCache) {
                    if (hasSucceeded) {
                        LookHimVid lookHimVidByVid = manager.getLookHimVidByVid(this.vid);
                        // 与缓存数据相同时不再通知
                        if (lookHimVidByVid != null && lookHimVidByVid.equals(lookHimVid)) {
                            needNotify = false;
                        } else {
                            manager.updateData(lookHimVid);
                        }
                    } else {
                        manager.updateData(lookHimVid);
                    }
                } else {
                    // A null result is ignored by the repo, but listeners are still notified.
                    manager.updateData(lookHimVid);
                    hasSucceeded = true;
                }

                if (!needNotify) {
                    return;
                }
                List<OnKanTaDataResultListener> onKanTaDataResultListeners = manager.getOnKanTaDataResultListeners();
                if (onKanTaDataResultListeners != null) {
                    for (OnKanTaDataResultListener onKanTaDataResultListener : onKanTaDataResultListeners) {
                        onKanTaDataResultListener.onKanTaSuccess(sourceId, vid, isCache);
                    }
                }
            }
        }

        @Override
        public void onFailure(RespErrorData errData) {
            KanTaManager manager = managerRef.get();
            if (manager != null) {
                List<OnKanTaDataResultListener> onKanTaDataResultListeners = manager.getOnKanTaDataResultListeners();
                if (onKanTaDataResultListeners != null) {
                    for (OnKanTaDataResultListener onKanTaDataResultListener : onKanTaDataResultListeners) {
                        onKanTaDataResultListener.onKanTaFailed(sourceId, vid, false);
                    }
                }
            }
        }
    }

    public void updateData(LookHimVid lookHimVid) {
        if (mKanTaDataRepo != null) {
            mKanTaDataRepo.updateData(lookHimVid);
        }
    }

    public LookHimVid getLookHimVidByVid(String vid) {
        LookHimVid lookHimVid = null;
        if (mKanTaDataRepo != null) {
            lookHimVid = mKanTaDataRepo.getLookHimVidByVid(vid);
        }
        return lookHimVid;
    }

    /**
     * Returns null when no entry is cached for the vid; otherwise it returns whatever
     * KanTaUtils.getLookHimItem finds for the star ids string.
     */
    public LookHimItem getLookHimItemByStarIds(String vid, String starIds) {
        LookHimItem lookHimItem = null;
        LookHimVid lookHimVid = getLookHimVidByVid(vid);
        if (lookHimVid != null) {
            lookHimItem = KanTaUtils.getLookHimItem(lookHimVid, starIds);
        }
        return lookHimItem;
    }

    public LookHimItem getLookHimItemByStarIds(String vid, List<Integer> starIds) {
        LookHimItem lookHimItem = null;
        LookHimVid lookHimVid = getLookHimVidByVid(vid);
        if (lookHimVid != null) {
            // The id list is first converted to the string form by generateStarIdsByIdList, then
            // looked up as in the string overload.
            lookHimItem = KanTaUtils.getLookHimItem(lookHimVid, KanTaUtils.generateStarIdsByIdList(starIds));
        }
        return lookHimItem;
    }
}
