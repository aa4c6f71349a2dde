/*
 * Answers calls from dynamic ad scripts by method name: network class, TV mark and WebP support
 * lookups, URL pings, report events, jump handling, video URL lookup by vid and image size reads.
 * Each matched branch passes its answer to the Callback and returns true. An answer is a plain
 * value, null, or a Map for the video URL and image bounds.
 */
package com.tencent.tads.dynamic.utils;

import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.ads.service.PingService;
import com.tencent.ads.utility.Utils;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.IAdVideoItem;
import com.tencent.tads.report.ReportManager;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.DeviceUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles calls from dynamic ad scripts under module id "AdCommon". Unknown methods report failure
 * code 0 and return false.
 */
public class DynamicAdCommonMethodHandler implements DKMethodHandler {
    @Override
    public String getModuleId() {
        return "AdCommon";
    }

    @Override
    public boolean invoke(DKEngine engine, String method, JSONObject arguments, Callback callback) {
        // An empty or null method name returns false without calling the callback.
        if (TextUtils.isEmpty(method)) {
            return false;
        }
        MLog.i("DynamicAdCommonMethodHandler", "js invoke: " + method);
        if ("getNetworkClass".equals(method)) {
            callback.onResult(DeviceUtil.getNetworkClass(TadUtil.CONTEXT));
            return true;
        } else if ("pingUrl".equals(method)) {
            // Calls back with null whether or not a URL was given; an empty url only skips the
            // ping.
            String url = arguments.optString("url");
            if (!TextUtils.isEmpty(url)) {
                // ping
                PingService.ping(url);
            }
            callback.onResult(null);
            return true;
        } else if ("reportDp3".equals(method)) {
            // Null arguments or a missing or zero code skip the report, and the branch then falls
            // through to the no-match failure at the end, which reports code 0 and returns false.
            int dp3Code = (arguments != null ? arguments.optInt("code") : 0);
            if (dp3Code != 0) {
                List<String> keys = new ArrayList<>();
                List<String> values = new ArrayList<>();
                // Every key other than code that has a non-empty value becomes a report parameter,
                // with keys and values kept at the same index; for example {code: 5, a: "x", b:
                // ""} reports code 5 with keys [a] and values [x].
                for (Iterator<String> it = arguments.keys(); it.hasNext(); ) {
                    // 上报参数
                    String key = it.next();
                    if ("code".equals(key)) {
                        continue;
                    }
                    String value = arguments.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        keys.add(key);
                        values.add(value);
                    }
                }
                ReportManager.getInstance().report(dp3Code, keys.toArray(new String[0]), values.toArray(new String[0]));
                callback.onResult(null);
                return true;
            }
        } else if ("onAdJump".equals(method)) {
            // Null arguments fail with -1. Otherwise the jump URL, possibly empty, goes to the
            // app's service handler when one is configured, and true is returned in both cases.
            if (arguments != null) {
                MLog.i("DynamicAdCommonMethodHandler", "onAdJump dynamic ad click");
                String url = arguments.optString("jumpUrl");
                CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
                if (adServiceHandler != null) {
                    adServiceHandler.handleIntentUri(TadUtil.CONTEXT, url);
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            } else if (callback != null) {
                callback.onFailure(-1, "invalid params");
            }
            return true;
        }
        else if ("getVideoUrlByVid".equals(method)) {
            // 根据vid获取视频url播放地址
            TadUtil.getVideoItemByVid(arguments.optString("vid"), arguments.optString("sdtfrom"), new IAdUtil.VideoUrlCallback() {
                @Override
                public void onSuccess(IAdVideoItem videoItem) {
                    String url = null;
                    // Takes the first URL in the item's list; a null item or an empty list still
                    // succeeds, with videoUrl mapped to null.
                    if (videoItem != null && videoItem.getUrlList() != null && videoItem.getUrlList().size() > 0) {
                        url = videoItem.getUrlList().get(0);
                    }
                    if (callback != null) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("videoUrl", url);
                        callback.onResult(data);
                    }
                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onFailure(-1, "get video url failed");
                    }
                }
            });
            return true;
        }
        else if("getImageBounds".equals(method)){
            String url = arguments.optString("path");
            String type = arguments.optString("type");
            Rect rect = null;
            // A "type" other than "file" or "assets" leaves rect null. In that case, as with an
            // unreadable image, the callback gets a failure.
            if("file".equals(type)){
                // local
                rect = com.tencent.ads.utility.Utils.getImageBounds(url);
            }else if("assets".equals(type)){
                rect = com.tencent.ads.utility.Utils.getAssetsImageBounds(url);
            }
            if(rect != null){
                // The map holds the Rect's width and height as ints under "width" and "height".
                Map<String, Object> map = new HashMap<>(2);
                map.put("width", rect.width());
                map.put("height", rect.height());
                callback.onResult(map);
            }else{
                callback.onFailure(-1, "get image bounds failed");
            }
            return true;
        }
        else if("getTVmark".equals(method)){
            if(callback != null) {
                callback.onResult(DeviceUtil.getTvMark());
            }
            return true;
        }
        else if("isSupportWebp".equals(method)){
            // Without a configured service handler, WebP is reported as unsupported.
            CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
            boolean isSupportWebp = false;
            if(adServiceHandler != null){
                isSupportWebp = adServiceHandler.isSupportWebp();
            }
            if(callback != null){
                callback.onResult(isSupportWebp);
            }
            return true;
        }

        callback.onFailure(0, "method does not match");
        return false;
    }
}
