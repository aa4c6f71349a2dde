/*
 * Loads and holds the data for a rotating-play screen: a category list, the channel list of a
 * round-play id, and the video list of the active channel. Each is fetched through the network
 * service and parsed into the nested data types. The request methods start the fetches, and the
 * inner ITVResponse classes receive the results and store them in the shared fields. Those classes
 * also derive the active category and channel, first from the server start index and then from an
 * optionally remembered id in SharedPreferences, and notify the registered listeners. init
 * triggers the category load, and the channel and video requests rely on the active category and
 * channel ids set along the way. Successive video-list responses are merged into one list that
 * carries part of the earlier history forward.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one player. reset clears only the listener lists; the category, channel and
 * video data stay cached until a response replaces them.
 */
public class RotateDataLogic {
    private static final String TAG = "RotateDataLogic";
    /**
     * Kept apart from channelsRequest so that a refresh cancels only an earlier refresh and never
     * an ordinary channel load.
     */
    private ChannelListRequest channelsRefreshRequest;
    /**
     * Defaults to false, so switchToNextVideo does nothing until setNextVideoEnabled(true) has
     * been called.
     */
    private boolean nextVideoEnabled;

    //常量定义
    public enum InitStatus {
        INIT_FIRST,
        INIT_OTHER,
        INIT_AUTO_REFRESH;

        /**
         * Returns the ordinal, so INIT_FIRST, INIT_OTHER and INIT_AUTO_REFRESH map to 0, 1 and 2
         * in declaration order. Inserting or reordering constants changes the number any caller
         * has stored.
         */
        public int getIndex() {
            return this.ordinal();
        }
    }

    public enum UpdateFlag {
        UPDATE_NO,
        UPDATE_YES;

        /**
         * UPDATE_NO is 0 and UPDATE_YES is 1, following declaration order as in InitStatus.
         */
        public int getIndex() {
            return this.ordinal();
        }
    }

    /**
     * Stays empty unless init receives a non-empty name. While it is empty, every URL builder
     * leaves out the cms_name parameter.
     */
    private String cmsName = "";
    /**
     * init sets roundPlayId and categoryId to the same value. After that, categoryId follows
     * setActiveCategory, while roundPlayId stays fixed for the category URL and the channel
     * preference key.
     */
    private String roundPlayId = "";
    private String categoryId = "";
    /**
     * Kept in step with channelIndex by setActiveChannel. NextVideoResponse compares incoming data
     * against this id, so changing it makes pending video responses for the old channel get
     * dropped.
     */
    private String activeChannelId = "";
    /**
     * Both keys are assigned in init and initWithoutRequest. Until one of them runs they are
     * empty, and saveActiveChannel would write under empty keys.
     */
    private String categoryPrefKey = "";
    private String channelPrefKey = "";
    /**
     * When false, the correctActive methods use only the server start index and saveActiveChannel
     * writes nothing.
     */
    private boolean rememberSelection = false;
    private boolean includeAll = false;

    /**
     * Both indexes start at 0 and change only through setActiveCategory/setActiveChannel or their
     * plain setters. The setters do no bounds check.
     */
    private int categoryIndex;
    private int channelIndex;
    /**
     * Set to 0 on init and on failures, to 1 when a request is launched, and to 2 when valid
     * channel or video data arrives. It is written only through setRequestState.
     */
    private int requestState = 0;

    /**
     * Replaced only by a category response that has at least one entry and arrives while a
     * CategoryListener is set.
     */
    private RotatePlayerCategoryData categoryList;
    /**
     * Holds the channel list currently shown. Its md5sum decides whether later channel responses
     * count as an update.
     */
    private ChannelData channelData;
    /**
     * Holds the merged video list of the active channel. It is set to null to make the next video
     * response start a fresh list instead of merging.
     */
    private NextVideoData nextVideoData;
    //网络请求实例
    private ChannelListRequest channelsRequest;
    /**
     * Separate request fields let requestNextVideo and requestNewNextVideo each cancel only their
     * own earlier request. Both use NextVideoResponse.
     */
    private VideoListRequest nextVideoRequest;
    private VideoListRequest newNextVideoRequest;
    private RotateDataCategorysRequest categoryRequest;
    //Listener
    private CategoryListener categoryListener;
    /**
     * Receives single-channel video lists from requestChannelVideos. When it is null, those
     * responses are discarded entirely.
     */
    private ChannelVideoListListener channelVideoListListener;
    //注册的更新监听列表
    private List<ChannelUpdateListener> channelUpdateListeners = new ArrayList<ChannelUpdateListener>();
    private List<UpdateListener> updateListeners = new ArrayList<UpdateListener>();

    public static class ChannelData {
        /**
         * Stays "000" until parse overwrites it with the three concatenated option values.
         */
        private String key = "000";
        private String md5sum;
        private String label;
        private int startIndex;
        private ArrayList<RotatePlayerChannelInfo> channels;
        /**
         * The unparsed response body, kept so callers can read it back through getRawJson.
         */
        private String rawJson;

        public void setRawJson(String json) {
            rawJson = json;
        }

        public String getRawJson() {
            return rawJson;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getMd5sum() {
            return md5sum;
        }

        public void setMd5sum(String md5sum) {
            this.md5sum = md5sum;
        }

        public ArrayList<RotatePlayerChannelInfo> getChannels() {
            return channels;
        }

        public void setLabel(String label) {
            this.label = label;
        }


        public void setChannels(ArrayList<RotatePlayerChannelInfo> channels) {
            this.channels = channels;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public int getStartIndex() {
            return startIndex;
        }

        /**
         * Returns null for empty input or for a body that fails to parse, so a malformed body
         * never yields a partially filled ChannelData.
         */
        public static ChannelData parse(String json) {
            if (TextUtils.isEmpty(json))
                return null;
            ChannelData data = null;
            // getJSONArray throws when channel_list is missing or is not an array. The catch below
            // then turns the whole result into null.
            try {
                data = new ChannelData();
                data.setRawJson(json);
                JSONObject json_root = new JSONObject(json);
                JSONArray json_channels = json_root.getJSONArray("channel_list");
                int start_index = json_root.optInt("start_index");
                String md5sum = json_root.optString("md5sum");
                // Missing numeric fields read as 0 through optInt. For example, rbutton 1,
                // play_option 0 and definition 2 give key "102", and all three missing give "000".
                int play_option = json_root.optInt("play_option");
                int definition = json_root.optInt("definition");
                int rbutton = json_root.optInt("rbutton");
                String key = String.valueOf(rbutton) + String.valueOf(play_option) + String.valueOf(definition);
                data.setKey(key);
                data.setStartIndex(start_index);
                data.setMd5sum(md5sum);
                ArrayList<RotatePlayerChannelInfo> channelList = new ArrayList<RotatePlayerChannelInfo>();
                JSONArray tagArray;
                JSONObject jsonObj;
                // An empty channel_list still yields a ChannelData with an empty, non-null channel
                // list.
                if (json_channels != null && json_channels.length() > 0) {
                    for (int i = 0; i < json_channels.length(); ++i) {
                        RotatePlayerChannelInfo item = new RotatePlayerChannelInfo();
                        jsonObj = json_channels.getJSONObject(i);
                        // tag_list
                        tagArray = jsonObj.optJSONArray("tag_list");
                        // A channel with no tag_list keeps whatever tag list
                        // RotatePlayerChannelInfo starts with; no empty list is set.
                        if (tagArray != null && tagArray.length() > 0) {
                            List<RotateChannelTag> listTags = new ArrayList<RotateChannelTag>();
                            JSONObject jsonTag;
                            for (int j = 0; j < tagArray.length(); ++j) {
                                RotateChannelTag tag = new RotateChannelTag();
                                // optJSONObject returns null for an entry that is not an object.
                                // The next call then throws, and the catch discards the whole
                                // ChannelData, not just this channel.
                                jsonTag = tagArray.optJSONObject(j);
                                tag.setTagDesc(jsonTag.optString("tag_desc"));
                                tag.setTagId(jsonTag.optString("tag_id"));
                                listTags.add(tag);
                            }
                            item.setTagList(listTags);
                        }
                        // pay_list
                        tagArray = jsonObj.optJSONArray("pay_list");
                        if (tagArray != null && tagArray.length() > 0) {
                            List<RotateChannelPayinfo> listTags = new ArrayList<RotateChannelPayinfo>();
                            JSONObject jsonTag;
                            for (int j = 0; j < tagArray.length(); ++j) {
                                RotateChannelPayinfo tag = new RotateChannelPayinfo();
                                jsonTag = tagArray.optJSONObject(j);
                                tag.setBid(jsonTag.optInt("bid"));
                                tag.setBidDesc(jsonTag.optString("bid_desc"));
                                tag.setBidType(jsonTag.optInt("bid_type"));
                                tag.setBidPic(jsonTag.optString("bid_pic"));
                                tag.setPayUrl(jsonTag.optString("pay_url"));
                                tag.setEvvivoConfig(jsonTag.optString("evvivo_config"));
                                listTags.add(tag);
                            }
                            item.setPayList(listTags);

                            // Only the first pay entry decides needPay. A non-zero bid_type on it
                            // marks the channel as paid, and later entries are kept in the pay
                            // list but not consulted here.
                            if (!listTags.isEmpty()) {
                                RotateChannelPayinfo payItem = listTags.get(0);
                                if (payItem.getBidType() != 0) {
                                    item.setNeedPay(true);
                                }
                            }
                        }
                        // Missing string fields become empty strings and missing numbers become 0,
                        // so a channel object with no fields still produces an item.
                        item.setPlayer(jsonObj.optInt("player"));
                        item.setChannelId(jsonObj.optString("channel_id"));
                        item.setChannelNum(jsonObj.optString("channel_number"));
                        item.setChannelTitle(jsonObj.optString("channel_title_v1"));
                        item.setPid(jsonObj.optString("pid"));
                        item.setCurVid(jsonObj.optString("cur_vid"));
                        item.setCurVidTitle(jsonObj.optString("cur_vid_title"));
                        channelList.add(item);
                    }
                }
                data.setChannels(channelList);
            } catch (Exception e) {
                data = null;
            }
            return data;
        }
    }

    /**
     * Built by the video-list request from a response. In the merged case, position and videos are
     * rewritten by mergeNextVideoData while the other fields come from the latest response.
     */
    public static class NextVideoData {
        private String channelId;
        private String rotateId;
        private int playOption;
        private int position;  // 当前视频在列表中的位置
        private RotatePlayerVideoInfo currentVideo;  // 当前播放正在播放的视频
        private long playTime;
        private String md5sum;
        private int selectedIndex; //默认选中
        private int totalCount; //节目总数量
        private List<RotatePlayerVideoInfo> videos;//节目列表

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setPlayOption(int playOption) {
            this.playOption = playOption;
        }

        public void setRotateId(String rotateId) {
            this.rotateId = rotateId;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public RotatePlayerVideoInfo getCurrentVideo() {
            return currentVideo;
        }

        public void setCurrentVideo(RotatePlayerVideoInfo currentVideo) {
            this.currentVideo = currentVideo;
        }

        public void setPlayTime(long playTime) {
            this.playTime = playTime;
        }

        public String getMd5sum() {
            return md5sum;
        }

        public void setMd5sum(String md5sum) {
            this.md5sum = md5sum;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<RotatePlayerVideoInfo> getVideos() {
            return videos;
        }

        public void setVideos(List<RotatePlayerVideoInfo> videos) {
            this.videos = videos;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Carries the type and code produced by TVErrorUtil for listener callbacks; neither value is
     * interpreted in this class.
     */
    public static class ErrorInfo {
        private int errType;
        private int errCode;

        public int getErrType() {
            return errType;
        }

        public void setErrType(int errType) {
            this.errType = errType;
        }

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }
    }

    /**
     * onCategoriesLoaded and onError come from the category request. onChannelsLoaded comes from
     * requestChannelsInCategory, with null data when that request fails.
     */
    public interface CategoryListener {
        void onCategoriesLoaded();

        void onChannelsLoaded(ChannelData data, String updateChannelId);

        void onError(ErrorInfo error);
    }

    public interface ChannelVideoListListener {
        void onLoaded(NextVideoData data, String channelId);
    }

    /**
     * Notified for every outcome of the video-list requests. error is null on success and set on
     * failure or when the body is null.
     */
    public interface UpdateListener {
        void onUpdate(InitStatus status, UpdateFlag flag, ErrorInfo error);
    }

    /**
     * Notified for channel-list outcomes. channelID is the round-play or category id passed when
     * the request was made, not a single channel's id.
     */
    public interface ChannelUpdateListener {
        void onUpdate(String channelID, InitStatus status, UpdateFlag flag, ErrorInfo error);
    }

    /**
     * Empty arguments leave the previous cmsName, round-play id and active channel id in place.
     * The two boolean flags are always overwritten.
     */
    public void init(String cmsName, String roundplayId, String channelId, boolean rememberSelection, boolean includeAll) {
        if (!TextUtils.isEmpty(cmsName)) {
            this.cmsName = cmsName;
        }
        if (!TextUtils.isEmpty(roundplayId)) {
            roundPlayId = roundplayId;
            categoryId = roundplayId;
        }
        if (!TextUtils.isEmpty(channelId)) {
            this.activeChannelId = channelId;
        }
        this.rememberSelection = rememberSelection;
        this.includeAll = includeAll;
        // The category key is shared by every round-play id, while the channel key is scoped per
        // round-play id, so each round-play remembers its own channel.
        categoryPrefKey = "RotatePlayer_category_id";
        channelPrefKey = "RotatePlayer_channel_" + roundPlayId;
        TVCommonLog.i(TAG, "init mRoundPlayId=" + roundPlayId + ",mActiveChannelId=" + activeChannelId + ",mMemory=" + this.rememberSelection);
        // The request completes asynchronously, so the state reset on the next line happens before
        // any response can arrive.
        requestCategories();
        setRequestState(0);
    }

    //仅初始化参数，不发起请求
    public void initWithoutRequest(String roundplayId, String channelId, boolean memory, boolean all) {
        if (!TextUtils.isEmpty(roundplayId)) {
            roundPlayId = roundplayId;
            categoryId = roundplayId;
        }
        if (!TextUtils.isEmpty(channelId)) {
            this.activeChannelId = channelId;
        }
        rememberSelection = memory;
        this.includeAll = all;
        categoryPrefKey = "RotatePlayer_category_id";
        channelPrefKey = "RotatePlayer_channel_" + roundPlayId;
        TVCommonLog.i(TAG, "init mRoundPlayId=" + roundPlayId + ",mActiveChannelId=" + activeChannelId + ",mMemory=" + memory);
    }

    /**
     * Builds the query by appending to a base URL that is expected to already contain a query
     * string, which is why every addition starts with '&'.
     */
    private String buildCategoriesUrl(String roundplayId) {
        StringBuilder urlBuilder = new StringBuilder(UrlConstants.CGIPrefix.URL_ROTATE_PLAY_CATEGORYS);
        urlBuilder.append("&");
        urlBuilder.append(TenVideoGlobal.getCommonUrlSuffix());
        if (!TextUtils.isEmpty(roundplayId))
            urlBuilder.append("&round_play_id=" + roundplayId);
        if (!TextUtils.isEmpty(cmsName))
            urlBuilder.append("&cms_name=" + cmsName);
        // Adds the fixed pair all=0 only when includeAll is set.
        if (includeAll)
            urlBuilder.append("&all=" + 0);
        urlBuilder.append("&hv=1");
        // Reads the account's open id and access token at the moment the URL is built, so a login
        // change takes effect from the next request on.
        urlBuilder.append("&openid=" + UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
        urlBuilder.append("&access_token=" + UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        // The log masks the token value up to the next '&', turning "access_token=abc&x=1" into
        // "access_token=***&x=1".
        TVCommonLog.i(TAG, "getCategorysRequestUrl = " + urlBuilder.toString().replaceAll("access_token=[^&]*", "access_token=***"));
        return urlBuilder.toString();
    }

    /**
     * The category_id argument is sent as the channel_id parameter. An empty value, as passed by
     * requestChannelsInCategory, leaves that parameter out.
     */
    private String buildChannelsUrl(String roundplayId, String category_id, int player_type) {
        StringBuilder urlBuilder = new StringBuilder(UrlConstants.CGIPrefix.URL_ROTATE_PLAY_CHANNELS);
        urlBuilder.append("&");
        urlBuilder.append(TenVideoGlobal.getCommonUrlSuffix());
        if (!TextUtils.isEmpty(roundplayId))
            urlBuilder.append("&round_play_id=" + roundplayId);
        if (!TextUtils.isEmpty(category_id))
            urlBuilder.append("&channel_id=" + category_id);
        if (!TextUtils.isEmpty(cmsName))
            urlBuilder.append("&cms_name=" + cmsName);
        urlBuilder.append("&tv_channel=" + player_type);
        urlBuilder.append("&hv=1");
        urlBuilder.append("&openid=" + UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
        urlBuilder.append("&access_token=" + UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        TVCommonLog.i(TAG, "getChannelsRequestUrl = " + urlBuilder.toString().replaceAll("access_token=[^&]*", "access_token=***"));
        return urlBuilder.toString();
    }

    /**
     * Describes the video currently playing by its svid, type and play time. When no current video
     * is cached the values default to "", 0 and 0, which asks for the list without a position.
     */
    private String buildNextVideoUrl(String channelId, int player_type) {
        String curVid = "";
        int idType = 0;
        long playTime = 0;
        if (nextVideoData != null && nextVideoData.getCurrentVideo() != null) {
            curVid = nextVideoData.getCurrentVideo().getSvid();
            idType = nextVideoData.getCurrentVideo().getType();
            playTime = nextVideoData.getCurrentVideo().getPlayTime();
        }
        StringBuilder urlBuilder = new StringBuilder(UrlConstants.CGIPrefix.URL_ROTATE_PLAY_PROGRAMS);
        urlBuilder.append("&");
        urlBuilder.append(TenVideoGlobal.getCommonUrlSuffix());
        urlBuilder.append("&openid=" + UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
        urlBuilder.append("&access_token=" + UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        // Unlike the other builders, these parameters are appended even when empty, so the server
        // always receives channel_id, id, type and play_time.
        urlBuilder.append("&channel_id=" + channelId);
        urlBuilder.append("&tv_channel=" + player_type);
        urlBuilder.append("&id=" + curVid);
        urlBuilder.append("&type=" + idType);
        urlBuilder.append("&play_time=" + playTime);
        urlBuilder.append("&hv=1");
        if (!TextUtils.isEmpty(cmsName))
            urlBuilder.append("&cms_name=" + cmsName);
        TVCommonLog.i(TAG, "getNextVideoRequestUrl = " + urlBuilder.toString().replaceAll("access_token=[^&]*", "access_token=***"));
        return urlBuilder.toString();
    }

    /**
     * Only detaches listeners. Pending requests keep running, and their responses still update the
     * cached data.
     */
    public void reset() {
        TVCommonLog.i(TAG, "reset");
        channelUpdateListeners.clear();
        updateListeners.clear();
    }

    /**
     * Cancels any earlier category request so that only the latest one can reach
     * CategoriesDataResponse.
     */
    public void requestCategories() {
        if (categoryRequest != null) {
            categoryRequest.cancel();
        }
        categoryRequest = new RotateDataCategorysRequest(buildCategoriesUrl(roundPlayId));
        categoryRequest.setRequestMode(3);
        InterfaceTools.netWorkService().get(categoryRequest, new CategoriesDataResponse());

    }

    /**
     * Out-of-range indexes and a missing category list are ignored, leaving both categoryIndex and
     * categoryId unchanged.
     */
    public void setActiveCategory(int index) {
        if (categoryList != null && categoryList.getRotatePlayerCategoryInfos() != null && index >= 0 && index < categoryList.getRotatePlayerCategoryInfos().size()) {
            setCategoryIndex(index);
            RotatePlayerCategoryInfo item = categoryList.getRotatePlayerCategoryInfos().get(index);
            setCategoryId(item.getCategoryId());
            TVCommonLog.i(TAG, "setActiveCategory categoryIndex = " + index + ", categoryId=" + categoryId);
        }
    }

    /**
     * Returns 0 for an out-of-range index. The result is passed to the URL builders as the
     * tv_channel player type.
     */
    public int getCategoryType(int index) {
        if (categoryList != null && index >= 0 && index < categoryList.getRotatePlayerCategoryInfos().size()) {
            return categoryList.getRotatePlayerCategoryInfos().get(index).getType();
        }
        return 0;
    }

    /**
     * Returns true unless the category exists and has type 1. For example, index 3 in a list of 3
     * returns true, and an existing category of type 2 also returns true.
     */
    public boolean isCategoryLocked(int index) {
        return categoryList == null || index < 0 || index >= categoryList.getRotatePlayerCategoryInfos().size() ||
                categoryList.getRotatePlayerCategoryInfos().get(index).getType() != 1;
    }

    //传入列表的分类id,返回指定列表的分类index
    public int getCategoryIndexById(String category_id) {
        // Falls back to the current categoryIndex when the id is unknown or empty, so callers
        // always get a usable index.
        int pos = findCategoryIndex(category_id);
        if (pos < 0) {
            pos = categoryIndex;
        }

        return pos;
    }

    public String getCmsName() {
        return cmsName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String category_id) {
        this.categoryId = category_id;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int index) {
        categoryIndex = index;
    }

    /**
     * Chooses the active category after a category list arrives. It uses the server start index,
     * or 0 when that index is past the end, then the remembered id if one is set.
     */
    private void correctActiveCategory() {
        if (categoryList != null) {
            // For example, a start index of 4 with 3 categories selects index 0. A negative start
            // index passes this check but is then ignored by setActiveCategory, so the previous
            // selection stays.
            if (categoryList.getStartIndex() < categoryList.getRotatePlayerCategoryInfos().size()) {
                setActiveCategory(categoryList.getStartIndex());
            } else {
                setActiveCategory(0);
            }
            //记忆上次选择处理
            if (!rememberSelection)
                return;
            String category_id = "";
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.getAppContext());
            // An empty or unknown saved id makes findCategoryIndex return -1, so the selection
            // from the start index is kept.
            category_id = sharedPref.getString(categoryPrefKey, "");

            if (categoryList.getRotatePlayerCategoryInfos() != null && categoryList.getRotatePlayerCategoryInfos().size() > 0) {
                int pos = findCategoryIndex(category_id);
                if (pos >= 0) {
                    setActiveCategory(pos);
                }
            }
        }
        TVCommonLog.i(TAG, "correctActiveCategoryId mActiveCategoryId = " + categoryId);
    }

    /**
     * Returns the first category whose id matches, or -1 when the list is missing or the id is
     * empty.
     */
    private int findCategoryIndex(String category_id) {
        if (categoryList == null || categoryList.getRotatePlayerCategoryInfos() == null)
            return -1;
        if (!TextUtils.isEmpty(category_id)) {
            for (int i = 0; i < categoryList.getRotatePlayerCategoryInfos().size(); i++) {
                RotatePlayerCategoryInfo item = categoryList.getRotatePlayerCategoryInfos().get(i);
                if (TextUtils.equals(category_id, item.getCategoryId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    //频道请求，设置支持的视频格式
    public void requestRoundChannels(String roundplayId, int player_type) {
        if (channelsRequest != null) {
            channelsRequest.cancel();//取消上一个请求，只会存在一个请求
        }
        channelsRequest = new ChannelListRequest(buildChannelsUrl(roundplayId, getActiveChannelId(), player_type));
        channelsRequest.setRequestMode(3);//缓存+网络
        // The response keeps roundplayId so that pay info and listener notifications refer to the
        // round-play that was requested.
        InterfaceTools.netWorkService().get(channelsRequest, new ChannelsDataResponse(roundplayId));
        setRequestState(1);
    }

    //请求指定roundplay下的频道列表
    public void requestChannelsInCategory(String roundplayId, int playerType) {
        // The request is not stored, so it cannot be cancelled and several can be in flight at
        // once. Each response reports its own roundplayId to the CategoryListener.
        ChannelListRequest tempChannelsRequest = new ChannelListRequest(buildChannelsUrl(roundplayId, "", playerType));
        tempChannelsRequest.setRequestMode(3);
        InterfaceTools.netWorkService().get(tempChannelsRequest, new CategoryChannelsResponse(roundplayId));
        setRequestState(1);
    }

    public void requestChannelsRefresh() {
        if (channelsRefreshRequest != null) {
            channelsRefreshRequest.cancel();
        }
        // Uses the active category id as the round-play id and the active category's type as the
        // player type. The response is handled by ChannelsRefreshResponse with INIT_AUTO_REFRESH.
        channelsRefreshRequest = new ChannelListRequest(buildChannelsUrl(getCategoryId(), getActiveChannelId(), getCategoryType(getCategoryIndex())));
        channelsRefreshRequest.setRequestMode(3);
        InterfaceTools.netWorkService().get(channelsRefreshRequest, new ChannelsRefreshResponse(getCategoryId()));
        setRequestState(1);
    }

    public void requestChannelVideos(String channelId, int playerType) {
        TVCommonLog.i(TAG, "requestChannelVideoList channelId=" + channelId);
        // The request is independent of the next-video requests and is never cancelled. Its result
        // goes to the ChannelVideoListListener and does not touch nextVideoData.
        VideoListRequest tempChannelVideoRequest = new VideoListRequest(buildNextVideoUrl(channelId, playerType), channelId);//单独请求
        tempChannelVideoRequest.setRequestMode(3);
        InterfaceTools.netWorkService().get(tempChannelVideoRequest, new ChannelVideoListResponse(channelId));
    }

    public void requestNextVideo(String channelId, int playerType) {
        TVCommonLog.i(TAG, "requestNextVideoData channelId=" + channelId);
        // Cancelling the previous request keeps at most one response from this method pending.
        if (nextVideoRequest != null) {
            nextVideoRequest.cancel();
        }
        nextVideoRequest = new VideoListRequest(buildNextVideoUrl(channelId, playerType), channelId);
        nextVideoRequest.setRequestMode(3);
        InterfaceTools.netWorkService().get(nextVideoRequest, new NextVideoResponse());
        setRequestState(1);
    }

    /**
     * Shares NextVideoResponse with requestNextVideo, but uses its own request field, so the two
     * can cancel independently.
     */
    public void requestNewNextVideo(String channelId, boolean isRestart) {
        if (newNextVideoRequest != null) {
            newNextVideoRequest.cancel();
        }

        // nextVideoData has to be cleared before the URL is built. Otherwise buildNextVideoUrl
        // would still send the old current video, and the response would be merged into the old
        // list instead of replacing it.
        if (isRestart) {
            nextVideoData = null;
        }

        TVCommonLog.i(TAG, "requestNewNextVideoData channelId=" + channelId);
        // Always uses player type 0, unlike switchNextVideoNow, which uses the active category's
        // type.
        newNextVideoRequest = new VideoListRequest(buildNextVideoUrl(channelId, 0), activeChannelId);
        newNextVideoRequest.setRequestMode(3);
        InterfaceTools.netWorkService().get(newNextVideoRequest, new NextVideoResponse());
        setRequestState(1);
    }

    public void setNextVideoEnabled(boolean enabled) {
        this.nextVideoEnabled = enabled;
    }

    /**
     * Called when playback completes. While next-video switching is disabled, the completion is
     * only logged.
     */
    public void switchToNextVideo() {
        if (!nextVideoEnabled) {
            TVCommonLog.i(TAG, "filter ROTATE_PLAYER_COMPLETE");
            return;
        }
        TVCommonLog.i(TAG, "switchNextVideo");
        requestNewNextVideo(getActiveChannelId(), false);
        setRequestState(1);
    }

    public void cancelNewNextVideo() {
        if (newNextVideoRequest != null) {
            newNextVideoRequest.cancel();
        }
    }

    /**
     * Not gated by nextVideoEnabled. It requests through requestNextVideo with the active
     * category's player type, so the response is merged into the existing list.
     */
    public void switchNextVideoNow() {
        TVCommonLog.i(TAG, "switchNextVideo");
        requestNextVideo(getActiveChannelId(), getCategoryType(getCategoryIndex()));
        setRequestState(1);
    }

    /**
     * Ignores the call when there are no channels or the index is out of range. The index and the
     * active id are updated together so they stay consistent.
     */
    public void setActiveChannel(int index) {
        if (channelData == null
                || channelData.getChannels() == null
                || channelData.getChannels().isEmpty()
                || index < 0 || index >= channelData.getChannels().size())
            return;
        setChannelIndex(index);
        setActiveChannelId(channelData.getChannels().get(index).getChannelId());
        TVCommonLog.i(TAG, "setActiveChannel index = " + index);
    }

    public void setActiveChannelId(String channel_id) {
        activeChannelId = channel_id;
    }

    public String getActiveChannelId() {
        return activeChannelId;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int index) {
        channelIndex = index;
    }

    /**
     * Looks up a category whose id equals channelID; callers pass the round-play or category id
     * used for the request. If that category has a non-zero bid type, its pay info replaces the
     * pay list of every channel.
     */
    public void applyPayInfo(String channelID, RotateDataLogic.ChannelData channelData) {
        if (channelData == null) {
            return;
        }

        // findCategoryIndex returns -1 when the category list has not loaded yet, so no pay info
        // is applied in that case.
        int index = findCategoryIndex(channelID);
        if (index < 0) {
            return;
        }

        RotatePlayerCategoryInfo categoryItem = categoryList.getRotatePlayerCategoryInfos().get(index);
        RotateChannelPayinfo payItem = categoryItem.getPayinfo();
        if (payItem.getBidType() == 0) {
            return;
        }

        // 分类的付费信息应用到其下所有频道
        for (RotatePlayerChannelInfo channelItem : channelData.getChannels()) {
            ArrayList<RotateChannelPayinfo> channelItemPayItems = new ArrayList<RotateChannelPayinfo>();
            channelItemPayItems.add(payItem);
            channelItem.setPayList(channelItemPayItems);
            channelItem.setNeedPay(true);
            channelItem.setPurchased(false);
        }
    }

    /**
     * Applies a selection made in the UI. The passed channelData is adopted only when the category
     * changes; otherwise the cached list is kept and the argument is ignored.
     */
    public void setSelectNextVideo(int categoryIndex, int channelIndex, ChannelData channelData) {
        TVCommonLog.i(TAG, "setSelectNextVideoData categoryIndex=" + categoryIndex + ",channelIndex=" + channelIndex);
        // channelData is assigned before setActiveChannel runs below, so the channel index is
        // checked against the new category's channels.
        if (categoryIndex != getCategoryIndex()) {
            this.channelData = channelData;
            setActiveCategory(categoryIndex);
        }
        // Clearing the video data makes the next video response count as INIT_FIRST and replace
        // the list instead of merging into the old channel's history.
        this.nextVideoData = null;
        setActiveChannel(channelIndex);
        saveActiveChannel();
    }

    // 合并视频请求数据
    private void mergeNextVideoData(NextVideoData responseData) {
        if (nextVideoData == null)
            return;
        int oldPos = nextVideoData.getPosition();//请求前当前视频在列表中的位置
        int oldSelectIndex = nextVideoData.getSelectedIndex();//当前选中节目index
        // The size check guarantees that subList(…, oldPos + 1) stays in range. When it fails, the
        // response is dropped and the old data kept.
        if (nextVideoData.getVideos() != null && nextVideoData.getVideos().size() >= oldPos + 1) {
            List<RotatePlayerVideoInfo> videos = new ArrayList<RotatePlayerVideoInfo>();
            int startIndex;
            // For example, with oldSelectIndex 8 and oldPos 8, startIndex is 3. Old videos 3..8
            // are kept, oldPos becomes 5 and the selection becomes 5. With oldSelectIndex 2, old
            // videos 0..oldPos are all kept.
            if (oldSelectIndex > 5 && (startIndex = oldSelectIndex - 5) <= oldPos + 1) {
                //当前选中节目已经超过第6个时
                videos.addAll(nextVideoData.getVideos().subList(startIndex, oldPos + 1));//只保留选中节目之前的5个历史节目
                oldPos = oldPos - startIndex;
                oldSelectIndex = 5;
            } else {
                //否则带入全部历史节目
                videos.addAll(nextVideoData.getVideos().subList(0, oldPos + 1));//把所有历史信息带入到新的序列
            }
            // Response entries before its selected index are skipped, so the appended part starts
            // with the video the server marks as current.
            videos.addAll(responseData.getVideos().subList(responseData.getSelectedIndex(), responseData.getVideos().size()));
            // The response object becomes the stored data. Its own position and video list are
            // overwritten, so the merged list and the shifted position are what callers see.
            nextVideoData = responseData;
            nextVideoData.setPosition(oldPos + 1);
            nextVideoData.setVideos(videos);
            // The selection keeps the old selected index, adjusted for trimming, rather than
            // moving to the newly appended video.
            refreshNextVideoState(oldSelectIndex);
        }
    }

    /**
     * Marks each video relative to selectedIndex and copies the selected video's title and id into
     * the matching channel entry.
     */
    public void refreshNextVideoState(int selectedIndex) {
        if (nextVideoData == null)
            return;
        nextVideoData.setSelectedIndex(selectedIndex);
        //设置节目状态
        for (int i = 0; i < nextVideoData.getVideos().size(); i++) {
            RotatePlayerVideoInfo item = nextVideoData.getVideos().get(i);
            // For example, with 8 videos and selectedIndex 5, videos 0..4 get status 0, video 5
            // gets 2 and videos 6..7 get 1. An index past the end marks every video as 0.
            if (i < selectedIndex) {
                item.setPlayStatus(0); // 历史视频
            } else if (i > selectedIndex) {
                item.setPlayStatus(1); // 未播放视频
            } else {

                item.setPlayStatus(2);//正在播放的视频
            }
        }
        //更新当前频道的节目标题和id
        if (channelData == null)
            return;
        for (int i = 0; i < channelData.getChannels().size(); i++) {
            RotatePlayerChannelInfo curItem = channelData.getChannels().get(i);
            if (TextUtils.equals(curItem.getChannelId(), nextVideoData.getChannelId())) {
                // An out-of-range selection still stops the search at the matching channel but
                // leaves its title and id unchanged.
                if (selectedIndex < nextVideoData.getVideos().size()) {
                    curItem.setCurVidTitle(nextVideoData.getVideos().get(selectedIndex).getTitle());
                    //设置了节目标题,那么节目id也要重新设置
                    curItem.setCurVid(nextVideoData.getVideos().get(selectedIndex).getSvid());
                    TVCommonLog.i(TAG, "changeNextVideoData getCurVidTitle=" + curItem.getCurVidTitle());
                }
                break;
            }
        }
    }

    /**
     * Searches by activeChannelId, so it stays correct after channelData is replaced. It returns
     * -1 when the id is not in the list or no list is loaded.
     */
    public int getCurChannelIndex() {
        int index = -1;
        TVCommonLog.i(TAG, "isCurChannelIdValid");
        if (channelData != null && channelData.getChannels() != null) {
            for (int i = 0; i < channelData.getChannels().size(); i++) {
                if (TextUtils.equals(activeChannelId, channelData.getChannels().get(i).getChannelId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public void setCategoryListener(CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void setChannelVideoListListener(ChannelVideoListListener channelVideoListListener) {
        this.channelVideoListListener = channelVideoListListener;
    }

    /**
     * Chooses the active channel the same way correctActiveCategory chooses a category: the start
     * index or 0, then the remembered channel id when remembering is on.
     */
    public void correctActiveChannel() {
        if (channelData != null) {
            if (channelData.getStartIndex() < channelData.getChannels().size()) {
                setActiveChannel(channelData.getStartIndex());
            } else {
                setActiveChannel(0);
            }

            //记忆上次选择处理
            if (!rememberSelection)
                return;

            String channel_id = "";
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.getAppContext());
            // The default is null here and "" for categories. Both are treated as absent by the
            // empty check in the find methods.
            channel_id = sharedPref.getString(channelPrefKey, null);

            ArrayList<RotatePlayerChannelInfo> channelItems = channelData.getChannels();
            if (channelItems != null && channelItems.size() > 0) {
                int channelIndex = findChannelIndex(channel_id);
                if (channelIndex >= 0) {
                    setActiveChannel(channelIndex);
                }
            }
        }
        TVCommonLog.i(TAG, "correctActiveChannelId mActiveChannelId = " + activeChannelId);
    }

    /**
     * Needs channelData to be non-null whenever channel_id is non-empty. An empty or null id
     * returns -1 without touching the list.
     */
    public int findChannelIndex(String channel_id) {
        int index = -1;
        if (!TextUtils.isEmpty(channel_id)) {
            for (int i = 0; i < channelData.getChannels().size(); i++) {
                RotatePlayerChannelInfo item = channelData.getChannels().get(i);
                if (TextUtils.equals(channel_id, item.getChannelId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Reads by the stored channelIndex, not by id. After an auto refresh replaces channelData
     * without re-correcting, this can differ from getCurChannelIndex.
     */
    public RotatePlayerChannelInfo getCurrentChannel() {
        RotatePlayerChannelInfo channelItem = null;
        if (channelIndex > -1 && getChannelData() != null &&
                getChannelData().getChannels() != null && getChannelData().getChannels().size() > channelIndex) {
            channelItem = getChannelData().getChannels().get(channelIndex);
        }
        return channelItem;
    }

    //记忆当前选中的分类和频道
    public void saveActiveChannel() {
        TVCommonLog.i(TAG, "saveCurrentActiveChannelId mActiveChannelId=" + activeChannelId + ",mActiveCategoryId=" + categoryId);
        if (!rememberSelection)// 不满足记忆功能取消保存
            return;

        if (!TextUtils.isEmpty(activeChannelId) && !TextUtils.isEmpty(categoryId)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.getAppContext());
            // apply() writes asynchronously. The values are still visible to later getString calls
            // on the same SharedPreferences.
            sharedPref.edit().putString(categoryPrefKey, categoryId).apply();
            sharedPref.edit().putString(channelPrefKey, activeChannelId).apply();

            // The same key/value pairs are also stored through TvBaseHelper; the correctActive
            // methods read back only from SharedPreferences.
            TvBaseHelper.setStringForKey(categoryPrefKey, categoryId);
            TvBaseHelper.setStringForKey(channelPrefKey, activeChannelId);
        }
    }

    /**
     * Returns the live list held by categoryList, so changes made by the caller affect this
     * object.
     */
    public ArrayList<RotatePlayerCategoryInfo> getCategories() {
        return (categoryList == null) ? null : categoryList.getRotatePlayerCategoryInfos();
    }

    public ChannelData getChannelData() {
        return channelData;
    }

    public NextVideoData getNextVideoData() {
        return nextVideoData;
    }

    /**
     * Duplicates are allowed and would be notified twice. remove deletes only the first matching
     * entry.
     */
    public void addUpdateListener(UpdateListener l) {
        if (null == updateListeners)
            return;
        updateListeners.add(l);
    }

    public void removeUpdateListener(UpdateListener l) {
        if (null == updateListeners)
            return;
        updateListeners.remove(l);
    }

    public void addChannelUpdateListener(ChannelUpdateListener l) {
        if (null == channelUpdateListeners)
            return;
        channelUpdateListeners.add(l);
    }

    public void removeChannelUpdateListener(ChannelUpdateListener l) {
        if (null == channelUpdateListeners)
            return;
        channelUpdateListeners.remove(l);
    }

    /**
     * Listeners must not add or remove update listeners from inside onUpdate. The for-each over
     * the ArrayList would then throw ConcurrentModificationException.
     */
    private void notifyUpdateListeners(InitStatus inited, UpdateFlag updated, ErrorInfo error) {
        if (null == updateListeners)
            return;
        for (UpdateListener l : updateListeners) {
            l.onUpdate(inited, updated, error);
        }
    }

    private void notifyChannelUpdateListeners(String channelID, InitStatus inited, UpdateFlag updated, ErrorInfo error) {
        if (null == channelUpdateListeners)
            return;
        for (ChannelUpdateListener l : channelUpdateListeners) {
            l.onUpdate(channelID, inited, updated, error);
        }
    }

    //分类列表获取
    private class CategoriesDataResponse extends ITVResponse {

        public void handleCategories(RotatePlayerCategoryData data, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "CategorysDataResponse onSuccess");
            if (categoryListener != null) {
                // At least one category is required. Null data or an empty list is reported as a
                // data error instead of being stored.
                if (data != null && data.getRotatePlayerCategoryInfos() != null && data.getRotatePlayerCategoryInfos().size() >= 1) {
                    categoryList = data;
                    correctActiveCategory();
                    categoryListener.onCategoriesLoaded();
                } else {
                    setRequestState(0);
                    // Converts fixed data-error arguments through TVErrorUtil. The same pair is
                    // used for empty channel lists below.
                    TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2150, 2);
                    ErrorInfo error = new ErrorInfo();
                    error.setErrType(errorData.errType);
                    error.setErrCode(errorData.errCode);
                    categoryListener.onError(error);
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.i("AppResponseHandler", "CategorysDataResponse onFailure");
            if (categoryListener != null) {
                // The server's bizCode is passed to TVErrorUtil in the errType position. A null
                // error object maps to codes 0 and an empty message.
                int errCode = 0, errType = 0;
                String msg = "";
                if (error != null) {
                    errCode = error.errCode;
                    errType = error.bizCode;
                    msg = error.errMsg;
                }
                setRequestState(0);
                ErrorInfo errorInfo = new ErrorInfo();
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2160,
                        errCode,
                        errType,
                        msg);
                errorInfo.setErrCode(errorData.errCode);
                errorInfo.setErrType(errorData.errType);
                // Failures are reported for statistics before the listener is told, so a listener
                // that throws does not suppress the report.
                StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "rotateNextVideo", errorInfo.getErrType(), errorInfo.getErrCode(), "load category failed errorcode" + errorInfo.getErrCode());
                categoryListener.onError(errorInfo);
            }
        }

        @Override
        public void onSuccess(Object responseObject, boolean isCache) {
            handleCategories((RotatePlayerCategoryData) responseObject, isCache);
        }
    }

    //频道列表获取
    private class ChannelsDataResponse extends ITVResponse {
        private String channelId = "";

        public ChannelsDataResponse(String channelId) {
            this.channelId = channelId;
        }

        public void handleChannelsData(ChannelData data, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "ChannelsDataResponse onSuccess");
            if (data == null) {
                setRequestState(0);
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2150, 2);
                ErrorInfo error = new ErrorInfo();
                error.setErrType(errorData.errType);
                error.setErrCode(errorData.errCode);
                notifyChannelUpdateListeners(channelId, InitStatus.INIT_FIRST, UpdateFlag.UPDATE_NO, error);
            } else {
                // The first successful list is always adopted. Later lists replace it only when
                // their md5sum differs.
                setRequestState(2);//获得正确频道列表数据
                if (channelData == null) {
                    channelData = data;
                    applyPayInfo(channelId, channelData);
                    correctActiveChannel();
                    notifyChannelUpdateListeners(channelId, InitStatus.INIT_FIRST, UpdateFlag.UPDATE_YES, null);
                } else {
                    UpdateFlag updated = UpdateFlag.UPDATE_NO;
                    // Calls equals on the new md5sum, so it expects parse to have set md5sum.
                    // optString gives "" rather than null when the field is absent.
                    if (!data.getMd5sum().equals(channelData.getMd5sum())) {
                        updated = UpdateFlag.UPDATE_YES;
                        channelData = data;
                        applyPayInfo(channelId, channelData);
                    }
                    // Runs even when nothing changed, so the active channel is re-derived from the
                    // start index and the remembered id on every response.
                    correctActiveChannel();
                    notifyChannelUpdateListeners(channelId, InitStatus.INIT_OTHER, updated, null);
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.i("AppResponseHandler", "ChannelsDataResponse onFailure");
            int errCode = 0, errType = 0;
            String msg = "";
            if (error != null) {
                errCode = error.errCode;
                errType = error.bizCode;
                msg = error.errMsg;
            }
            setRequestState(0);
            ErrorInfo errorInfo = new ErrorInfo();
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2150,
                    errCode,
                    errType,
                    msg);
            errorInfo.setErrCode(errorData.errCode);
            errorInfo.setErrType(errorData.errType);
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "rotateChannelList", errorInfo.getErrType(), errorInfo.getErrCode(), "load channellist failed errorcode" + errorInfo.getErrCode());
            // Reports INIT_FIRST while no list has ever loaded and INIT_OTHER afterwards, always
            // with UPDATE_NO.
            notifyChannelUpdateListeners(channelId, channelData == null ? InitStatus.INIT_FIRST : InitStatus.INIT_OTHER, UpdateFlag.UPDATE_NO, errorInfo);
        }

        @Override
        public void onSuccess(Object responseObject, boolean isCache) {
            handleChannelsData((ChannelData) responseObject, isCache);
        }
    }

    /**
     * Only forwards the result to the CategoryListener and leaves every cached field alone. A
     * failure is turned into a null data callback.
     */
    private class CategoryChannelsResponse extends ITVResponse {
        private String channelId = "";

        public CategoryChannelsResponse(String channelId) {
            this.channelId = channelId;
        }

        public void handleCategoryChannels(ChannelData data, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "CategoryChannelListResponse success");
            if (categoryListener != null) {
                categoryListener.onChannelsLoaded(data, channelId);
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.i("AppResponseHandler", "ChannelVideoListResponse failure");
            if (categoryListener != null) {
                categoryListener.onChannelsLoaded(null, channelId);
            }
        }

        @Override
        public void onSuccess(Object responseObject, boolean isCache) {
            handleCategoryChannels((ChannelData) responseObject, isCache);
        }
    }

    /**
     * Handles periodic refreshes. It notifies only when the list changed and does not re-derive
     * the active channel, so channelIndex keeps its previous value.
     */
    private class ChannelsRefreshResponse extends ITVResponse {
        private String channelId = "";

        public ChannelsRefreshResponse(String channelId) {
            this.channelId = channelId;
        }

        public void handleAutoRefresh(ChannelData data, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "ChannelsDataAutoRefreshResponse onSuccess");
            // A null body is ignored silently, with no state change or notification, unlike the
            // initial channel load.
            if (data == null) {
                TVCommonLog.i("AppResponseHandler", "ChannelsDataAutoRefreshResponse onSuccess data == null");
                return;
            }

            setRequestState(2);

            // The first list is adopted as is; pay info is applied only on the replacement path
            // below.
            if (channelData == null) {
                channelData = data;
                notifyChannelUpdateListeners(channelId, InitStatus.INIT_AUTO_REFRESH, UpdateFlag.UPDATE_YES, null);
            } else {//根据md5sum判断频道列表是否更新
                // A null md5sum never counts as a change. An unchanged list produces no
                // notification at all.
                if (data.getMd5sum() != null && !data.getMd5sum().equals(channelData.getMd5sum())) {
                    channelData = data;
                    applyPayInfo(channelId, channelData);
                    notifyChannelUpdateListeners(channelId, InitStatus.INIT_AUTO_REFRESH, UpdateFlag.UPDATE_YES, null);
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.i("AppResponseHandler", "ChannelsDataAutoRefreshResponse onFailure");
            int errCode = 0, errType = 0;
            String msg = "";
            if (error != null) {
                errCode = error.errCode;
                errType = error.bizCode;
                msg = error.errMsg;
            }
            // Failures are reported for statistics only. Channel listeners are not told, and
            // cached data is kept.
            setRequestState(0);
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2160,
                    errCode,
                    errType,
                    msg);
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "rotateChannelList", errorData.errType, errorData.errCode, "load channellist failed errorcode" + errorData.errCode);
        }

        @Override
        public void onSuccess(Object responseObject, boolean isCache) {
            handleAutoRefresh((ChannelData) responseObject, isCache);
        }
    }

    /**
     * Fetches the program list of one channel for display. It copies the selected video's title
     * and id into that channel's entry before handing the data on.
     */
    private class ChannelVideoListResponse extends ITVResponse {
        private String channelId = "";

        public ChannelVideoListResponse(String channelId) {
            this.channelId = channelId;
        }

        public void handleVideoList(NextVideoData data, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "ChannelVideoListResponse success");
            if (channelVideoListListener != null) {
                // The channel entry is updated only when the selected index lies inside the video
                // list. Otherwise the data is still delivered unchanged.
                if (data != null && channelData != null) {
                    for (int i = 0; i < channelData.getChannels().size(); i++) {
                        RotatePlayerChannelInfo item = channelData.getChannels().get(i);
                        if (TextUtils.equals(item.getChannelId(), channelId)
                                && data.getVideos() != null && data.getSelectedIndex() < data.getVideos().size()) {
                            item.setCurVidTitle(data.getVideos().get(data.getSelectedIndex()).getTitle());
                            //设置了节目标题,那么节目id也要重新设置
                            item.setCurVid(data.getVideos().get(data.getSelectedIndex()).getSvid());
                            break;
                        }
                    }
                }
                // Called even when data is null, so the listener can tell a failed or empty load
                // apart from no call.
                channelVideoListListener.onLoaded(data, channelId);
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.i("AppResponseHandler", "ChannelVideoListResponse failure");
            if (channelVideoListListener != null) {
                channelVideoListListener.onLoaded(null, channelId);
            }
        }

        @Override
        public void onSuccess(Object responseObject, boolean isCache) {
            handleVideoList((NextVideoData) responseObject, isCache);
        }
    }

    /**
     * Shared by requestNextVideo and requestNewNextVideo. It decides between starting, merging and
     * reporting by whether nextVideoData already exists.
     */
    private class NextVideoResponse extends ITVResponse {

        public void handleNextVideoData(NextVideoData data, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "NextVideoDataResponse onSuccess");
            // A response for a channel other than the active one is dropped without notification,
            // which discards results that arrive after the user switched channels.
            if (data != null && !TextUtils.equals(data.getChannelId(), activeChannelId)) {
                TVCommonLog.i("AppResponseHandler", "NextVideoDataResponse Channel not equal!");
                return;
            }
            ErrorInfo errorInfo = null;
            InitStatus inited = InitStatus.INIT_FIRST;
            UpdateFlag updated = UpdateFlag.UPDATE_NO;
            // The status reflects whether a list existed before this response, so the first list
            // after a restart reports INIT_FIRST.
            if (nextVideoData != null)
                inited = InitStatus.INIT_OTHER;
            if (data == null) {
                setRequestState(0);
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2160, 2);
                errorInfo = new ErrorInfo();
                errorInfo.setErrType(errorData.errType);
                errorInfo.setErrCode(errorData.errCode);
            } else {
                setRequestState(2);
                if (nextVideoData != null) {
                    inited = InitStatus.INIT_OTHER;
                    // A different md5sum marks the update as UPDATE_YES, but the data is merged
                    // either way.
                    if (!nextVideoData.getMd5sum().equals(data.getMd5sum())) {
                        updated = UpdateFlag.UPDATE_YES;
                    }
                    // mergeNextVideoData reuses the old position and selection, so the merged list
                    // keeps the user's place.
                    mergeNextVideoData(data);
                } else {
                    nextVideoData = data;
                }
            }
            // Listeners are notified in every branch; errorInfo is null unless the body was
            // missing.
            notifyUpdateListeners(inited, updated, errorInfo);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.i("AppResponseHandler", "NextVideoDataResponse onFailure");
            int errCode = 0, errType = 0;
            String msg = "";
            if (error != null) {
                errCode = error.errCode;
                errType = error.bizCode;
                msg = error.errMsg;
            }
            setRequestState(0);
            ErrorInfo errorInfo = new ErrorInfo();
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2160,
                    errCode,
                    errType,
                    msg);
            errorInfo.setErrCode(errorData.errCode);
            errorInfo.setErrType(errorData.errType);
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "rotateNextVideo", errorInfo.getErrType(), errorInfo.getErrCode(), "load nextvideo failed errorcode" + errorInfo.getErrCode());
            // Keeps the cached video list untouched on failure and reports UPDATE_NO with the
            // mapped error.
            notifyUpdateListeners(nextVideoData == null ? InitStatus.INIT_FIRST : InitStatus.INIT_OTHER, UpdateFlag.UPDATE_NO, errorInfo);
        }

        @Override
        public void onSuccess(Object responseObject, boolean isCache) {
            handleNextVideoData((NextVideoData) responseObject, isCache);
        }
    }

    /**
     * The only writer of requestState, so every state change passes through here.
     */
    private void setRequestState(int state) {
        requestState = state;
    }
}
