/*
 * Keeps a per-position cache of widget ads and fetches each position at most once through the ad
 * SDK's WidgetAdController. Every controller call runs on the injected executor: loadAd builds and
 * submits the page request, destroy tears the controller down, and getAd turns a cache miss into
 * an async fetch there. An AdFetchCallback is stored in the cache while a fetch is in flight and
 * collects every caller waiting on that position. When the result comes back, handleWidgetAdLoaded
 * replaces it with the ad or with an empty marker. adCache is the only state shared across threads
 * and is read and written under its own lock.
 */
package ad2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.ads.view.widget.WidgetAdController;
import com.tencent.ads.view.widget.WidgetAdFetchListener;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.config2.PlayerUtils;
import util.VersionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import collection.IntKeyArrayMap;

public class WidgetAdManager2 {
    /**
     * Cached for a position whose fetch returned nothing usable, so getAd never fetches that
     * position again; it is compared by identity, never by content.
     */
    private static final Object EMPTY_PLACEHOLDER = Collections.emptyList();

    private final String logTag = "WidgetAdManager@" + PlayerUtils.identityHex(this);
    private final WidgetAdController widgetAdController = new WidgetAdController();
    /**
     * Each position holds nothing (never requested), an AdFetchCallback (fetch in flight), a
     * WidgetAd (ready) or EMPTY_PLACEHOLDER (fetched, empty).
     */
    private final IntKeyArrayMap<Object> adCache = new IntKeyArrayMap<>();
    public final Executor executor;

    WidgetAdManager2(Executor executor) {
        this.executor = executor;
    }

    /**
     * Assembles the request from the login state, the account and the content ids; it reads the
     * user account singleton on each call, so it reflects the account at load time.
     */
    private static AdRequest buildAdRequest(final String columnId, final String cid, final String vid,
                                            final boolean isLive, final String playMode, final String channelId) {
        AdRequest adRequest;
        // Live requests pass cid as the first constructor argument with no second id, while
        // on-demand requests pass vid then cid; for live, vid is still sent, as the livepid entry
        // further down.
        if (isLive) {
            adRequest = new AdRequest(cid, null, 10);
        } else {
            adRequest = new AdRequest(vid, cid, 10);
        }
        if (isLive) {
            adRequest.setLive(1);
        }

        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        // 广告策略参数pu
        if (accountInfo != null && isLogin) {
            // pu ends up as 2 for a logged-in VIP, 1 for a logged-in non-VIP and 0 when not logged
            // in or when there is no account info.
            if (UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                adRequest.setPu(2);
            } else {
                adRequest.setPu(1);
            }
            String loginCookie;
            // The cookie format depends on kt_login: the first type sends an open id and access
            // token plus any extra cookie and clears the uin, the second adds the open id and
            // token to the vuserid session, and any other value sends only the vuserid session.
            if (TextUtils.equals("qq", accountInfo.kt_login)) {
                adRequest.setUin("");
                loginCookie = "openid=" + accountInfo.open_id
                        + ";access_token=" + accountInfo.access_token
                        + ";oauth_consumer_key=" + AppConstants.OPEN_APP_ID
                        + ";pf=qzone";
                if (!TextUtils.isEmpty(UserAccountInfoServer.getInstance().getUserInfo().getExtraCookie())) {
                    loginCookie = loginCookie + ";" + UserAccountInfoServer.getInstance().getUserInfo().getExtraCookie();
                }
            } else if (TextUtils.equals(accountInfo.kt_login, "wx")) {
                loginCookie = "vuserid=" + accountInfo.vuserid
                        + ";vusession=" + accountInfo.vusession
                        + ";main_login=wx"
                        + ";openid=" + accountInfo.open_id
                        + ";appid=WX_APP_ID_PLACEHOLDER"
                        + ";access_token=" + accountInfo.access_token;
            } else {
                loginCookie = "vuserid=" + accountInfo.vuserid
                        + ";vusession=" + accountInfo.vusession
                        + ";main_login=vu";
            }

            TVCommonLog.i("WidgetAdManager", "setLoginCookie");
            adRequest.setLoginCookie(loginCookie);
        } else {
            TVCommonLog.i("WidgetAdManager", " not login in");
            adRequest.setPu(0);
        }

        adRequest.setSdtfrom(VersionUtils.getSdtfrom());
        adRequest.setPlatform(VersionUtils.getPlatform());
        adRequest.setGuid(TVKCommParams.getStaGuid());

        // setRequestInfoMap
        Map<String, String> requestMap = adRequest.getRequestInfoMap();
        // The map is built only when the request has none; a map the request already carries is
        // passed back unchanged, without columnId or channel entries being added.
        if (requestMap == null) {
            requestMap = new HashMap<>(3);
            if (isLive) {
                requestMap.put("livepid", vid);
            }
            requestMap.put("columnId", columnId);
            if (!TextUtils.isEmpty(channelId)) {
                requestMap.put("channelid", channelId);
            }
        }
        adRequest.setRequestInfoMap(requestMap);

        // The play mode sent is fixed, and the caller's playMode goes out only through the
        // PLAY_STRATEGY app info entry below.
        adRequest.setPlayMode("NORMAL");

        // setAppInfoMap
        Map<String, Object> appInfoMap = new HashMap<>(1);
        appInfoMap.put("PLAY_STRATEGY", playMode);
        adRequest.setAppInfoMap(appInfoMap);

        return adRequest;
    }

    private void destroyOnExecutor() {
        TVCommonLog.i(logTag, "destroyOnExecutor");

        widgetAdController.destroy();
    }

    /**
     * pre: executing on Executor.
     *
     * @param position 广告位
     * @param callback 获得数据后回调通知, 如果数据已经准备好，立刻进行同步回调
     */
    private void loadOrQueueAd(int position, Callback2 callback) {
        // The cache is read under the lock but the decision below is made outside it, which relies
        // on every writer for a position running on the executor, as this method and
        // handleWidgetAdLoaded both do.
        Object ad;
        synchronized (adCache) {
            ad = adCache.get(position);
        }

        // 数据已经Ready
        if (ad instanceof WidgetAd) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // 空数据或者正在请求
        if (ad != null) {
            // An in-flight fetch gets the extra callback, so one network request serves all
            // waiters; an EMPTY_PLACEHOLDER is not an AdFetchCallback, so its callback is dropped.
            if (callback != null) {
                AdFetchCallback adFetchCallback = CommonUtils2.castIfInstance(ad, AdFetchCallback.class);
                if (adFetchCallback != null) {
                    // 把callback加到已有的回调里
                    adFetchCallback.addCallback(callback);
                }
            }
            return;
        }

        // 有位置未占，需要进行广告请求
        AdFetchCallback adFetchCallback = new AdFetchCallback(position, callback);
        // The callback object is stored before the fetch starts so that later calls for this
        // position queue onto it rather than issuing a second request.
        synchronized (adCache) {
            adCache.put(position, adFetchCallback);
        }

        TVCommonLog.i(logTag, "getAd: async fetch " + position);

        widgetAdController.asyncFetchWidgetAd(position, adFetchCallback);
    }

    private void reportExposure(int position, WidgetAd ad) {
        TVCommonLog.i("WidgetAdManager", "getAd: informed ad[" + position + "] exposed.");

        widgetAdController.informAdExposure(ad);
    }

    private void getAdOnExecutor(int position, Callback2 callback) {
        loadOrQueueAd(position, callback);
    }

    private void loadAdRequest(String columnId, String cid, String vid,
                               boolean isLive, String playMode, String channelId) {
        loadAdOnExecutor(columnId, cid, vid, isLive, playMode, channelId);
    }

    private void loadAdOnExecutor(String columnId, String cid, String vid,
                                  boolean isLive, String playMode, String channelId) {
        TVCommonLog.i(logTag, "loadAdOnExecutor: columnId=" + columnId + ", cid=" + cid + ", vid=" + vid
                + ", isLive=" + isLive + ", playMode=" + playMode + ", channelId=" + channelId);
        widgetAdController.loadAd(buildAdRequest(columnId, cid, vid, isLive, playMode, channelId));
    }

    void destroy() {
        executor.execute(this::destroyOnExecutor);
    }

    /**
     * Callable from any thread: a ready ad is returned at once and its exposure is reported on the
     * executor each time it is handed out, while a miss returns null and either starts or joins a
     * fetch whose callback fires once the ad is cached.
     */
    WidgetAd getAd(int position, Callback2 callback) {
        Object widgetAd;
        synchronized (adCache) {
            widgetAd = adCache.get(position);
        }
        if (widgetAd instanceof WidgetAd) {
            WidgetAd delegated = (WidgetAd) widgetAd;
            executor.execute(() -> reportExposure(position, delegated));
            return (WidgetAd) widgetAd;
        } else if (widgetAd != EMPTY_PLACEHOLDER) {
            executor.execute(() -> getAdOnExecutor(position, callback));
        }
        return null;
    }

    /**
     * Runs on the executor, reached through AdFetchCallback.onWidgetAdFetched, and accepts a
     * result only if the cache still holds the very callback that started this fetch.
     */
    public void handleWidgetAdLoaded(AdFetchCallback callback, int position, WidgetAd ad) {
        TVCommonLog.i(logTag, "handleWidgetAdLoadedOnExecutor: loaded " + position);

        Object oldAd;
        synchronized (adCache) {
            oldAd = adCache.get(position);
        }

        if (oldAd instanceof WidgetAd) {
            TVCommonLog.e(logTag, "handleWidgetAdLoadedOnExecutor: duplicated success callback!");
            return;
        } else if (oldAd == EMPTY_PLACEHOLDER) {
            TVCommonLog.w(logTag, "handleWidgetAdLoadedOnExecutor: loaded empty data before");
            return;
        } else if (oldAd != callback) {
            TVCommonLog.e(logTag, "handleWidgetAdLoadedOnExecutor: an unexpected object store in the map");
            return;
        }

        // An ad without an image counts as empty; e.g. a non-null ad whose getAdImage() is null is
        // stored as EMPTY_PLACEHOLDER and its pending callbacks are not invoked.
        if (ad == null || ad.getAdImage() == null) {
            // 空数据循环利用
            TVCommonLog.i(logTag, "handleWidgetAdLoadedOnExecutor: is empty!");
            synchronized (adCache) {
                adCache.put(position, EMPTY_PLACEHOLDER);
            }
        } else {
            // 更新已经拿到的数据
            synchronized (adCache) {
                adCache.put(position, ad);
            }
            // Callbacks run after the ad is in the cache, so a callback that calls getAd gets the
            // ad back synchronously.
            callback.notifyCallbacks();
        }
    }

    void loadAd(String columnId, String cid, String vid, boolean isLive, String playMode, String channelId) {
        executor.execute(() -> loadAdRequest(columnId, cid, vid, isLive, playMode, channelId));
    }

    /**
     * Fetch listener for one position; the SDK may call it on any thread, so it hops to the
     * executor before touching the cache or its callback list.
     */
    public class AdFetchCallback implements WidgetAdFetchListener {
        private final int position;
        /**
         * Grows from null to an immutable single-element list and then to an ArrayList once a
         * second callback arrives; it is mutated only on the executor.
         */
        private List<Callback2> pendingCallbacks = null;

        public AdFetchCallback(int position, Callback2 callback) {
            this.position = position;
            if (callback != null) {
                /**
                 * 单个数据，不分配内存
                 */
                this.pendingCallbacks = Collections.singletonList(callback);
            }
        }

        private void onAdFetchedOnExecutor(WidgetAd ad) {
            handleWidgetAdLoaded(this, position, ad);
        }

        /**
         * Example: after the first callback the list is a singletonList, which cannot be added to,
         * so the second call copies it into a new ArrayList of size 2; the third and later calls
         * add in place.
         */
        public void addCallback(Callback2 callback) {
            List<Callback2> list = pendingCallbacks;
            if (list == null) {
                this.pendingCallbacks = Collections.singletonList(callback);
            } else if (list instanceof ArrayList) {
                list.add(callback);
            } else {
                this.pendingCallbacks = new ArrayList<>(this.pendingCallbacks.size() + 1);
                this.pendingCallbacks.addAll(list);
                this.pendingCallbacks.add(callback);
            }
        }

        /**
         * Runs each waiting callback in insertion order, and the list is not cleared afterwards.
         */
        public void notifyCallbacks() {
            if (pendingCallbacks == null) {
                return;
            }

            for (Callback2 callback : pendingCallbacks) {
                callback.onComplete();
            }
        }

        @Override
        public void onWidgetAdFetched(WidgetAd ad) {
            executor.execute(() -> onAdFetchedOnExecutor(ad));
        }
    }
}
