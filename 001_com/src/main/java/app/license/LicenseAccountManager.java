/*
 * Fetches the license account from the server and caches it. refreshLicenseAccount posts the
 * request onto the main thread, and the network service fetches it and parses it through
 * LicenseAccountRequest. On success the response handler stores the account and the device license
 * tag under fixed keys. It then posts a LicenseAccountEvent so listeners can read them again.
 */
package app.license;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

/**
 * @描述: 获取版权账号信息
 */
public class LicenseAccountManager {

    /**
     * Volatile so that the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile LicenseAccountManager instance;

    public static LicenseAccountManager getInstance() {
        if (instance == null) {
            synchronized (LicenseAccountManager.class) {
                if (instance == null) {
                    instance = new LicenseAccountManager();
                }
            }
        }
        return instance;
    }

    private static void requestLicenseAccount() {
        BaseTvRequest<LicenseAccount> request = new LicenseAccountRequest();
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request, new LicenseAccountResponse());
    }

    public void refreshLicenseAccount() {
        ThreadPoolUtils.postRunnableOnMainThread(LicenseAccountManager::requestLicenseAccount);
    }

    private static class LicenseAccountResponse extends ITVResponse<LicenseAccount> {

        @Override
        public void onSuccess(LicenseAccount data, boolean isCache) {
            // A null result stores nothing and posts no event, so any account stored earlier stays
            // in place.
            if (data == null) {
                TVCommonLog.e("LicenseAccountManager", "data == null");
                return;
            }
            TvBaseHelper.setStringForKey("license_account", data.account);
            TvBaseHelper.setStringForKey("license_tag", DeviceHelper.getLicenseTag());
            InterfaceTools.getEventBus().post(new LicenseAccountEvent());
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // The defaults 0 and "" keep the log line complete when errData is null. A failure
            // never changes the stored account.
            int ret = 0;
            String requestUrl = "";
            int bizcode = 0;
            if (errData != null) {
                ret = errData.errCode;
                bizcode = errData.bizCode;
                requestUrl = errData.reqUrl;
            }
            TVCommonLog.e("LicenseAccountManager",
                    "onFailure: errorCode" + ret + " requestUrl: " + requestUrl + " bizCode: " + bizcode);
        }
    }

}
