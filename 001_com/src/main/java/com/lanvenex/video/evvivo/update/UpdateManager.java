/*
 * Runs a signed update check and downloads each module the server returns. checkUpdate stores the
 * context and callback, then calls sendUpdateRequst, which builds stAppInfo plus one
 * vstModuleInfos entry per module, signs the request and posts it. Success and failure both come
 * back through ReqCallBack.onResponse, with null standing for a failed request. onResponse then
 * starts an UpdateModuleImpl download for each listed module in turn. cancel sets a flag that
 * makes onResponse drop later replies, and it clears the callback.
 */
package com.lanvenex.video.evvivo.update;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.EvvivoLogicConst;
import com.lanvenex.video.evvivo.TvEvvivoBundleManager;
import com.lanvenex.video.evvivo.common.EvvivoEnv;
import com.lanvenex.video.evvivo.update.sign.EvvivoSecretKeyUtils;
import com.lanvenex.video.evvivo.update.sign.EvvivoSign;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoCommonHolder;
import com.tencent.qqlivetv.plugincenter.proxy.IEvvivoCommonProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.brarito.ThreadHooker;

/**
 * 更新流程
 */
public class UpdateManager implements ReqCallBack {

    /**
     * volatile because cancel may clear it while reply handling on another thread reads it;
     * readers copy it to a local before use.
     */
    private volatile UpdateCallBack mUpdateCallBack;
    private Context mContext;
    private AtomicBoolean mCanceled = new AtomicBoolean(false);

    /**
     * Keeps the input order; an empty list gives an empty array, and sendUpdateRequst then returns
     * without sending.
     */
    private JSONArray addUpdateModuleInfo(ArrayList<String> modules) throws JSONException {
        JSONArray array = new JSONArray();
        int size = modules.size();
        for (int i = 0; i < size; i++) {
            array.put(addUpdateSingleModuleInfo(modules.get(i)));
        }

        return array;
    }

    /**
     * Each entry sends eType 0, the module name and the version code currently stored for it.
     */
    private JSONObject addUpdateSingleModuleInfo(String moduleName) throws JSONException {
        JSONObject moduleObj = new JSONObject();
        moduleObj.put("eType", 0);
        moduleObj.put("sModuleName", moduleName);
        int versionCode = TvEvvivoBundleManager.getBundleVersionCode(moduleName);
        moduleObj.put("iVersionCode", versionCode);
        return moduleObj;
    }

    /**
     * Returns true for null or a bare name; returns false for ".", ".." and any name containing a
     * separator.
     */
    private static boolean isSinglePathComponent(String name) {
        return name == null || (new File(name).getName().equals(name) && !".".equals(name) && !"..".equals(name));
    }

    /**
     * The flag is never cleared, so after cancel this instance drops every later reply.
     */
    public void cancel() {
        TVCommonLog.i("UpdateManager", "clear");

        mCanceled.set(true);
        mUpdateCallBack = null;
    }

    public void checkUpdate(Context context, ArrayList<String> modules, UpdateCallBack callBack) {
        mContext = context;
        mUpdateCallBack = callBack;
        // A JSONException while building the request reports code 4.
        try {
            sendUpdateRequst(this, modules);
        } catch (JSONException e) {
            TVCommonLog.i("UpdateManager", "checkUpdate JSONException :" + e.getMessage());
            if (mUpdateCallBack != null) {
                mUpdateCallBack.updateFailed(4);
            }
        }
    }

    @Override
    public void onResponse(String result) {
        TVCommonLog.i("UpdateManager", "onResponse result :" + result + ",mCanceled=" + mCanceled.get());

        if (mCanceled.get()) {
            return;
        }

        UpdateCallBack mUpdateCallBack = this.mUpdateCallBack;
        if (TextUtils.isEmpty(result)) {
            if (mUpdateCallBack != null) {
                mUpdateCallBack.updateFailed(9);
            }
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("iResult") == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("vstModules");
                if (jsonArray.length() == 0) {
                    if (mUpdateCallBack != null) {
                        mUpdateCallBack.updateIgnore();
                    }
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonModule = jsonArray.getJSONObject(i);
                    int versionCode = jsonModule.getInt("iVersionCode");
                    String moduleName = jsonModule.getString("sModuleName");
                    // A module name with a separator or parent step reports code 4 and is skipped.
                    // The remaining modules are still processed, so the callback may fire several
                    // times.
                    if (!isSinglePathComponent(moduleName)) {
                        TVCommonLog.e("UpdateManager", "onResponse invalid module name :" + moduleName);
                        if (mUpdateCallBack != null) {
                            mUpdateCallBack.updateFailed(4);
                        }
                        continue;
                    }

                    JSONObject jsonPkg = jsonModule.getJSONObject("stTotalPkg");

                    String url = jsonPkg.getString("sUrl");
                    String md5 = jsonPkg.getString("sMd5");

                    // Each download runs on this thread and finishes before the next module is
                    // read.
                    UpdateModuleImpl updateModule = new UpdateModuleImpl(url, md5, moduleName, mContext, versionCode);
                    updateModule.setUpdateCallBack(mUpdateCallBack);
                    updateModule.startDownload();
                }
            } else {
                //请求失败，更新失败
                if (mUpdateCallBack != null) {
                    mUpdateCallBack.updateFailed(4);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mUpdateCallBack != null) {
                mUpdateCallBack.updateFailed(4);
            }
        }
    }

    /**
     * 发送http请求
     */
    void sendUpdateRequst(final ReqCallBack reqCallBack, ArrayList<String> modules) throws JSONException {
        // 拼请求体，stAppInfo
        JSONObject requestBody = new JSONObject();
        JSONObject appInfoObj = EvvivoCommonHolder.get().getAppInfoJson();
        requestBody.put("stAppInfo", appInfoObj);
        TVCommonLog.i("UpdateManager", "sendUpdateRequst stAppInfo :" + appInfoObj);
        // vstModuleInfos
        JSONArray jsonArray = addUpdateModuleInfo(modules);
        requestBody.put("vstModuleInfos", jsonArray);
        TVCommonLog.i("UpdateManager", "sendUpdateRequst modules :" + jsonArray);

        // With no modules, nothing is sent and no callback fires.
        if (jsonArray.length() == 0) {
            return;
        }

        //签名认证
        String sig_ver = "ktcpvideo";
        String url = EvvivoEnv.getHttpUpdateUrl();
        String sig = EvvivoSign.getSign(sig_ver, EvvivoSecretKeyUtils.getSecretKey());
        EvvivoCommonHolder.get().doJSONResponse(url, requestBody.toString(), EvvivoLogicConst.PROTOCAL_STREAM_CONTENT_TYPE, sig, new IEvvivoCommonProxy.JSONResponseCallback() {
            @Override
            public void onSuccess(String result, boolean hitCache) {
                Runnable action = () -> {
                    if (reqCallBack != null) {
                        reqCallBack.onResponse(result);
                    }
                };

                // The reply reaches reqCallBack through action; AsyncTask.execute runs it only
                // when ThreadHooker.executeTask returns true.
                if (ThreadHooker.executeTask(action)) {
                    AsyncTask.execute(action);
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                TVCommonLog.i("UpdateManager", "sendUpdateRequst onFailure modules :" + String.valueOf(jsonArray) + ",message=" + errMsg + ",errorcode=" + errCode);
                // A failed request is passed on as a null reply, which onResponse reports as code
                // 9 unless canceled.
                Runnable action = () -> {
                    if (reqCallBack != null) {
                        reqCallBack.onResponse(null);
                    }
                };

                if (ThreadHooker.executeTask(action)) {
                    AsyncTask.execute(action);
                }
            }
        });
    }
}
