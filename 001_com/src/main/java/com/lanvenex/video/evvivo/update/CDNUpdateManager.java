/*
 * Asks a CDN update service which of the named bundles have newer builds, then downloads the
 * forced ones. checkUpdate stores the context and callback, and sendUpdateRequst posts the JSON
 * body from getRequestBody through EvvivoCommonHolder. onResponse parses a successful reply and
 * hands each forced entry to an UpdateCDNModuleImpl, which downloads, checks and unpacks it. The
 * callback field is shared with those workers and with the network callbacks. cancel clears that
 * field and sets a flag so later replies are dropped.
 */
package com.lanvenex.video.evvivo.update;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.EvvivoLogicConst;
import com.lanvenex.video.evvivo.TvEvvivoBundleManager;
import com.lanvenex.video.evvivo.common.EvvivoEnv;
import com.tencent.mtt.hippy.utils.MD5Utils;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoCommonHolder;
import com.tencent.qqlivetv.plugincenter.proxy.IEvvivoCommonProxy;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.brarito.ThreadHooker;

public class CDNUpdateManager {

    /**
     * Read from network and worker threads; cancel sets it to null, so readers copy it to a local
     * before checking and calling it.
     */
    public UpdateCallBack mUpdateCallBack;
    private Context mContext;
    /**
     * Sent unchanged as extra_data; set it with setReqExtraData before checkUpdate, because the
     * body is built inside that call.
     */
    private String mReqExtraData;
    private AtomicBoolean mCanceled = new AtomicBoolean(false);

    /**
     * Builds one package entry per name, each with its CDN version code. The token hashes a fixed
     * prefix plus the version code of the first name only, so the list must be non-empty;
     * sendUpdateRequst checks this first.
     */
    private String getRequestBody(ArrayList<String> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < params.size(); i++) {
                JSONObject jsonObjectBundle = new JSONObject();
                jsonObjectBundle.put("version", TvEvvivoBundleManager.getCDNBundleVersionCode(params.get(i)));
                jsonObjectBundle.put("name", params.get(i));
                array.put(jsonObjectBundle);
            }

            jsonObject.put("packages", array);
            jsonObject.put("business", "tv");
            jsonObject.put("token", MD5Utils.getMD5("tvEvvivo" + TvEvvivoBundleManager.getCDNBundleVersionCode(params.get(0))));//取的第一个bundle的code
            jsonObject.put("qua", EvvivoCommonHolder.get().getQUA());
            jsonObject.put("guid", EvvivoCommonHolder.get().getGUID());
            jsonObject.put("extra_data", mReqExtraData);
        } catch (JSONException e) {
            TVCommonLog.i("CDNUpdateManager", "sendUpdateRequst " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * The flag is never reset, so this instance ignores every later response.
     */
    public void cancel() {
        TVCommonLog.i("CDNUpdateManager", "clear");
        mCanceled.set(true);
        mUpdateCallBack = null;
    }

    public void checkUpdate(Context context, ArrayList<String> packages, UpdateCallBack callback) {
        mContext = context;
        mUpdateCallBack = callback;
        sendUpdateRequst(packages);
    }

    /**
     * Maps the reply to callbacks. Empty text, a nonzero ret or malformed JSON reports code 4, and
     * a missing or empty data array reports updateIgnore. Each entry with forceMatch 1 is
     * downloaded on this thread before the next entry is read, and every other entry reports
     * updateSuccess, so the callback may fire once per entry.
     */
    public void onResponse(String result) {
        if (mCanceled.get()) {
            return;
        }
        UpdateCallBack mUpdateCallBack = this.mUpdateCallBack;
        if (TextUtils.isEmpty(result)) {
            if (mUpdateCallBack != null) {
                mUpdateCallBack.updateFailed(4);
            }
            return;
        }

        try {
            JSONObject responseJson = new JSONObject(result);
            int ret = responseJson.optInt("ret");
            if (ret != 0) {
                if (mUpdateCallBack != null) {
                    mUpdateCallBack.updateFailed(4);
                }
                return;
            }

            JSONArray jsonArray = responseJson.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) {
                if (mUpdateCallBack != null) {
                    mUpdateCallBack.updateIgnore();
                }
                return;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String version = jsonObject.optString("version");
                // getString throws when name or file is absent; this ends the loop and reports
                // code 4, even after earlier entries have already reported.
                String moduleName = jsonObject.getString("name");
                String latest = jsonObject.optString("latest");
                int forceUpdate = jsonObject.optInt("forceMatch");
                String md5 = jsonObject.optString("md5");
                String cdnJsBundleUrl = jsonObject.getString("file");

                cdnJsBundleUrl = EvvivoEnv.getCdnDownloadUrl(cdnJsBundleUrl);

                if (forceUpdate == 1) {
                    UpdateCDNModuleImpl updateModule = new UpdateCDNModuleImpl(cdnJsBundleUrl, md5, moduleName, mContext, latest);
                    updateModule.setUpdateCallBack(mUpdateCallBack);
                    updateModule.startDownload();
                } else {
                    if (mUpdateCallBack != null) {
                        mUpdateCallBack.updateSuccess();
                    }
                }
            }
        } catch (JSONException e) {
            TVCommonLog.i("CDNUpdateManager", "sendUpdateRequst error:" + e.getMessage());
            if (mUpdateCallBack != null) {
                mUpdateCallBack.updateFailed(4);
            }
        }
    }

    /**
     * 发送http请求
     */
    void sendUpdateRequst(ArrayList<String> bundleList) {
        // A null or empty list returns without calling the callback, so the caller hears nothing
        // back.
        if (bundleList == null || bundleList.isEmpty()) {
            TVCommonLog.i("CDNUpdateManager", "sendUpdateRequst bundleList is empty!");
            return;
        }

        String url = EvvivoEnv.getCDNUpdateUrl();
        String postParams = getRequestBody(bundleList);
        if (TextUtils.isEmpty(postParams)) {
            TVCommonLog.i("CDNUpdateManager", "sendUpdateRequst postParams is empty!");
            return;
        }

        EvvivoCommonHolder.get().doJSONResponse(url, postParams, EvvivoLogicConst.PROTOCOL_JSON_CONTENT_TYPE, null, new IEvvivoCommonProxy.JSONResponseCallback() {
            @Override
            public void onSuccess(String result, boolean hitCache) {
                TVCommonLog.i("CDNUpdateManager", "onSuccess result=" + result);
                // The reply reaches onResponse through action; AsyncTask.execute runs it only when
                // ThreadHooker.executeTask returns true.
                Runnable action = () -> onResponse(result);
                if (ThreadHooker.executeTask(action)) {
                    AsyncTask.execute(action);
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                TVCommonLog.i("CDNUpdateManager", "onFailure onFailure:" + errMsg + ",errorCode=" + errCode);
                // Network failures report code 9 without checking the cancel flag; after cancel
                // the field is null, so nothing is reported.
                UpdateCallBack callBack = mUpdateCallBack;
                if (callBack != null) {
                    callBack.updateFailed(9);
                }
            }
        });
    }

    public void setReqExtraData(String reqExtraData) {
        mReqExtraData = reqExtraData;
    }
}
