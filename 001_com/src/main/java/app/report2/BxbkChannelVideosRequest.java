/*
 * Builds the URL for one page of a channel's programs and turns the JSON reply into the caller's
 * PlaylistSection, adding new videos after its existing items. makeRequestUrl must run before
 * parse, because it sets cacheKey, and parse uses that key to read and write the raw reply and its
 * date_time in LocalCache2. The cache is used only for sections flagged isHasMore. For those, the
 * URL carries the stored date_time. A reply with not_flush equal to 1 then lets parse rebuild the
 * page from the stored text instead of the new data. toFullWidth converts titles before they are
 * stored on each item.
 */
package app.report2;

import android.text.TextUtils;

import app.localcache.LocalCache2;
import app.playlist.model.PlaylistSection;
import app.playlist.model.VideoItem2;
import app.recommend.DialogStyleData;
import cgi.urls.CgiUrls;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BxbkChannelVideosRequest extends BaseTvRequest<PlaylistSection> {
    /**
     * Section passed in by the caller; parse fills and returns this same object, so items from
     * earlier pages stay in its list.
     */
    private PlaylistSection channelInfo;
    private int pageNum;
    private int pageSize;
    private String cid;
    private String vid;
    private String bxbkId;
    private String cgiHost;
    /**
     * Empty until makeRequestUrl sets it for a section with isHasMore. It names the LocalCache2
     * entry for the raw reply, and with the suffix _date_time the entry for the reply's date_time.
     * Example: bxbkId b1 and title c9 give b1_c9 and b1_c9_date_time.
     */
    private String cacheKey = "";

    /**
     * 获取频道下节目列表请求
     * @param channelInfo    频道
     * @param pageNum   页码
     * @param pageSize   分页大小
     * @param cid   分类id
     * @param vid   vid
     */
    public BxbkChannelVideosRequest(PlaylistSection channelInfo, String cid, String vid, int pageNum, int pageSize,String bxbkId,String cgiHost) {
        this.channelInfo = channelInfo;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.cid = cid;
        this.vid = vid;
        this.bxbkId = bxbkId;
        this.cgiHost = cgiHost;
        setRequestMode(3);
    }

    @Override
    public String getRequstName() {
        return "request_bxbk_chanel_videos";
    }

    @Override
    public PlaylistSection parse(String data) throws JSONException {
        // Null or empty response text yields null without touching channelInfo.
        if(TextUtils.isEmpty(data))
            return null;

        TVCommonLog.isDebug();

        JSONObject root = new JSONObject(data);

        DialogStyleData resultParseData = null;
        //get result(code&ret)
        resultParseData = parseRespDataHeader(root);
        if(resultParseData != null) {
            // The result's ret value becomes mReturnCode; a non-zero value is only logged, and
            // parsing still goes on with the data block.
            mReturnCode = resultParseData.getPrimaryCount();
            if(resultParseData.getPrimaryCount() != 0) {
                TVCommonLog.e("BXBKChanelVideosRequest", "return code is not success");
            }
        }

        // Without a data key the result is null, even when the header parsed.
        if(!root.has("data")) {
            return null;
        }

        JSONObject dataObj = root.optJSONObject("data");
        // Reusing the cache needs both the isHasMore flag and not_flush equal to 1. If nothing is
        // stored under cacheKey, the fresh data below is used instead.
        if (channelInfo.isHasMore()) {
            if (dataObj.optInt("not_flush") == 1) {   //使用本地
                if (parseLocalChannelInfo(channelInfo)) {
                    TVCommonLog.i("BXBKChanelVideosRequest", "use local cache!");
                    return channelInfo;
                }
            }
        }
        TVCommonLog.i("BXBKChanelVideosRequest", "video start index int-->" + dataObj.optInt("start_index") + "string-->" + dataObj.optString("start_index"));
        // The offset, limit, page and total setters take array_index, page_num, page_size and
        // total_num in this pairing. The total must be set before parseProgramList, which copies
        // it into each new item's span.
        channelInfo.setOffset(dataObj.optInt("array_index"));
        channelInfo.setLimit(dataObj.optInt("page_num"));
        channelInfo.setPage(dataObj.optInt("page_size"));
        channelInfo.setTotal(dataObj.optInt("total_num"));
        parseProgramList(channelInfo, dataObj.optJSONArray("program_list"));
        // The whole raw response text is stored, not only the data block, so parseLocalChannelInfo
        // can parse it later with the same data lookup. The key comes from the last makeRequestUrl
        // call.
        if (channelInfo.isHasMore()) {
            saveLocalChannelInfo(data);
            saveLocalChannelInfoUpdateTime(dataObj.optInt("date_time"));
        }

        return channelInfo;
    }

    /**
     * 检测是否已经存在
     */
    private boolean containsVid(String vid,List<VideoItem2> videos){
        for(VideoItem2 video : videos){
            if(vid.equals(video.getVid())){
                return true;
            }
        }
        return false;
    }
    /**
     * JSONArray格式的节目列表
     * @param channelInfo 频道
     * @param programList  节目列表
     */
    private void parseProgramList(PlaylistSection channelInfo, JSONArray programList) {
        if(programList == null)
            return;
        // New items go after the existing ones, so calling this for successive pages builds one
        // growing list. A null list is replaced by a new one, which is set back on the section at
        // the end.
        List<VideoItem2> video_list = channelInfo.getItems();
        if(video_list == null){
            video_list = new ArrayList<VideoItem2>();
        }

        for (int j = 0; j < programList.length(); j++) {
            JSONObject programInfo = programList.optJSONObject(j);
            String vid = programInfo.optString("vid");

            // The check runs against the growing list, so it drops a vid repeated within one
            // response as well as one already loaded from an earlier page or from the cache.
            if(containsVid(vid,video_list)){
                //有重复id的跳过
                continue;
            }
            else {
                VideoItem2 videoItem = new VideoItem2();
                videoItem.setVid(vid);
                // Several setters take JSON fields with other names: cid goes to release date, drm
                // to position, blogger_nickname to jump URL, blogger_head to action title and
                // aspectRatio to score. Keep these pairings when changing either side.
                videoItem.setReleaseDate(programInfo.optString("cid"));
                videoItem.setPosition(programInfo.optInt("drm"));
                videoItem.setDuration(programInfo.optLong("duration"));
                videoItem.setPic1(programInfo.optString("pic1"));
                videoItem.setPic2(programInfo.optString("pic2"));
                videoItem.setPic3(programInfo.optString("pic3"));
                videoItem.setPic5(programInfo.optString("pic5"));
                videoItem.setSecondTitle(programInfo.optString("second_title"));
                videoItem.setFullWidthTitle(toFullWidth(programInfo.optString("title")));
                videoItem.setUhdFlag(programInfo.optInt("uhd_flag"));
                videoItem.setNewsReleasedTime(programInfo.optString("news_relased_time"));
                videoItem.setZhengpian(programInfo.optString("zhengpian"));
                videoItem.setJumpUrl(programInfo.optString("blogger_nickname"));
                videoItem.setActionTitle(programInfo.optString("blogger_head"));
                JSONObject bloggerAction = programInfo.optJSONObject("blogger_Action");
                if (bloggerAction != null) {
                    videoItem.setAction(parseAction(bloggerAction));
                }
                videoItem.setViewCount(programInfo.optString("view_count"));
                videoItem.setTopUrl(programInfo.optString("top_url"));
                videoItem.setScores(programInfo.optString("scores"));
                JSONObject tmpReportInfoJsonObj = null;
                tmpReportInfoJsonObj = programInfo.optJSONObject("rec_report");
                if (tmpReportInfoJsonObj != null) {
                    // rec_report fills reportParams and video_reprot fills extraParams; each is
                    // set only when its key holds a JSON object.
                    videoItem.reportParams = AppUtils.getMap(tmpReportInfoJsonObj);
                }
                tmpReportInfoJsonObj = programInfo.optJSONObject("video_reprot");
                if (tmpReportInfoJsonObj != null) {
                    videoItem.extraParams = AppUtils.getMap(tmpReportInfoJsonObj);
                }
                parseOttTags(videoItem, programInfo.optString("ott_tag"));
                // Every item from this page gets the request's pageNum in column, pageSize in row
                // and the section total in span.
                videoItem.column = pageNum;
                videoItem.row = pageSize;
                videoItem.span = channelInfo.getTotal();
                JSONObject thumbAction = programInfo.optJSONObject("thumb_Action");
                if (thumbAction != null) {
                    videoItem.setThumbAction(parseAction(thumbAction));
                }
                videoItem.setScore(programInfo.optDouble("aspectRatio"));
                video_list.add(videoItem);
            }
        }
        channelInfo.setItems(video_list);
    }

    /**
     * 解析json中的Action字段
     * @param actionOBj
     * @return
     */
    private Action parseAction(JSONObject actionOBj){
        // A missing actionId gives 0 from optInt. Without an actionArgs object, the action's
        // actionArgs field stays as the Action constructor left it.
        Action action = new Action();
        action.actionId = actionOBj.optInt("actionId");
        JSONObject actionArgs = actionOBj.optJSONObject("actionArgs");
        if(actionArgs != null){
            Map<String,Value> argsMap = new HashMap<String, Value>();
            Iterator<String> actionObjIter = actionArgs.keys();
            while(actionObjIter.hasNext()){
                String key = actionObjIter.next();
                Value value = new Value();
                // An argument whose value is not a JSON object still gets an entry, holding a
                // Value with its default fields.
                JSONObject valueJson = actionArgs.optJSONObject(key);
                if(valueJson != null){
                    value.valueType = valueJson.optInt("valueType");
                    value.intVal = valueJson.optInt("intVal");
                    value.boolVal = valueJson.optBoolean("boolVal");
                    value.strVal = valueJson.optString("strVal");
                    value.floatVal = valueJson.optDouble("floatVal");
                }
                argsMap.put(key,value);
            }
            action.actionArgs = argsMap;
        }
        return action;
    }

    /**
     * 从server请求数据时，返回头信息
     * @param jsonRoot return json
     * @return 头信息
     * @throws JSONException
     */
    @Override
    protected DialogStyleData parseRespDataHeader(JSONObject jsonRoot)
            throws JSONException {

        // Returns null when the reply has no result key. Otherwise ret goes to the primary count
        // that parse uses as the return code, code to the secondary count, msg to the label and
        // cost_time to the level.
        DialogStyleData head = null;
        if (jsonRoot.has("result")) {
            head = new DialogStyleData();
            JSONObject jo = jsonRoot.getJSONObject("result");
            head.setSecondaryCount(jo.optInt("code"));
            head.setPrimaryCount(jo.optInt("ret"));
            head.setLabel(jo.optString("msg"));
            head.setLevel(jo.optInt("cost_time"));
        }
        return head;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        if(channelInfo != null) {
            // A non-empty cgiHost replaces the default endpoint with the bxbk_program_in_channel
            // path under GlobalCompileConfig's prefix for that host; both forms end ready for the
            // first query parameter.
            if (!TextUtils.isEmpty(cgiHost)) {
                stringBuilder.append(GlobalCompileConfig.getCGIPrefix(cgiHost) + "/i-tvbin/bxbk/bxbk_program_in_channel" + "?");
            } else {
                stringBuilder.append(CgiUrls.bxbkProgramInChannelUrl);
            }
            // channel_id takes the section title, which BxbkChannelsRequest fills from each
            // channel's channel_id.
            stringBuilder.append("channel_id=").append(channelInfo.getTitle());
            stringBuilder.append("&page_num=").append(pageNum);
            stringBuilder.append("&page_size=").append(pageSize);
            stringBuilder.append("&cid=").append(cid);
            // Only this branch sets cacheKey. The stored date_time is sent back, or 0 when nothing
            // has been saved under this key.
            if (channelInfo.isHasMore()) {
                cacheKey = bxbkId + "_" + channelInfo.getTitle();
                stringBuilder.append("&date_time=").append(LocalCache2.getInt(cacheKey + "_date_time", 0));
            }
            if (!TextUtils.isEmpty(bxbkId)) {
                stringBuilder.append("&bxbk_id=").append(bxbkId);
            }
            stringBuilder.append("&vid=").append(vid);
            stringBuilder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        } else {
            TVCommonLog.e("BXBKChanelVideosRequest", "channelInfo is null!");
        }

        // hv=1 and the getQAS string are appended in every case, after the channel parameters.
        stringBuilder.append("&hv=1");

        stringBuilder.append("&").append(getQAS());
        TVCommonLog.isDebug();
        return stringBuilder.toString();
    }


    private void saveLocalChannelInfoUpdateTime(int updateTime) {
        TVCommonLog.i("BXBKChanelVideosRequest", "saveLocalChannelInfoUpdateTime mCacheKey=" + cacheKey);
        LocalCache2.putInt(cacheKey + "_date_time", updateTime);
    }

    /**
     * Returns false only when nothing is stored under cacheKey. Stored text without a data object
     * still returns true and leaves the section as it was. Stored text that is not JSON makes the
     * JSONObject constructor throw a JSONException out of parse.
     */
    private boolean parseLocalChannelInfo(PlaylistSection channelInfo) throws JSONException {
        TVCommonLog.i("BXBKChanelVideosRequest", "parseLocalChannelInfo mCacheKey=" + cacheKey);
        String cache = LocalCache2.getString(cacheKey);
        if (TextUtils.isEmpty(cache)) {
            return false;
        }

        JSONObject root = new JSONObject(cache);
        JSONObject dataObj = root.optJSONObject("data");
        if (dataObj != null) {
            TVCommonLog.i("BXBKChanelVideosRequest", "video start index int-->" + dataObj.optInt("start_index") + "string-->" + dataObj.optString("start_index"));
            channelInfo.setOffset(dataObj.optInt("array_index"));
            channelInfo.setLimit(dataObj.optInt("page_num"));
            channelInfo.setPage(dataObj.optInt("page_size"));
            channelInfo.setTotal(dataObj.optInt("total_num"));
            parseProgramList(channelInfo, dataObj.optJSONArray("program_list"));
        }
        return true;
    }

    private void saveLocalChannelInfo(String pageDatas) {
        TVCommonLog.i("BXBKChanelVideosRequest", "saveLocalChannelInfo mCacheKey=" + cacheKey);
        LocalCache2.putString(cacheKey, pageDatas);
    }

    /**
     * 解析ott tag
     * @param video 视频
     * @param ottTagStr ott tag
     */
    private void parseOttTags(VideoItem2 video, String ottTagStr) {
        List<OttTag> tags = video.getTags();
        if (tags == null) {
            tags = new ArrayList<>();
            video.setTags(tags);
        }
        // Tags are cleared first so the list holds only this response's tags, even when the
        // ott_tag string is empty or fails to parse.
        tags.clear();	//先清空
        if (TextUtils.isEmpty(ottTagStr)) {
            return;
        }
        try {
            JSONObject tagsObj = new JSONObject(ottTagStr);
            // Only the keys tag_1 to tag_4 are read, in that order. Missing ones are skipped, so
            // the list holds zero to four tags.
            for (int i = 1; i <= 4; i++) {
                JSONObject tagObj = tagsObj.optJSONObject("tag_" + i);
                if (tagObj != null) {
                    OttTag tag = new OttTag();
                    tag.height = tagObj.optInt("height");
                    tag.width = tagObj.optInt("width");
                    tag.picUrl = tagObj.optString("param");
                    tags.add(tag);
                }
            }
        } catch (JSONException e) {
            // Malformed ott_tag text throws in the JSONObject constructor before any tag is added.
            // The video keeps an empty tag list and parsing of the program goes on.
            TVCommonLog.i("BXBKChanelVideosRequest", e.getMessage());
        }
    }

    /**
     * Null is returned unchanged.
     */
    public static String toFullWidth(String halfWidthStr) {
        if (halfWidthStr == null) {//不处理null
            return null;
        }
        char[] c = halfWidthStr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Characters from 0x21 to 0x7E, except ASCII letters and the dot, are shifted by
            // 0xFEE0 into the full-width block; the space 0x20 and non-ASCII text stay as they
            // are. Example: "Top 10." becomes "Top １０.", since '1' (0x31) turns into 0xFF11.
            if (c[i] >= 0x21 && c[i] < 0x7F && !('A' <= c[i] && c[i] <= 'Z') && !('a' <= c[i] && c[i] <= 'z')
                    && !('.' == c[i])) {//半角转全角（字母和'.'除外）
                c[i] += 0xFEE0;
            }
        }
        return new String(c);
    }
}
