/*
 * A network request that fetches one channel's home page and decodes it as a JCE PageContentResp.
 * The constructor sets the cookie and request mode. When the ad-header flag is off at construction
 * time, it adds ad headers; when the flag is on, getHeaders adds ad params instead. On return code
 * 0, parseJce post-processes the page's sections, stores the background config and caches common
 * info. On any other code it records the code in mReturnCode and returns null.
 */
package home.channel;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageContentResp;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageRespData;
import com.lanvenex.video.util.MmkvUtils;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.arch.home.dataserver.HomeCacheManager;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeUrlUtils;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import app.home.data.PageCommonInfoCache;
import app.perf2.MainThreadIoOptHelper;
import dataengine.util.DataEngineUtils;
import db.convertor.SafeJceCommonConvertor;
import launcher.ThreadPriorityHelper;

import java.util.HashMap;
import java.util.Map;

public class HomePageWaterfallRequest extends BaseJceRequest<PageRespData> {

    private String channelId;
    private String requestName;

    public HomePageWaterfallRequest(String channelId, String requestName) {
        this.channelId = channelId;
        this.requestName = requestName;
        this.setCookie(HomeUrlUtils.getNetCommonCookie());
        this.setRequestMode(3);
        if (!MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdHeaders(this);
        }
    }

    @Override
    public PageRespData parseJce(byte[] data) throws JceDecodeException {
        // The thread priority is adjusted only around decoding. The finally block restores it even
        // if decoding throws.
        ThreadPriorityHelper.adjustPriority("MultiPageContentResp", -2);
        PageRespData multiPageContentResp = null;
        PageContentResp resp = null;
        try {
            resp = new SafeJceCommonConvertor<PageContentResp>(PageContentResp.class).fromBytes(data);
        } finally {
            ThreadPriorityHelper.restorePriority("MultiPageContentResp");
        }

        // The caller must receive a response whose data and pageContents are non-null when ret is
        // 0, because both are read here without null checks.
        if (resp != null && resp.result != null && resp.result.ret == 0) {
            multiPageContentResp = resp.data;
            // The value is stored only when non-empty, so an empty value leaves the previously
            // stored config in place.
            if (!TextUtils.isEmpty(multiPageContentResp.pageContents.homeChosenBgCfg)) {
                // 存到sp中
                MmkvUtils.setString("home_chosen_bg_cfg", multiPageContentResp.pageContents.homeChosenBgCfg);
            }
            // Sections go through processSectionList, then fillSectionLines, then
            // parseAsyncSections tagged "PAGE_HOME". Each step works on the list the previous one
            // produced.
            if (multiPageContentResp.pageContents.curPageContent != null && multiPageContentResp.pageContents.curPageContent.size() > 0) {
                multiPageContentResp.pageContents.curPageContent
                        = DataEngineUtils.processSectionList(multiPageContentResp.pageContents.curPageContent
                        , multiPageContentResp.pageContents.channelId, 1);
                HomeDataUtils.fillSectionLines(multiPageContentResp.pageContents.curPageContent);
                HomeDataUtils.parseAsyncSections("PAGE_HOME", multiPageContentResp.pageContents.curPageContent);
            }
            PageCommonInfoCache.putPageInfo(multiPageContentResp.pageContents.channelId, multiPageContentResp.pageContents.commonInfo);
        }

        // When decoding returns null, this branch is skipped, mReturnCode keeps its old value and
        // null is returned.
        if (resp != null && resp.result != null && resp.result.ret != 0) {
            mReturnCode = resp.result.ret;
            // For code 21, the page's clientBackupConfig is passed to HomeCacheManager when data
            // and pageContents are present.
            if (mReturnCode == 21) {
                if (resp.data != null && resp.data.pageContents != null) {
                    HomeCacheManager.getInstance().setBackupConfig(resp.data.pageContents.clientBackupConfig);
                }
            }
            TVCommonLog.w("HomePageWaterfallMultiDataRequest", "parseJce: ret = [" + resp.result.ret + "], msg = [" + resp.result.msg + "]");
        }
        return multiPageContentResp;
    }

    @Override
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        // A new map is built on every call. It is empty when the ad-header flag is off.
        Map<String, String> params = new HashMap<>();
        if (MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdParams(params);
        }
        return params;
    }

    @Override
    public String getRequstName() {
        return requestName;
    }

    @Override
    public String makeRequestUrl() {
        return HomeUrlUtils.appendDeviceInfo(channelId);
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    @Override
    public String getBizName() {
        return "home_multi-leftnav-chosen-init";
    }
}
