/*
 * Bridges the player side and the ad SDK: it builds AdRequest objects from video, user and common
 * info, converts returned AdVideoItem arrays into QAdVideoItem lists, and offers view helpers.
 * Both public request factories check their inputs, construct the request from a vid/cid pair and
 * then delegate to the shared assembleAdRequest, so both kinds of request carry the same cookies,
 * parameters and flags. convertQAdVideoList, isAllAdVideoCached and getAllDuration all read the
 * same AdVideoItem array, so a caller can convert, test caching and total the durations of one
 * response. The view helpers attach a child view centred in a parent, pick a surface- or
 * texture-based player view from the global player config, and resolve the Activity behind a view.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.adcore.strategy.AdPlayerConfig;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QAdUtils {

    private static final String TAG = "QAdUtils";

    /**
     * 将view放到parent中间
     */
    public static void addViewToParentCenter(ViewGroup parent, View child) {
        // The child always gets MATCH_PARENT in both directions. Only FrameLayout, RelativeLayout
        // and LinearLayout parents also get centring; any other ViewGroup receives plain layout
        // params with no centring, and a null parent adds nothing.
        if (parent instanceof FrameLayout) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            parent.addView(child, params);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(child, params);
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            parent.addView(child, params);
        } else if (parent != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            parent.addView(child, params);
        }
    }

    private static void assembleAdRequest(int adType, QAdVideoInfo qAdVideoInfo,
                                          QAdUserInfo qAdUserInfo, QAdCommonInfo qAdCommonInfo,
                                          AdRequest adRequest) {
        // If any input is null the request is returned unchanged, so the caller still holds a
        // request built only from vid, cid and ad type.
        if (adRequest == null || qAdUserInfo == null || qAdVideoInfo == null || qAdCommonInfo == null) {
            return;
        }
        adRequest.setScaleMode(qAdVideoInfo.getScaleMode());
        adRequest.setUin(qAdUserInfo.getUin());

        // With an access token the cookie is built as
        // "openid=A;access_token=B;oauth_consumer_key=C;pf=D", and a non-empty login cookie is
        // appended after another ";". Without a token, only the login cookie is passed, which may
        // be empty.
        if (!TextUtils.isEmpty(qAdUserInfo.getAccessToken())) {
            String loginCookieStr = "openid=" + qAdUserInfo.getOpenId() + ";" +
                    "access_token=" + qAdUserInfo.getAccessToken() + ";" +
                    "oauth_consumer_key=" + qAdUserInfo.getOauthConsumeKey() + ";" +
                    "pf=" + qAdUserInfo.getPf();
            if (!TextUtils.isEmpty(qAdUserInfo.getLoginCookie())) {
                loginCookieStr += (";" + qAdUserInfo.getLoginCookie());
            }
            adRequest.setLoginCookie(loginCookieStr);
        } else {
            adRequest.setLoginCookie(qAdUserInfo.getLoginCookie());
        }
        adRequest.setGuid(qAdCommonInfo.getStaGuid());
        adRequest.setMid(qAdCommonInfo.getMid());
        adRequest.setPlatform(QAdCommonInfo.getPlatform());
        adRequest.setSdtfrom(QAdCommonInfo.getSdtform());

        // A null parameter map stays null unless one of the two blocks below needs it, in which
        // case a new HashMap is created just for them.
        Map<String, String> requestParamMap = qAdVideoInfo.getAdRequestParamMap();

        //UPC不为空且有免流参数，用户处于使用移动网络的场景下，将免流信息放入广告请求参数中
        if (!TextUtils.isEmpty(QAdCommonInfo.getOriginalUpc())
                && QAdCommonInfo.getFreeNetFlowRequestMap() != null
                && qAdCommonInfo.isNetworkTypeMobile()) {
            if (requestParamMap == null) {
                requestParamMap = new HashMap<>();
            }
            //处于移动网络下，使用免流
            Map<String, String> freeRequestInfoMap = QAdCommonInfo.getFreeNetFlowRequestMap();
            requestParamMap.putAll(freeRequestInfoMap);
        }
        // A second-play vid is sent as "previd", and it overwrites any "previd" that an earlier
        // step added to the same map.
        if (!TextUtils.isEmpty(qAdVideoInfo.getSecondPlayVid())) {
            if (requestParamMap == null) {
                requestParamMap = new HashMap<>();
            }
            requestParamMap.put("previd", qAdVideoInfo.getSecondPlayVid());
        }

        adRequest.setRequestInfoMap(requestParamMap);
        adRequest.setAppInfoMap(qAdVideoInfo.getAdParamsMap());
        adRequest.setReportInfoMap(qAdVideoInfo.getAdReportInfoMap());
        adRequest.setPlayMode(qAdVideoInfo.getPlayMode());
        // Play type 1 marks the request as live; types 3 and 4 mark it as cached and pass the
        // video duration cast to int. Other types set neither flag.
        if (1 == qAdVideoInfo.getPlayType()) {
            adRequest.setLive(1);
        } else if (3 == qAdVideoInfo.getPlayType()
                || 4 == qAdVideoInfo.getPlayType()) {
            adRequest.setCache(true);
            adRequest.setVideoDura((int) qAdVideoInfo.getVideoDuration());
        }

        // The pu value is 0 only when both the access token and the login cookie are empty.
        // Otherwise a VIP user gets 2 before vipType is checked, so vipType 2 yields 11 only for
        // non-VIP users, and everyone else gets 1.
        if (TextUtils.isEmpty(qAdUserInfo.getAccessToken()) && TextUtils.isEmpty(qAdUserInfo.getLoginCookie())) {
            adRequest.setPu(0);
        } else if (qAdUserInfo.isVip()) {
            adRequest.setPu(2);
        } else if (qAdUserInfo.getVipType() == 2) {
            adRequest.setPu(11);
        } else {
            adRequest.setPu(1);
        }

        Map<String, String> configMap = qAdVideoInfo.getConfigMap();
        if (configMap != null) {
            String phoneCast = configMap.get("vinfo_key_toushe");
            if (!TextUtils.isEmpty(phoneCast)) {
                adRequest.setPhoneCast(phoneCast);
                AdLogger.i(TAG, "assembleAdRequest, phone cast adtype:" + adType);
            }

            //from internal platform
            String vinfoKeyFromPlatform = configMap.get("vinfo_key_from_platform");
            if (!TextUtils.isEmpty(vinfoKeyFromPlatform)) {
                adRequest.setMobilePfId(vinfoKeyFromPlatform);
                AdLogger.i(TAG, "assembleAdRequest, mobilePfId:" + vinfoKeyFromPlatform);
            }
            //设置连播标志
            String playerContinuePlay = configMap.get("is_continue_play");
            // Continue-play is set only for the exact string "1"; any other value, including null,
            // leaves the request's default unchanged.
            if ("1".equals(playerContinuePlay)) {
                adRequest.setPlayerContinuePlay(true);
                AdLogger.i(TAG, "assembleAdRequest, playerContinuePlay:true");
            }
        }
    }

    /**
     * 将广告返回的AdVideoItem数组转化为QAdVideoItem的List
     */
    public static ArrayList<QAdVideoItem> convertQAdVideoList(AdVideoItem[] adVideoItems, String vid, int adType) {
        // A null or empty array returns null, but an array whose items are all null or have no
        // URLs returns an empty list, so callers must handle both results. For example, three
        // items where one is null and one has an empty URL list give a list of one element.
        if (adVideoItems == null || adVideoItems.length == 0) {
            return null;
        }
        ArrayList<QAdVideoItem> qAdVideoItemArrayList = new ArrayList<>();
        for (AdVideoItem adVideoItem : adVideoItems) {
            if (adVideoItem != null) {
                QAdVideoItem qAdVideoItem = new QAdVideoItem();
                // The cid field is filled with the vid argument, not with a cid.
                qAdVideoItem.setCid(vid);
                qAdVideoItem.setAdType(adType);
                qAdVideoItem.setVid(adVideoItem.getVid());
                qAdVideoItem.setDuration(adVideoItem.getDuration());
                qAdVideoItem.setEncodeFormat(String.valueOf(adVideoItem.getCodeFormat()));
                qAdVideoItem.setFileSize(adVideoItem.getFileSize());
                qAdVideoItem.setCachePath(adVideoItem.getSavePath());
                qAdVideoItem.setDefinition(adVideoItem.getDefinition());
                qAdVideoItem.setCached(adVideoItem.isCache());
                qAdVideoItem.setStreaming(adVideoItem.isStreaming());
                ArrayList<String> urlList = adVideoItem.getUrlList();
                if (!Utils.isEmpty(urlList)) {
                    // Only the first URL is used for playback and for the HEVC test; items without
                    // any URL are left out of the result.
                    String firstUrl = urlList.get(0);//默认取urlList的第一个
                    qAdVideoItem.setPlayUrl(firstUrl);
                    qAdVideoItem.setHevc(isHevcUrl(firstUrl));
                    qAdVideoItem.setM3U8(adVideoItem.getM3u8());
                    qAdVideoItemArrayList.add(qAdVideoItem);
                }
            }
        }
        return qAdVideoItemArrayList;
    }

    /**
     * 创建AdRequest请求
     */
    public static AdRequest createAdRequest(int adType, Context context, QAdVideoInfo qAdVideoInfo,
                                            QAdUserInfo qAdUserInfo, QAdCommonInfo qAdCommonInfo) {
        if (context == null || qAdUserInfo == null || qAdVideoInfo == null || qAdCommonInfo == null) {
            return null;
        }
        // The request is keyed by the current vid and cid. The context is only checked for null
        // and is never passed on.
        AdRequest adRequest = new AdRequest(qAdVideoInfo.getVid(), qAdVideoInfo.getCid(), adType);
        assembleAdRequest(adType, qAdVideoInfo, qAdUserInfo, qAdCommonInfo, adRequest);
        return adRequest;
    }

    /**
     * 使用下一个视频的vid和cid创建AdRequest请求
     */
    public static AdRequest createNextVidAdRequest(int adType, Context context, QAdVideoInfo qAdVideoInfo,
                                                   QAdUserInfo qAdUserInfo, QAdCommonInfo qAdCommonInfo) {
        if (context == null || qAdUserInfo == null || qAdVideoInfo == null || qAdCommonInfo == null) {
            return null;
        }
        // The request is identical to createAdRequest except that it uses the next vid and cid, so
        // the same user and config state is applied to the upcoming video.
        AdRequest adRequest = new AdRequest(qAdVideoInfo.getNextVid(), qAdVideoInfo.getNextCid(), adType);
        assembleAdRequest(adType, qAdVideoInfo, qAdUserInfo, qAdCommonInfo, adRequest);
        return adRequest;
    }

    /**
     * 根据全局的配置创建对应的VideoView
     */
    public static IQAdPlayerView createQAdPlayerView(Context context) {
        // The choice depends only on the global AdPlayerConfig flag, so every view created after
        // that flag changes follows the new value.
        if (AdPlayerConfig.getInstance().useSurfaceView()) {
            return new QAdSurfaceView(context);
        } else {
            return new QAdTextureView(context);
        }
    }

    public static Activity getActivity(View view) {
        // Returns null when resolution fails: any Throwable, including a null view, a missing
        // field or a failed cast, is logged and swallowed.
        Activity activity = null;
        try {
            // When the root context's class name contains the DecorContext name, the Activity is
            // taken by reflection from its "mPhoneWindow" field via that object's getContext().
            // Otherwise the root context itself is cast to Activity.
            if (view.getRootView().getContext().getClass().getName().contains("com.android.internal.policy.DecorContext")) {
                Field field = view.getRootView().getContext().getClass().getDeclaredField("mPhoneWindow");
                field.setAccessible(true);
                Object obj = field.get(view.getRootView().getContext());
                Method method = obj.getClass().getMethod("getContext");
                activity = (Activity) ReflectMonitor.invoke(method, obj);
            } else {
                //找不到DecorContext,尝试强转
                activity = (Activity) view.getRootView().getContext();
            }
        } catch (Throwable t) {
            AdLogger.e(TAG, "Exception: " + t.toString());
        }

        return activity;
    }

    public static boolean isAllAdVideoCached(AdVideoItem[] adVideoItems) {
        // Null entries are skipped, so an array that holds only nulls counts as fully cached,
        // while a null or empty array does not.
        if (adVideoItems == null || adVideoItems.length == 0) {
            return false;
        }
        for (AdVideoItem adVideoItem : adVideoItems) {
            if (adVideoItem != null && !adVideoItem.isCache()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums the durations of the non-null entries; for example, items of 15 and 30 plus a null give
     * 45. A null or empty array gives 0.
     */
    public static int getAllDuration(AdVideoItem[] adVideoItems) {
        if (adVideoItems == null || adVideoItems.length == 0) {
            return 0;
        }
        int duration = 0;
        for (AdVideoItem adVideoItem : adVideoItems) {
            if (adVideoItem != null) {
                duration += adVideoItem.getDuration();
            }
        }
        return duration;
    }

    /**
     * True only for non-empty URLs containing the literal substring "hevclv=26".
     */
    private static boolean isHevcUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("hevclv=26");
    }
}
