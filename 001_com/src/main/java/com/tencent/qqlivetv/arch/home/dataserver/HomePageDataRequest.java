/*
 * Builds the home channel page request and turns its binary response into a HomePageResult. The
 * constructor copies the query parameters and sets the cookie and ad data, and makeRequestUrl
 * builds the final URL. parseJce decodes and validates the response, reconciles the server channel
 * list with the stored left-nav or personalized list, and updates stored sections in the way the
 * request ticket selects. setupCdnFallback may register an alternate CDN URL with one of the two
 * nested convertors, and it records which kind in cdnFallbackState. Those convertors build a diff
 * from CDN bytes or JSON and never call the HomeDBUtils write methods.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.hp_waterfall.ChannelPageContent;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageContentResp;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageControlInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageRespData;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.jce.Database.SectionDB;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;
import com.tencent.qqlivetv.utils.GreyManager;

import cdnurl.CdnUrl;
import cdnurl.CdnUrlManager;
import channellayout.ChannelConfig;
import app.detail2.ListUtils;
import db.convertor.SafeJceCommonConvertor;
import dataengine.util.DataEngineUtils;
import cdn.fallback.HomeCdnFallbackConfig;
import home.channel.ChannelPosition;
import home.channel.HomeDBUtils;
import home.channel.NavigationData;
import home.channel.SmartNavigationHelper;
import app.home.data.HomePageComparer;
import app.home.data.HomePageDiff;
import app.home.data.HomePageResult;
import app.home.data.PageCommonInfoCache;
import app.home.data.SectionDiff;
import launcher.ThreadPriorityHelper;
import app.perf2.MainThreadIoOptHelper;
import app.search.snapshot.HomeSnapshotConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页频道页数据请求
 */
public class HomePageDataRequest extends BaseJceRequest<HomePageResult> {
    private static final String TAG = "HomePageDataRequest";

    /**
     * Holds a copy of the caller's map, so later changes to that map do not reach this request. A
     * null map stays null, and getParams returns it as it is.
     */
    private Map<String, String> params;
    private String baseUrl;
    /**
     * Selects the section path in parseJce and in setupCdnFallback; a ticket matching none of the
     * compared values leaves stored sections untouched.
     */
    private HomeDataCenterServer.RequestTicket ticket;
    /**
     * Applied last in makeRequestUrl, to the URL that already carries the device info, and only
     * when non-null.
     */
    private Function<String, String> urlTransformer;
    private String requestName = "";
    /**
     * Empty when no fallback is registered, otherwise "firstPage" or "secondPage", as set by the
     * two setup methods.
     */
    private String cdnFallbackState = "";

    public HomePageDataRequest(String url, Map<String, String> params, HomeDataCenterServer.RequestTicket ticket) {
        super();
        this.params = params == null ? null : new HashMap<>(params);
        this.baseUrl = url;
        this.ticket = ticket;

        setCookie(HomeUrlUtils.getNetCommonCookie());
        setRequestMode(3);
        setMethod(1);

        // Ad data goes either onto this request object here or into the header map in getHeaders,
        // depending on the same flag, so it is added through exactly one of the two paths.
        if (!MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdHeaders(this);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure decides the code. A null response gives
     * 65603, a missing piece gives 65604, and a non-zero server ret is returned as it is. Only a
     * full response returns 0: it needs data, pageContents, at least one channel and a non-empty
     * channelId. For example, ret 0 with data present but an empty channel list gives 65604. Both
     * parseJce and JceCdnDataConvertor rely on this to know that channelList and its channels are
     * non-null afterwards.
     */
    public static int validatePageContentResp(PageContentResp protoRsp) {
        if (protoRsp == null) {
            // 解析异常
            return 65603;
        } else if (protoRsp.result == null) {
            TVCommonLog.i(TAG, "PageContentResp parseJce failed! result = null");
            return 65604;
        } else if (protoRsp.result.ret != 0) {
            TVCommonLog.w(TAG, "parseJce: ret = [" + protoRsp.result.ret + "], msg = [" + protoRsp.result.msg + "]");
            // For ret 21, any clientBackupConfig in the payload is stored before the error code is
            // returned.
            if (protoRsp.result.ret == 21) {
                if (protoRsp.data != null && protoRsp.data.pageContents != null) {
                    HomeCacheManager.getInstance().setBackupConfig(protoRsp.data.pageContents.clientBackupConfig);
                }
            }
            return protoRsp.result.ret;
        } else if (protoRsp.data == null) {
            TVCommonLog.i(TAG, "PageContentResp parseJce failed! protoRsp.data = null");
            return 65604;
        } else if (protoRsp.data.pageContents == null) {
            TVCommonLog.i(TAG, "PageContentResp parseJce failed! protoRsp.data.pageContents = null");
            return 65604;
        } else if (protoRsp.data.channelList == null
                || ListUtils.isEmpty(protoRsp.data.channelList.channels)
                || TextUtils.isEmpty(protoRsp.data.pageContents.channelId)) {
            TVCommonLog.i(TAG, "HomePageDataRequest::onParse server channels is empty or channelId is empty!");
            return 65604;
        }
        return 0;
    }

    @Override
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        // Builds a new map on each call, so the headers are empty unless the ad-header flag is on.
        Map<String, String> headers = new HashMap<>();
        if (MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdParams(headers);
        }
        return headers;
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        return params;
    }

    @Override
    public String getRequstName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    @Override
    public String makeRequestUrl() {
        // Device info is appended first, so a transformer sees and may rewrite the complete URL.
        String url = HomeUrlUtils.appendDeviceInfo(baseUrl);
        if (urlTransformer != null) {
            url = urlTransformer.apply(url);
        }
        return url;
    }

    public void setLeftNavBizName(String page, String channelId) {
        // Sets the inherited mBizName. For example, page "home" and channelId "c1" give
        // "home-leftnav-home-c1".
        mBizName = "home-leftnav" + "-" + page + "-" + channelId;
    }

    // 普通用户：与本地 leftnav 比较并保存
    void parseNormalChannelList(ChannelList channelListRemote,  // 将要最终生效的数据
                                ChannelList channelListLocal,   // 本地数据
                                HomePageDiff diff, boolean channelListPlaycardChanged) {
        TVCommonLog.isDebug();

        // 对比异同
        if (channelListLocal != null && !TextUtils.equals(channelListLocal.version, channelListRemote.version)) {
            diff.changed = true;
            HomePageComparer.compareChannelList(channelListLocal, channelListRemote, diff, false);
        }

        // 顶部数据有变化
        if (channelListLocal == null || channelListPlaycardChanged || diff.hasChanges()) {
            diff.changed = true;
            for (String channelId : diff.removedChannelIds) {
                // 服务器仍下发的频道不删除其分区
                if (HomeDataUtils.containsChannelId(channelListRemote.channels, channelId)) {
                    TVCommonLog.i(TAG, "normalChannelListParse ignore removedChannelId channelIt=" + channelId);
                } else {
                    HomeDBUtils.deleteSectionsByChannel(channelId);
                }
            }
        }

        // With the same version, no playcard change and no diff, nothing is written to the
        // database.
        if (diff.changed) {
            HomeDBUtils.saveLeftNavChannelList(channelListRemote);
        }
    }

    @Override
    public HomePageResult parseJce(byte[] buffer) throws JceDecodeException {
        // 解析前临时调整线程优先级
        ThreadPriorityHelper.adjustPriority("PageContentResp", -2);
        TVCommonLog.i(TAG, "parseJce. bytes.length = " + buffer.length);

        PageContentResp protoRsp;
        try {
            SafeJceCommonConvertor<PageContentResp> convertor = new SafeJceCommonConvertor<>(PageContentResp.class);
            protoRsp = convertor.decode(buffer);
        } finally {
            // 解析数据结束，将自己的解析线程优先级重置
            ThreadPriorityHelper.restorePriority("PageContentResp");
        }

        int validateResult = validatePageContentResp(protoRsp);
        if (validateResult != 0) {
            // The locally made codes 65603 and 65604 are above 65536, so they are not passed to
            // setReturnCode, while server ret values below 65537 are. For example, ret 21 calls
            // setReturnCode(21) and returns null.
            if (validateResult < 65537) {
                setReturnCode(validateResult);
            }
            return null;
        }

        if (protoRsp.data.pageContents.curPageContent == null || protoRsp.data.pageContents.curPageContent.isEmpty()) {
            @SuppressWarnings("unused")
            HomeDataCenterServer.RequestTicket emptyPageTicket = HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_PAGE_GET_TICKET;
        }

        // An empty configuration string leaves the previously stored value in place.
        if (!TextUtils.isEmpty(protoRsp.data.pageContents.homeChosenBgCfg)) {
            // 首页切换背景图配置，写入MMKV
            MmkvUtils.setString("home_chosen_bg_cfg", protoRsp.data.pageContents.homeChosenBgCfg);
        }

        PageRespData data = protoRsp.data;
        ChannelPageContent pageContents = data.pageContents;
        String channelId = pageContents.channelId;

        TVCommonLog.i(TAG, "parseJce channelId = " + channelId +
                ", ticket=" + ticket + ", curPageContent.size=" +
                (pageContents.curPageContent != null ? pageContents.curPageContent.size() : null));

        if (!ListUtils.isEmpty(pageContents.curPageContent)) {
            // The processed list replaces the original before anything else reads the sections, so
            // line filling, diffing and database writes all see the processed list.
            pageContents.curPageContent = DataEngineUtils.processSectionList(pageContents.curPageContent, channelId, 1);
        }

        // Stored on every response that passes validation, in addition to the ret 21 error path.
        HomeCacheManager.getInstance().setBackupConfig(pageContents.clientBackupConfig);

        // 跟本地缓存对比频道是否含有播放器分区
        String oldProperty = MmkvUtils.getString("home_channel_contains_player", "");
        // The stored property is a JSON array of channel entries. This check can rewrite
        // containsPlaycardSection on the server channels in place, so it runs before the lists are
        // compared and saved.
        boolean channelListPlaycardChanged = checkChannelListPlaycard(data.channelList.channels, oldProperty);
        // Demo mode is on when any top-level channel or sub-channel has goGreyMode 1.
        GreyManager.setDemoMode(hasGreyChannel(data.channelList.channels));

        // 处理新返回的频道列表
        final HomePageDiff diff = new HomePageDiff();
        ChannelList channelListRemote = null;

        // The user counts as personalized only if the flag is on and a stored user list can be
        // read. Otherwise the left-nav list is the local reference.
        boolean isOpenPersonalNavi = SmartNavigationHelper.getInstance().isPersonalNavigation();

        ChannelList channelListLocal = null;
        if (isOpenPersonalNavi) {
            channelListLocal = HomeDBUtils.getUserChannelListFromDb();
        }
        if (channelListLocal == null) { // 本地个性化为空，则使用leftnav
            channelListLocal = HomeDBUtils.getChannelListFromDb();
            isOpenPersonalNavi = false; // 本地拿不到个性化数据，则认为没有开启
        }

        if (!TextUtils.isEmpty(data.channelList.version) && ListUtils.isEmpty(data.channelList.channels)
                && channelListLocal != null && TextUtils.equals(data.channelList.version, channelListLocal.version)) {
            TVCommonLog.i(TAG, "parseJce channelId " + channelId + ",serverChannels is empty! use local");
            // 服务端下发 version 相同且 channels 为空时，直接使用本地数据
            channelListRemote = channelListLocal;
        } else {
            if (!isOpenPersonalNavi) { // 不是个性化用户，更新leftnav
                parseNormalChannelList(data.channelList, channelListLocal, diff, channelListPlaycardChanged);
            } else { // 是个性化用户，更新user数据
                applyUserChannelList(data.channelList, channelListLocal, diff, channelListPlaycardChanged);
            }
            // On the personalized path, applyUserChannelList may already have replaced
            // data.channelList.channels with the user-ordered list, so the returned data then
            // carries that order.
            channelListRemote = data.channelList;  // 替换为服务器的数据
        }

        // Cached before the membership check, and removed again below when the channel is not in
        // the list.
        PageCommonInfoCache.putPageInfo(channelId, pageContents.commonInfo);

        // 频道列表包含该频道且有分区数据下发时才更新该频道
        boolean containsChannelId = HomeDataUtils.containsChannelId(channelListRemote.channels, channelId);
        // Sections are processed only when the channel is listed and the response has content for
        // it. With no content, the cache and the database keep their current sections.
        if (containsChannelId && pageContents.curPageContent != null && !pageContents.curPageContent.isEmpty()) {
            HomeDataUtils.fillSectionLines(pageContents.curPageContent);

            // UPDATE diffs against the database and writes the changes. PAGE_GET marks every
            // returned section as new without writing. FIRST_PAGE marks every section as new and
            // then syncs the database.
            if (ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_UPDATE_TICKET) {
                updateChannelSections(data, channelId, diff);
            } else if (ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_PAGE_GET_TICKET) {
                diff.channelId = channelId;
                for (SectionInfo sectionInfo : pageContents.curPageContent) {
                    diff.sectionDiff.newSectionIds.add(sectionInfo.sectionId); // 这个票据下都视为新分区
                }
            } else if (ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET) {
                applyFirstPageSections(data, channelId, diff);
            }

            // Runs for any ticket once the channel is listed and has content, including tickets
            // matched by none of the branches above.
            HomeDataUtils.parseAsyncSections("PAGE_HOME", pageContents.curPageContent);
        } else if (!containsChannelId) {
            PageCommonInfoCache.removePageInfo(channelId);
        }

        // containsChannelId is passed on so the receiver can tell a page whose channel is absent
        // from the list.
        return new HomePageResult(data, diff, containsChannelId);
    }

    /**
     * Reads the fallback configuration; when it is not supported, the state is cleared and nothing
     * is registered. PAGE_GET uses the second-page JSON source unless the navigation data asks to
     * skip it. UPDATE tries the first-page CDN, checked against the stored section update time.
     * FIRST_PAGE tries the first-page CDN without the age check and falls back to the second-page
     * source when that fails. Any other ticket leaves the state as it was.
     */
    void setupCdnFallback(HomeDataCenterServer.RequestTicket ticket, NavigationData navigationData) {
        HomeCdnFallbackConfig config = HomeCdnFallbackConfig.from(ConfigManager.getInstance().getConfig("home_cdn_fallback_config"));
        if (!config.isSupported()) {
            cdnFallbackState = "";
            return;
        }
        String channelId = navigationData.channelId;
        if (ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_PAGE_GET_TICKET) {
            if (navigationData.skipCdnFallback) {
                cdnFallbackState = "";
                return;
            }
            setupSecondPageCdnFallback(channelId, config);
        } else if (ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_UPDATE_TICKET) {
            setupFirstPageCdnFallback(channelId, ticket, HomeDBUtils.getSectionUpdateTime(channelId));
        } else if (ticket == HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET
                && !setupFirstPageCdnFallback(channelId, ticket, -1L)) {
            setupSecondPageCdnFallback(channelId, config);
        }
    }

    /**
     * Returns true only when a first-page alternate convertor was registered. The entry must be
     * valid, be a left-nav entry and have a non-empty URL. With a positive localUpdateTime, it
     * must also be at least one threshold newer than the local data. For example, local time
     * 1,000,000 ms with the default threshold of 86,400,000 ms requires a manufacture time of at
     * least 87,400,000 ms.
     */
    boolean setupFirstPageCdnFallback(String channelId, HomeDataCenterServer.RequestTicket ticket, long localUpdateTime) {
        CdnUrl cdnUrl = CdnUrlManager.getCdnUrl("homepage", channelId);
        if (cdnUrl != null && cdnUrl.isUrlValid()) {
            if (!cdnUrl.isLeftNav()) {
                TVCommonLog.i(TAG, "setupCdnFallback - expecting leftNav: true, cdnUrl.isLeftNav: " + cdnUrl.isLeftNav());
                return false;
            }
            // 本地缓存足够新时不使用CDN数据
            if (localUpdateTime > 0L) {
                long threshold = localUpdateTime + getFallbackTimeThreshold();
                if (cdnUrl.getManufactureTime() < threshold) {
                    TVCommonLog.i(TAG, "setupCdnFallback - local cache is newer in " + channelId);
                    return false;
                }
            }
            String url = cdnUrl.getSchemeReplacedUrl();
            if (!TextUtils.isEmpty(url)) {
                TVCommonLog.i(TAG, "setupCdnFallback - first page - " + channelId + " - " + cdnUrl);
                setCdnJceAlterDataConvertor(url, new JceCdnDataConvertor(channelId, ticket));
                cdnFallbackState = "firstPage";
                return true;
            }
            return false;
        }
        TVCommonLog.i(TAG, "setupCdnFallback - no first page cdn for - " + channelId + " - " + cdnUrl);
        return false;
    }

    /**
     * An empty URL from the configuration registers nothing and leaves cdnFallbackState unchanged.
     */
    private void setupSecondPageCdnFallback(String channelId, HomeCdnFallbackConfig config) {
        String url = config.buildUrl(channelId);
        if (!TextUtils.isEmpty(url)) {
            TVCommonLog.i(TAG, "setupCdnFallback - second page - " + channelId + " - " + url);
            setCdnAlterDataConvertor(url, new JsonCdnDataConvertor());
            cdnFallbackState = "secondPage";
        }
    }

    // 单位为分钟的配置，换算为毫秒
    private static long getFallbackTimeThreshold() {
        // The configured minutes are converted to milliseconds. The default of 1440 gives 1440 *
        // 60 * 1000 = 86,400,000 ms, and the final 1000L makes the last step a long
        // multiplication.
        return ConfigManager.getInstance().getConfigIntValue("home_fallback_cdn_timediff_threshold", 1440) * 60 * 1000L;
    }

    /**
     * Returns false for an empty stored property or an empty list. The call comes before "||
     * result", so every channel and sub-channel is checked even after a change is found. This
     * matters because each check may also write the cached property back. Malformed JSON is
     * logged, and the result collected so far is returned.
     */
    private boolean checkChannelListPlaycard(ArrayList<ChannelInfo> channelList, String oldProperty) {
        TVCommonLog.i(TAG, "checkChannelListProp clientContext=" + oldProperty);
        if (TextUtils.isEmpty(oldProperty) || ListUtils.isEmpty(channelList)) {
            return false;
        }
        boolean result = false;
        try {
            JSONArray array = new JSONArray(oldProperty);
            for (ChannelInfo channelInfo : channelList) {
                if (checkChannelPlaycard(channelInfo, array) || result) {
                    result = true;
                }

                ArrayList<ChannelInfo> subChannels = channelInfo.sub_channels;
                if (subChannels != null && subChannels.size() > 0) {
                    for (ChannelInfo info : subChannels) {
                        if (checkChannelPlaycard(info, array) || result) {
                            result = true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "checkChannelListProp " + e.getMessage());
        }
        return result;
    }

    /**
     * Example: cached isPlaycard 1 and server value 2 set the field to 1 and return true. Cached 0
     * and server 1 return true without a rewrite. Cached 2 and server 2 return false. A channel
     * with no cached entry returns false, and a missing isPlaycard key reads as 0 through optInt.
     */
    private boolean checkChannelPlaycard(ChannelInfo channelInfo, JSONArray clientContext) throws JSONException {
        boolean result = false; // 标示是否有改变
        if (channelInfo == null || channelInfo.base_info == null || clientContext == null) {
            return result;
        }

        JSONObject object = findChannelJson(channelInfo.base_info.channelID, clientContext);
        if (object != null) {
            int oldProperty = object.optInt("isPlaycard");
            // 当前属性未设置(2)时，使用缓存中的属性
            int newProperty = channelInfo.base_info.containsPlaycardSection;
            if (newProperty == 2 && oldProperty != 2) {
                channelInfo.base_info.containsPlaycardSection = oldProperty;
                result = true;
            } else if (oldProperty != newProperty) {
                result = true;
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "checkChannelListProp " + channelInfo.base_info.containsPlaycardSection +
                        ", channelId=" + channelInfo.base_info.channelID);
            }
        }
        return result;
    }

    /**
     * Returns the first entry whose "channelId" matches. getJSONObject throws JSONException for an
     * element that is not an object, which ends the whole scan in checkChannelListPlaycard.
     */
    private JSONObject findChannelJson(String channelId, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); ++i) {
            JSONObject object = array.getJSONObject(i);
            if (TextUtils.equals(object.optString("channelId"), channelId)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Stops at the first grey channel, whether top-level or nested, and skips null entries. It is
     * called only with a list that validation has already found non-empty.
     */
    private boolean hasGreyChannel(ArrayList<ChannelInfo> channels) {
        boolean result = false;
        for (ChannelInfo channel : channels) {
            if (channel == null) {
                continue;
            }
            if (isChannelGrey(channel)) {
                return true;
            }

            ArrayList<ChannelInfo> subChannels = channel.sub_channels;
            if (subChannels != null) {
                for (ChannelInfo info : subChannels) {
                    if (info != null && isChannelGrey(info)) {
                        result = true;
                        break;
                    }
                }
            }
            if (result) {
                break;
            }
        }
        return result;
    }

    private boolean isChannelGrey(ChannelInfo info) {
        // All three conditions are needed; a missing base_info or pageControlInfo counts as not
        // grey.
        boolean isGreyChannel = info.base_info != null
                && info.base_info.pageControlInfo != null
                && info.base_info.pageControlInfo.goGreyMode == 1;

        if (isGreyChannel) {
            TVCommonLog.i(TAG, "isChannelGrey - grey channel: " + info.base_info.channelID);
        }
        return isGreyChannel;
    }

    // 更新分区时只使用返回的 pageContents.curPageContent 与 DB 比较
    private void updateChannelSections(PageRespData data, String channelId, HomePageDiff diff) {
        // The comparison fills diff.sectionDiff against the stored sections, and
        // applySectionChanges then writes exactly those differences.
        ArrayList<SectionInfo> webSections = data.pageContents.curPageContent;
        ArrayList<SectionDB> oldDbSections = HomeDBUtils.getSections(channelId);
        HomePageComparer.compareChannelContent(oldDbSections, webSections, diff, channelId);
        applySectionChanges(channelId, diff, webSections, oldDbSections);
    }

    private void applyFirstPageSections(PageRespData data, String channelId, HomePageDiff diff) {
        // Every returned section is counted as new, so the receiver treats the whole first page as
        // fresh.
        diff.channelId = channelId;
        for (SectionInfo sectionInfo : data.pageContents.curPageContent) {
            diff.sectionDiff.newSectionIds.add(sectionInfo.sectionId);
        }
        syncFirstPageSections(data, channelId, diff);
    }

    // 删除本地已不存在于首屏数据中的分区，并写入新分区
    private void syncFirstPageSections(PageRespData data, String channelId, HomePageDiff diff) {
        // Stored sections whose id is missing from the response are deleted before all returned
        // sections are inserted.
        ArrayList<SectionDB> oldDbSections = HomeDBUtils.getSections(channelId);
        if (oldDbSections != null) {
            ArrayList<String> removedSectionIds = new ArrayList<>();
            for (int i = 0; i < oldDbSections.size(); i++) {
                if (!HomeDataUtils.containsSectionId(data.pageContents.curPageContent, oldDbSections.get(i).sectionId)) {
                    TVCommonLog.i(TAG, "HomePageComparer::channelContentCompare removedSec= " + oldDbSections.get(i).sectionId);
                    removedSectionIds.add(oldDbSections.get(i).sectionId);
                }
            }
            if (!removedSectionIds.isEmpty()) {
                HomeDBUtils.deleteSections(channelId, removedSectionIds);
            }
        }
        HomeDBUtils.insertSections(HomeDBUtils.buildSectionDbsByIds(channelId, diff.sectionDiff.newSectionIds, data.pageContents.curPageContent));
    }

    /**
     * Builds the personalized order in slots, one placeholder per server channel. Locked channels
     * keep their server index, newly added channels take their server index, and the remaining
     * local channels fill the free slots in local order. Example: server [A locked, B, C, D added]
     * and local [C, B, A] give [A, _, _, D], then C and B fill the gaps, giving [A, C, B, D].
     * Placeholders still empty at the end are removed. The diff here is separate from the
     * caller's.
     */
    private ArrayList<ChannelInfo> buildUserChannelList(ChannelList channelListRemote, ChannelList channelListLocal) {
        HomePageDiff newDiff = new HomePageDiff();

        // 与本地列表比较差异
        if (channelListLocal != null) {
            HomePageComparer.compareChannelList(channelListLocal, channelListRemote, newDiff, true);
        }

        ArrayList<ChannelInfo> userChannels = new ArrayList<>();
        ArrayList<ChannelInfo> remoteChannels = channelListRemote.channels;
        if (remoteChannels == null) {
            return userChannels;
        }

        // 填充userChannels的数量
        for (int i = 0; i < remoteChannels.size(); i++) {
            userChannels.add(new ChannelInfo());
        }

        ArrayList<String> lockIds = new ArrayList<>();
        // 将lock为1的频道添加到相应index
        for (int i = 0; i < remoteChannels.size(); i++) {
            // 表示锁定当前位置
            BasicChannelInfo baseInfo = remoteChannels.get(i).base_info;
            if (baseInfo != null && baseInfo.lock == 1) {
                TVCommonLog.i(TAG, "userChannelListParse locked index=" + i + ",channelId=" + baseInfo.channelID);
                userChannels.set(i, remoteChannels.get(i));
                lockIds.add(baseInfo.channelID);
            }
        }
        // 将新节点添加到相应index
        for (String channelId : newDiff.addedChannelIds) {
            ChannelPosition position = findChannelInfo(channelId, remoteChannels);
            if (position != null) {
                TVCommonLog.i(TAG, "userChannelListParse added index=" + position.index + "," + "channelId=" + channelId);
                userChannels.set(position.index, position.channel);
            }
        }
        // 填充最终的List
        if (channelListLocal != null) {
            // 按本地排序依次插入
            for (int i = 0; i < channelListLocal.channels.size(); i++) {
                BasicChannelInfo baseInfo = channelListLocal.channels.get(i).base_info;
                String localChannelId = baseInfo == null ? "" : baseInfo.channelID;
                // 不存在于移除的节点列表(没有被后台删除)
                boolean isRemoteChannel = HomeDataUtils.isNotInList(localChannelId, newDiff.removedChannelIds);
                // 不存在于锁定列表
                boolean isLockChannel = HomeDataUtils.isNotInList(localChannelId, lockIds);
                if (isRemoteChannel && isLockChannel) {
                    // 插入到下一个空位
                    int nextIndex = HomeDataUtils.indexOfInvalidChannel(userChannels);
                    TVCommonLog.i(TAG, "userChannelListParse insert index=" + nextIndex + ",channelId=" + localChannelId);
                    if (nextIndex >= 0) {
                        ChannelPosition position = findChannelInfo(localChannelId, remoteChannels);
                        if (position != null) {
                            userChannels.set(nextIndex, position.channel);
                        }
                    }
                }
            }
        } else {
            TVCommonLog.e(TAG, "userChannelListParse channelList is null!");
        }

        for (Iterator<ChannelInfo> iterator = userChannels.iterator(); iterator.hasNext(); ) {
            ChannelInfo channelInfo = iterator.next();
            // 拼接后userChannels可能还有无效的占位频道，需要过滤
            if (channelInfo == null || channelInfo.base_info == null) {
                iterator.remove();
                TVCommonLog.i(TAG, "find empty channel. remove it.");
            }
        }
        return userChannels;
    }

    // 个性化用户：与本地数据比较，保存leftnav和user频道列表
    void applyUserChannelList(ChannelList channelListRemote,  // 最终将要生效的数据
                              ChannelList channelListLocal,   // 本地缓存了的数据
                              HomePageDiff diff, boolean channelListPlaycardChanged) {
        if (channelListRemote == null || channelListRemote.channels == null) {
            TVCommonLog.e(TAG, "userChannelListParse channelListRemote or its channels is null!");
            return;
        }

        if (channelListLocal != null) {
            HomePageComparer.compareChannelList(channelListLocal, channelListRemote, diff, false);

            TVCommonLog.isDebug();
            if (!TextUtils.equals(channelListLocal.version, channelListRemote.version)) {
                diff.changed = true;
            }
        }

        int defaultIndex = 0;
        String defaultChannelId = "";
        // 记录服务器返回的默认频道
        BasicChannelInfo baseInfo = channelListRemote.default_idx < channelListRemote.channels.size()
                ? channelListRemote.channels.get(channelListRemote.default_idx).base_info
                : null;
        if (baseInfo != null) {
            defaultChannelId = baseInfo.channelID;
        }

        ArrayList<ChannelInfo> userChannels = buildUserChannelList(channelListRemote, channelListLocal);
        // With no content difference and no playcard change, a version change saves only the
        // left-nav list and updates the version of the stored user list; its channel order stays
        // as it was.
        if (!channelListPlaycardChanged && !diff.hasChanges()) {
            if (diff.changed) { // 没有差异内容，但是有版本变化，只存leftnav
                HomeDBUtils.saveLeftNavChannelList(channelListRemote);
                if (channelListLocal != null) {
                    // 然后更新下本地的版本
                    channelListLocal.version = channelListRemote.version;
                    HomeDBUtils.saveUserChannelList(channelListLocal);
                }
            }
            return;
        }

        diff.changed = true;
        for (String channelId : diff.removedChannelIds) {
            if (HomeDataUtils.containsChannelId(channelListRemote.channels, channelId)) {
                TVCommonLog.i(TAG, "userChannelListParse ignore removedChannelId channelIt=" + channelId);
                continue;
            }
            HomeDBUtils.deleteSectionsByChannel(channelId);
        }

        // 在新的频道列表中找默认频道的位置，并保存leftnav
        for (int i = 0; i < userChannels.size(); i++) {
            ChannelInfo userChannelItem = userChannels.get(i);
            if (userChannelItem.base_info != null && TextUtils.equals(defaultChannelId, userChannelItem.base_info.channelID)) {
                defaultIndex = i;
                break;
            }
        }
        // The left-nav copy is saved before channels is replaced with the user order below.
        channelListRemote.default_idx = defaultIndex;
        HomeDBUtils.saveLeftNavChannelList(channelListRemote);

        // 保存个性化频道列表
        channelListRemote.channels = userChannels;
        HomeDBUtils.saveUserChannelList(channelListRemote);
    }

    /**
     * Returns the first channel with the id and its index, or null when none matches.
     */
    private ChannelPosition findChannelInfo(String channelId, ArrayList<ChannelInfo> channelInfos) {
        ChannelPosition position = null;
        for (int i = 0; i < channelInfos.size(); i++) {
            if (TextUtils.equals(channelInfos.get(i).base_info.channelID, channelId)) {
                position = new ChannelPosition(channelInfos.get(i), i);
                break;
            }
        }
        return position;
    }

    /**
     * Applies the deletes, updates and inserts from the diff, then re-indexes sections that are
     * stored and untouched to their position in the response. Example: stored S1 at 0 and S2 at 1,
     * with a response of [S2, S1] and neither changed, write S2 at 0 and S1 at 1. The update time
     * is saved only if something was written, and it feeds the age check in
     * setupFirstPageCdnFallback.
     */
    private void applySectionChanges(String channelId, HomePageDiff diff, ArrayList<SectionInfo> ids, ArrayList<SectionDB> oldDbSections) {
        boolean newChange = false;
        if (!diff.sectionDiff.removedSections.isEmpty()) {
            HomeDBUtils.deleteSections(channelId, diff.sectionDiff.removedSections);
            newChange = true;
        }
        if (!diff.sectionDiff.updatedSections.isEmpty()) {
            HomeDBUtils.updateSections(HomeDBUtils.buildSectionDbsByIds(channelId, diff.sectionDiff.updatedSections, ids));
            newChange = true;
        }
        if (!diff.sectionDiff.newSectionIds.isEmpty()) {
            HomeDBUtils.insertSections(HomeDBUtils.buildSectionDbsByIds(channelId, diff.sectionDiff.newSectionIds, ids));
            newChange = true;
        }

        // 更新索引
        ArrayList<SectionDB> needUpdateIndex = new ArrayList<>();
        for (SectionDB oldDbSection : oldDbSections) {
            if (!HomeDataUtils.containsNonEmptyString(oldDbSection.sectionId, diff.sectionDiff.updatedSections) &&
                    !HomeDataUtils.containsNonEmptyString(oldDbSection.sectionId, diff.sectionDiff.newSectionIds) &&
                    !HomeDataUtils.containsNonEmptyString(oldDbSection.sectionId, diff.sectionDiff.removedSections)) {
                int index = HomeDBUtils.indexOfSection(ids, oldDbSection.sectionId);
                // index与数据库相同时无需更新
                if (oldDbSection.s_index == index) {
                    continue;
                }
                oldDbSection.s_index = index;
                needUpdateIndex.add(oldDbSection);
                newChange = true;
            }
        }

        if (!needUpdateIndex.isEmpty()) {
            HomeDBUtils.updateSections(needUpdateIndex);
        }

        if (newChange) {
            HomeDBUtils.saveSectionUpdateTime(channelId);
        }
    }

    /**
     * Decodes CDN bytes the same way parseJce does, and additionally requires non-empty content
     * and the expected channelId. The response's channel list is replaced with an empty one.
     * UPDATE diffs against stored sections without writing, FIRST_PAGE marks every section as new,
     * and any other ticket yields null.
     */
    static class JceCdnDataConvertor implements IAlternateDataConvertor<byte[], HomePageResult> {
        private final String channelId;
        private final HomeDataCenterServer.RequestTicket ticket;

        JceCdnDataConvertor(String mChannelId, HomeDataCenterServer.RequestTicket ticket) {
            this.channelId = mChannelId;
            this.ticket = ticket;
        }

        @Override
        public HomePageResult convert(byte[] originalData) {
            SafeJceCommonConvertor<PageContentResp> convertor = new SafeJceCommonConvertor<>(PageContentResp.class);
            PageContentResp protoRsp = convertor.decode(originalData);

            int validateResult = validatePageContentResp(protoRsp);
            if (validateResult != 0) {
                return null;
            }

            PageRespData data = protoRsp.data;
            ChannelPageContent pageContents = data.pageContents;
            ArrayList<SectionInfo> curPageContent = pageContents.curPageContent;
            if (curPageContent == null || curPageContent.isEmpty()) {
                TVCommonLog.i(TAG, "HomeFirstPageCdnDataConvertor parseJce failed! pageContents.curPageContent = null");
                return null;
            }

            if (!TextUtils.equals(pageContents.channelId, channelId)) {
                TVCommonLog.i(TAG, "HomeFirstPageCdnDataConvertor parseJce failed! channelId mismatch, expecting: " + channelId + ", actual: " + pageContents.channelId);
                return null;
            }

            // 使用空的频道列表
            data.channelList = new ChannelList();
            // 创建HomePageDiff对象并更新
            HomePageDiff diff = new HomePageDiff();
            switch (ticket) {
                case HOME_PAGE_CHANNEL_UPDATE_TICKET: {
                    ArrayList<SectionInfo> webSections = pageContents.curPageContent;
                    ArrayList<SectionDB> oldDbSections = HomeDBUtils.getSections(channelId);
                    HomePageComparer.compareChannelContent(oldDbSections, webSections, diff, channelId);
                    break;
                }

                case HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET: {
                    diff.channelId = channelId;
                    for (SectionInfo sectionInfo : pageContents.curPageContent) {
                        diff.sectionDiff.newSectionIds.add(sectionInfo.sectionId);
                    }
                    break;
                }

                default:
                    return null;
            }

            HomeDataUtils.parseAsyncSections("PAGE_HOME", pageContents.curPageContent);
            return new HomePageResult(data, diff, true);
        }
    }

    /**
     * Parses the JSON into ChannelConfig with Gson and converts it to page data. A result with no
     * sections yields null. All returned section ids become new sections in a fresh SectionDiff
     * that carries the config's channelId, which replaces the diff's default one.
     */
    static class JsonCdnDataConvertor implements IAlternateDataConvertor<String, HomePageResult> {
        @Override
        public HomePageResult convert(String originalData) {
            ChannelConfig config = JsonParser.GSON().fromJson(originalData, ChannelConfig.class);
            PageRespData data = HomeSnapshotConverter.toPageRespData(config);
            if (data == null || data.pageContents == null || data.pageContents.curPageContent == null || data.pageContents.curPageContent.isEmpty()) {
                return null;
            }
            String channelId = config.channelId;
            ArrayList<String> sectionIds = new ArrayList<>();
            for (SectionInfo sectionInfo : data.pageContents.curPageContent) {
                sectionIds.add(sectionInfo.sectionId);
            }
            SectionDiff sectionDiff = new SectionDiff();
            sectionDiff.newSectionIds = sectionIds;
            sectionDiff.channelId = channelId;

            HomePageDiff diff = new HomePageDiff();
            diff.channelId = channelId;
            diff.sectionDiff = sectionDiff;

            return new HomePageResult(data, diff, true);
        }
    }
}
