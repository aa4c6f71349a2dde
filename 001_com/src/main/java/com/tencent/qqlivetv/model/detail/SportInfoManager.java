/*
 * Caches sports team and player detail models per request parameter map and loads each model's
 * data at most once at a time. getInstance returns one lazily created manager, and
 * getTeamInfoModel and getPlayerInfoModel look up the model for an ActionValueMap, creating it on
 * a miss, which starts its request at once. BaseInfoModel holds the loaded info, a requesting flag
 * and weakly held callbacks that fetch registers while data is missing. The anonymous response
 * handler stores the result, drops the cached video list and notifies those callbacks. getVideos
 * converts the info into Video objects once, and setHistoryPosition and cleanUp work on that list
 * and the info.
 */
package com.tencent.qqlivetv.model.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import com.tencent.qqlivetv.model.sports.bean.PlayerDetailInfo;
import com.tencent.qqlivetv.model.sports.bean.TeamDetailInfo;
import com.tencent.qqlivetv.model.sports.request.MatchPlayerDetailRequest;
import com.tencent.qqlivetv.model.sports.request.MatchTeamDetailRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@MainThread
public class SportInfoManager {
    private static final String TAG = "SportInfoManager";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SportInfoManager sInstance = null;
    @Nullable
    private volatile Map<ActionValueMap, TeamInfoModel> mAllTeamInfo = null;

    @Nullable
    private volatile Map<ActionValueMap, PlayerInfoModel> mAllPlayerInfo = null;

    public static SportInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (SportInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new SportInfoManager();
                }
            }
        }
        return sInstance;
    }

    private SportInfoManager() {
    }

    /**
     * @return 以参数为键缓存的TeamInfoModel，不存在时新建
     */
    @NonNull
    public TeamInfoModel getTeamInfoModel(@NonNull ActionValueMap params) {
        Map<ActionValueMap, TeamInfoModel> allTeamInfo = getAllTeamInfo();
        TeamInfoModel teamInfoModel = allTeamInfo.get(params);
        // A miss builds a model with null info, whose constructor sends the request at once, so
        // the first call for a parameter set starts loading.
        if (teamInfoModel == null) {
            teamInfoModel = new TeamInfoModel(params, null);
            allTeamInfo.put(params, teamInfoModel);
        }
        return teamInfoModel;
    }

    /**
     * @return 以参数为键缓存的PlayerInfoModel，不存在时新建
     */
    @NonNull
    public PlayerInfoModel getPlayerInfoModel(@NonNull ActionValueMap params) {
        Map<ActionValueMap, PlayerInfoModel> allPlayerInfo = getAllPlayerInfo();
        PlayerInfoModel playerInfoModel = allPlayerInfo.get(params);
        if (playerInfoModel == null) {
            playerInfoModel = new PlayerInfoModel(params, null);
            allPlayerInfo.put(params, playerInfoModel);
        }
        return playerInfoModel;
    }

    @NonNull
    private Map<ActionValueMap, TeamInfoModel> getAllTeamInfo() {
        // Created on first use with double-checked locking on this manager; the volatile field
        // makes the new map visible to the second check.
        if (mAllTeamInfo == null) {
            synchronized (this) {
                if (mAllTeamInfo == null) {
                    mAllTeamInfo = new HashMap<>();
                }
            }
        }
        return mAllTeamInfo;
    }

    @NonNull
    private Map<ActionValueMap, PlayerInfoModel> getAllPlayerInfo() {
        if (mAllPlayerInfo == null) {
            synchronized (this) {
                if (mAllPlayerInfo == null) {
                    mAllPlayerInfo = new HashMap<>();
                }
            }
        }
        return mAllPlayerInfo;
    }

    @MainThread
    public static abstract class BaseInfoModel<T> {
        public static final int INVALID_POSITION = -1;

        @NonNull
        private ActionValueMap mParams;
        @Nullable
        private T mInfo;

        /**
         * True from sending a request until a network result or a failure arrives; a cache-only
         * result leaves it set.
         */
        private boolean mRequesting;

        /**
         * Index into the list from getVideos(), or INVALID_POSITION (-1) when there is none.
         */
        private int mHistoryPosition = INVALID_POSITION;

        /**
         * Weak references, so a registered handler does not keep its owner alive; a caller must
         * hold its own strong reference or the handler may be skipped when a response arrives.
         */
        private List<WeakReference<AppResponseHandler<T>>> mCallbacks;

        /**
         * Built lazily from mInfo by getVideos() and reset to null whenever a new result is
         * stored.
         */
        @Nullable
        private ArrayList<Video> mCachedVideos = null;

        public BaseInfoModel(@NonNull ActionValueMap params, @Nullable T info) {
            mParams = params;
            mInfo = info;
            mRequesting = false;
            if (info == null) {
                ensureRequest();
            }
        }

        private void ensureRequest() {
            // Prevents duplicate requests: nothing is sent while data exists or a request is still
            // in flight.
            if (mInfo != null || mRequesting) {
                return;
            }
            mRequesting = true;
            GlobalManager.getInstance().getAppEngine().get(makeRequest(mParams), new AppResponseHandler<T>() {
                @Override
                public void onSuccess(final T data, boolean fromCache) {
                    TVCommonLog.i(TAG, "onSuccess: fromCache = [" + fromCache + "]");
                    // The result is stored before notifying, so handlers that call getInfo() or
                    // getVideos() see the new data; clearing mCachedVideos makes the list rebuild
                    // from it.
                    mInfo = data;
                    mCachedVideos = null;
                    if (mCallbacks != null) {
                        for (WeakReference<AppResponseHandler<T>> callback : mCallbacks) {
                            AppResponseHandler<T> handler = callback.get();
                            if (handler != null) {
                                handler.onSuccess(data, fromCache);
                            } else {
                                TVCommonLog.e(TAG, "onSuccess: fromCache = [" + fromCache + "] callback is null!");
                            }
                        }
                    }
                    // A cached result may be followed by a network result through this same
                    // handler, so the flag is cleared only on the non-cache delivery; meanwhile
                    // isFetching() already reports false because mInfo is set.
                    if (!fromCache) {
                        mRequesting = false;
                    }
                }

                @Override
                public void onFailure(RespErrorData respErrorData) {
                    TVCommonLog.i(TAG, "onFailure: " + respErrorData);
                    if (mCallbacks != null) {
                        for (WeakReference<AppResponseHandler<T>> callback : mCallbacks) {
                            AppResponseHandler<T> handler = callback.get();
                            if (handler != null) {
                                handler.onFailure(respErrorData);
                            } else {
                                TVCommonLog.e(TAG, "onFailure: callback is null!");
                            }
                        }
                    }
                    // After a failure mInfo stays null and the flag is cleared, so the next
                    // fetch() sends a new request.
                    mRequesting = false;
                }
            });
        }

        @NonNull
        protected abstract BaseRequest<T> makeRequest(ActionValueMap params);

        protected abstract ArrayList<Video> getVideos(T info);

        protected void setInfo(T info) {
            mInfo = info;
        }

        @Nullable
        public T getInfo() {
            return mInfo;
        }

        public void fetch(@NonNull final AppResponseHandler<T> callback) {
            // With data present, the callback runs later on the main thread rather than inside
            // this call, reads mInfo when it runs, and is told fromCache is false.
            if (mInfo != null) {
                ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(mInfo, false);
                    }
                });
            } else {
                // Callbacks are not removed after a response, so each registered handler hears
                // every later result delivered by this model's requests.
                ensureRequest();
                if (mCallbacks == null) {
                    mCallbacks = new LinkedList<>();
                }
                mCallbacks.add(new WeakReference<>(callback));
            }
        }

        /**
         * Reports only the wait for first data: once any result, even a cached one, has been
         * stored this is false.
         */
        public boolean isFetching() {
            return mInfo == null && mRequesting;
        }

        public int getHistoryPosition() {
            return mHistoryPosition;
        }

        @Nullable
        public ArrayList<Video> getVideos() {
            if (mInfo == null) {
                return null;
            }
            // Video list is converted once and reused; it is rebuilt after a request result
            // replaces mInfo, for example when a network result replaces a cached one.
            if (mCachedVideos == null) {
                mCachedVideos = getVideos(mInfo);
            }
            return mCachedVideos;
        }

        /**
         * Finds the first video whose vid equals the given video's vid. Example: with vids [a, b,
         * c] and video b the position becomes 1; a null video or no loaded list gives
         * INVALID_POSITION, and a vid that matches nothing keeps the previous position.
         */
        public void setHistoryPosition(@Nullable Video video) {
            if (video == null) {
                mHistoryPosition = INVALID_POSITION;
                return;
            }
            ArrayList<Video> allVideos = getVideos();
            if (allVideos != null) {
                final int size = allVideos.size();
                for (int i = 0; i < size; i++) {
                    Video v = allVideos.get(i);
                    if (v != null && v.vid != null && v.vid.equals(video.vid)) {
                        mHistoryPosition = i;
                        return;
                    }
                }
            } else {
                mHistoryPosition = INVALID_POSITION;
            }
        }

        /**
         * 清理，请注意继承
         */
        @CallSuper
        public void cleanUp() {
            mHistoryPosition = BaseInfoModel.INVALID_POSITION;
        }
    }

    /**
     * Loads team details with a MatchTeamDetailRequest built from the model's parameters; the
     * constructor is package-private, so new models come through
     * SportInfoManager.getTeamInfoModel.
     */
    public static final class TeamInfoModel extends BaseInfoModel<TeamDetailInfo> {
        TeamInfoModel(@NonNull ActionValueMap params, @Nullable TeamDetailInfo info) {
            super(params, info);
        }

        @NonNull
        @Override
        protected BaseRequest<TeamDetailInfo> makeRequest(ActionValueMap params) {
            return new MatchTeamDetailRequest(params);
        }

        @Override
        protected ArrayList<Video> getVideos(TeamDetailInfo info) {
            return MatchCollectionHelper.convertMathVideos2Videos(info.getVideos(), false);
        }

        /**
         * Besides resetting the history position, clears the selected mark on every loaded
         * MatchVideo, so the cached model starts with no selection when it is used again.
         */
        @Override
        public void cleanUp() {
            super.cleanUp();
            TeamDetailInfo teamDetailInfo = getInfo();
            if (teamDetailInfo != null) {
                ArrayList<MatchVideo> videos = teamDetailInfo.getVideos();
                if (videos != null) {
                    for (MatchVideo video : videos) {
                        video.setSelected(false);
                    }
                }

            }
        }
    }

    /**
     * Player counterpart of TeamInfoModel; its constructor is public, so it can also be built
     * outside the manager, and passing non-null info skips the request.
     */
    public static final class PlayerInfoModel extends BaseInfoModel<PlayerDetailInfo> {
        public PlayerInfoModel(@NonNull ActionValueMap params, @Nullable PlayerDetailInfo info) {
            super(params, info);
        }

        @NonNull
        @Override
        protected BaseRequest<PlayerDetailInfo> makeRequest(ActionValueMap params) {
            return new MatchPlayerDetailRequest(params);
        }

        @Override
        protected ArrayList<Video> getVideos(PlayerDetailInfo info) {
            return MatchCollectionHelper.convertMathVideos2Videos(info.getVideos(), false);
        }

        @Override
        public void cleanUp() {
            super.cleanUp();
            PlayerDetailInfo playerDetailInfo = getInfo();
            if (playerDetailInfo != null) {
                ArrayList<MatchVideo> videos = playerDetailInfo.getVideos();
                if (videos != null) {
                    for (MatchVideo video : videos) {
                        video.setSelected(false);
                    }
                }
            }
        }
    }
}
