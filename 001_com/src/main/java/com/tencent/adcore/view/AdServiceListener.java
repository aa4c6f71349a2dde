/*
 * Receives host callbacks as JSON and turns them into overridable hooks. A result carries
 * "callbackType" and "callbackResponse", and parseHandlerResponse dispatches on the type to the
 * share, login, scan or permission handler. Each handler decodes further fields and calls
 * protected hooks that do nothing here, so subclasses override only what they need. Enum names are
 * parsed with valueOf, so incoming strings must match them exactly.
 */
package com.tencent.adcore.view;

import com.tencent.adcore.utility.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务方的客户端Handler注册
 */
public abstract class AdServiceListener {

    /**
     * A missing or unknown loginAction makes valueOf throw IllegalArgumentException, which
     * parseHandlerResponse catches and logs. Missing numeric and boolean fields read as 0 and
     * false, and missing strings as "".
     */
    protected boolean handleLoginResponse(JSONObject response) {
        LoginAction loginAction = LoginAction.valueOf(response.optString("loginAction", ""));
        boolean isMainAccount = response.optBoolean("loginIsMainAccount");
        int loginType = response.optInt("loginType");
        int errCode = response.optInt("loginErrCode");
        String errMessage = response.optString("loginErrMessage");
        String userInfo = response.optString("loginUserInfo");
        AdLogger.info("TENCENT_AD", "login callback:" + (loginAction != null ? loginAction.name() : "") + "-isMainAccount:" + isMainAccount + "-type:" + loginType + "-errCode:" +
                errCode + "-errMsg:" + errMessage + "-userInfo:" + userInfo);
        if (loginAction == null) {
            return false;
        }
        // Each action passes only the fields its hook takes; for example, logoutFinish gets
        // isMainAccount, loginType and errCode.
        switch (loginAction) {
            case getTickTotalFinish:
                handleGetTickTotalFinish(errCode);
                break;
            case loginFinish:
                handleLoginFinish(isMainAccount, loginType, errCode, errMessage, userInfo);
                break;
            case getUserVIPInfoFinish:
                handleGetUserVIPInfoFinish(errCode);
                break;
            case logoutFinish:
                handleLogoutFinish(isMainAccount, loginType, errCode);
                break;
            case refreshTokenFinish:
                handleRefreshTokenFinish(isMainAccount, loginType, errCode);
                break;
            case loginCancel:
                handleLoginCancel(isMainAccount, loginType);
                break;
            default:
                return false;
        }
        // Returns false on every path.
        return false;
    }

    /**
     * 扫码成功
     *
     * @param type     数据类型
     * @param dataInfo 二维码的数据信息
     */
    protected void handleScanFinish(String type, String dataInfo) {
    }

    /**
     * 扫码失败
     */
    protected void handleScanFailed(int errCode, String errMsg) {

    }

    /**
     * 扫码取消
     */
    protected void handleScanCancel(int status) {

    }

    /**
     * 登录完成
     */
    protected void handleLoginFinish(boolean isMainAccount, int loginType, int errCode, String errMessage, String userInfo) {

    }

    /**
     * 登录取消
     */
    protected void handleLoginCancel(boolean isMainAccount, int loginType) {

    }

    /**
     * 退出登录完成
     */
    protected void handleLogoutFinish(boolean isMainAccount, int loginType, int errCode) {
    }

    /**
     * 票变化
     */
    protected void handleGetTickTotalFinish(int errCode) {

    }

    /**
     * vip信息变化
     */
    protected void handleGetUserVIPInfoFinish(int errCode) {
    }

    /**
     * 刷新票完成
     */
    protected void handleRefreshTokenFinish(boolean isMainAccount, int loginType, int errCode) {

    }

    /**
     * 处理分享的回调结果
     *
     * @param shareAction 分享动作
     * @param shareItem   分享的方式
     */
    protected boolean handleShareResponse(ShareAction shareAction, ShareItem shareItem) {
        // shareItem is null when the response had no channel.
        AdLogger.info("TENCENT_AD", "share callback:" + (shareAction != null ? shareAction.name() : "") + "-" + (shareItem != null ? shareItem.name() : null));
        return false;
    }

    /**
     * Wraps a response into the form parseHandlerResponse reads, e.g. Login with
     * {"loginAction":"loginFinish"} becomes {"callbackType":Login,"callbackResponse":{...}}. On
     * JSONException it logs and still forwards the object.
     */
    public void callbackCommonResponse(CallbackType callbackType, JSONObject response) {
        JSONObject result = new JSONObject();
        try {
            result.put("callbackType", callbackType);
            result.put("callbackResponse", response);
        } catch (JSONException je) {
            AdLogger.error("TENCENT_AD", je.getMessage());
        }
        this.callbackHandlerResponse(result);
    }

    /**
     * Public entry for results that are already wrapped with callbackType and callbackResponse.
     */
    public void callbackHandlerResponse(JSONObject result) {
        parseHandlerResponse(result);
    }

    /**
     * 权限请求回调
     *
     * @param response result结果
     */
    protected boolean handlePermissionResponse(JSONObject response) {
        return false;
    }

    /**
     * A blank or missing callbackType is dropped silently. A missing or non-object
     * callbackResponse, an unknown enum name or a null result throws inside the try and is only
     * logged, so failures never reach the caller.
     */
    protected void parseHandlerResponse(JSONObject result) {
        AdLogger.debug("AdServiceListener", "parseHandlerResponse, result: " + result);
        try {
            String callbackTypeStr = result.optString("callbackType", "");
            if (callbackTypeStr == null || callbackTypeStr.trim().length() == 0) {
                return;
            }
            CallbackType callbackType = CallbackType.valueOf(callbackTypeStr);

            JSONObject response = result.getJSONObject("callbackResponse");
            switch (callbackType) {
                case Share:

                    // shareAction is required, since an empty value makes valueOf throw, while a
                    // blank shareItem just becomes null.
                    ShareAction shareAction = ShareAction.valueOf(response.optString("shareAction", ""));
                    String shareItemStr = response.optString("shareItem", "");
                    ShareItem shareItem = shareItemStr != null && shareItemStr.trim().length() > 0 ? ShareItem.valueOf(shareItemStr) : null;
                    handleShareResponse(shareAction, shareItem);
                    break;
                case Login:
                    handleLoginResponse(response);
                    break;
                case Scan:
                    handleScanResponse(response);
                    break;
                case Permission:
                    handlePermissionResponse(response);
                    break;
            }
        } catch (Exception e) {
            AdLogger.error("TENCENT_AD", e.getMessage());
        }
    }

    /**
     * As with login, a missing scanAction throws. scanCancel passes scanErrCode as its status, and
     * scanFinished passes scanDataType and scanDataUri.
     */
    protected boolean handleScanResponse(JSONObject response) {
        ScanAction scanAction = ScanAction.valueOf(response.optString("scanAction", ""));
        switch (scanAction) {
            case scanCancel:
                handleScanCancel(response.optInt("scanErrCode"));
                break;
            case scanFailed:
                handleScanFailed(response.optInt("scanErrCode"), response.optString("scanErrMsg"));
                break;
            case scanFinished:
                handleScanFinish(response.optString("scanDataType"), response.optString("scanDataUri"));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Constant names are the exact strings expected in "callbackType".
     */
    public enum CallbackType {
        Share, // 分享
        Login, // 登录相关
        Scan, // 扫码相关
        Permission, // 权限相关
    }

    /**
     * Names are the exact values of the "loginAction" field.
     */
    public enum LoginAction {
        loginFinish,           // 登录完成
        loginCancel,           // 登录取消
        logoutFinish,          // 退出登录完成
        getUserVIPInfoFinish,  // vip状态刷新完成
        getTickTotalFinish,    // 票总数刷新完成
        refreshTokenFinish,    // 刷新完成
    }

    public enum ShareAction {
        fetchImgCancel,      // 取消获取分享的图片
        launched,            // 启动分享
        shareSuccess,        // 分享成功
        shareFailed,         // 分享失败
        refreshClicked,      // 刷新二维码
        shareClicked,        // 点击分享
        shareCanceled        // 分享取消
    }

    public enum ScanAction {
        scanFinished,
        scanFailed,
        scanCancel,
    }

    // 分享的渠道
    public enum ShareItem {
        refresh,
        wx,
        wxFriend,
        wxCircle,
        qq,
        qzone,
        weibo,
        qqWeibo,
        copy
    }

    public enum LoginType {
        wx,
        qq,
    }
}
