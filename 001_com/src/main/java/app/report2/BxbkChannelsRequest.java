/*
 * Requests the channel list for one bxbk id and maps the reply's data block onto a VideoInfo2. Its
 * setters receive the page fields under other names, such as back_picture as desc and title as
 * director, and the channels become its sections. Each channel becomes a PlaylistSection whose
 * title holds the channel_id and whose isHasMore flag comes from isIndividual.
 * BxbkChannelVideosRequest sends that title as channel_id and uses the flag to decide on local
 * caching.
 */
package app.report2;

import android.text.TextUtils;

import app.playlist.model.PlaylistSection;
import app.playlist.model.VideoInfo2;
import app.recommend.DialogStyleData;
import cgi.urls.CgiUrls;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BxbkChannelsRequest extends BaseTvRequest<VideoInfo2> {

    private String bxbkId;
    private String channelId;
    private String cgiHost;

    public BxbkChannelsRequest(String bxbkId,String channelId,String cgiHost) {
        this.bxbkId = bxbkId;
        this.channelId = channelId;
        this.cgiHost = cgiHost;
        setRequestMode(3);
    }

    @Override
    public String getRequstName() {
        return "request_bxbk_chanels";
    }

    @Override
    public VideoInfo2 parse(String data) throws JSONException {
        if(TextUtils.isEmpty(data))
            return null;

        TVCommonLog.isDebug();

        JSONObject root = new JSONObject(data);

        DialogStyleData resultParseData = null;
        //get result(code&ret)
        resultParseData = parseRespDataHeader(root);
        if(resultParseData != null) {
            // ret becomes mReturnCode; a non-zero value is only logged and parsing continues.
            mReturnCode = resultParseData.getPrimaryCount();
            if(resultParseData.getPrimaryCount() != 0) {
                TVCommonLog.e("BXBKChannelsRequest", "return code is not success");
            }
        }

        if(!root.has("data")) {
            return null;
        }

        VideoInfo2 program = new VideoInfo2();
        // getJSONObject throws a JSONException when data is present but is not an object.
        JSONObject dataObject = root.getJSONObject("data");
        program.setDesc(dataObject.optString("back_picture"));
        // The id receives date_time as formatted by getProgramName, a date with weekday.
        program.setId(getProgramName(dataObject.optLong("date_time")));
        int layoutType = dataObject.optInt("layout_type");
        // layout_type is stored as the score. A missing key, which gives 0, or any negative value
        // falls back to layout 1.
        if(layoutType > 0) {
            program.setScore(layoutType);
        }else{
            program.setScore(1);//layout_type不存在时，默认为第一个布局
        }
        program.setCover(dataObject.optString("start_index"));
        program.setDirector(dataObject.optString("title"));
        program.setActor(dataObject.optString("title_picture"));
        program.setArea(dataObject.optString("second_title"));
        program.setType(dataObject.optString("logo_pic"));
        program.setEpisodeCount(dataObject.optInt("follow_key"));
        program.setVip(dataObject.optBoolean("no_display_thumbnail"));
        program.setLanguage(dataObject.optString("new_title_pic"));
        List<PlaylistSection> channelInfoList = parseChannelList(dataObject.optJSONArray("channel_list"));
        program.setSections(channelInfoList);
        program.setYear(dataObject.optString("bxbk_top_pic"));
        program.setTag(dataObject.optString("bxbk_top_pic_start"));
        program.setCategory(dataObject.optString("bxbk_top_pic_end"));

        return program;
    }

    /**
     * date_time is in seconds, so it is multiplied by 1000 to give the milliseconds
     * SimpleDateFormat expects. The pattern prints year, month and day with Chinese unit
     * characters plus a short weekday, in the default locale and time zone.
     */
    private String getProgramName(long timeStamp){
        SimpleDateFormat formate = new SimpleDateFormat("yyyy年MM月dd日 E");
        return formate.format(timeStamp*1000);
    }

    /**
     * json中的频道列表
     * @param channels  json中的表格数据
     * @return 频道列表
     * @throws JSONException
     */
    private List<PlaylistSection> parseChannelList(JSONArray channels) throws JSONException{
        // A null array gives an empty list, never null, so setSections always receives a list.
        List<PlaylistSection> channelInfoList = new ArrayList<PlaylistSection>();
        if(channels == null)
            return channelInfoList;

        for(int i=0;i<channels.length();i++){
            // getJSONObject throws for an entry that is not an object, and that ends the whole
            // parse.
            JSONObject item = channels.getJSONObject(i);
            PlaylistSection channelInfo = new PlaylistSection();
            channelInfo.setTitle(item.optString("channel_id"));
            String title = item.optString("channel_title");
            // optString already returns an empty string for a missing key; the branch keeps the
            // subtitle non-null.
            if(TextUtils.isEmpty(title)){
                channelInfo.setSubtitle("");
            } else {
                channelInfo.setSubtitle(title);
            }
            JSONObject channelReports = item.optJSONObject("channel_report");
            if (channelReports != null) {
                channelInfo.extras = AppUtils.getMap(channelReports);
            }
            channelInfo.setTotal(item.optInt("total_num"));
            // Any isIndividual above 0 marks the channel for the cached-page path in
            // BxbkChannelVideosRequest; 0 or a missing key leaves it off.
            channelInfo.setHasMore(item.optInt("isIndividual") > 0);
            channelInfoList.add(channelInfo);
        }
        return channelInfoList;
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

        // Returns null when there is no result key; ret goes to the primary count that parse reads
        // as the return code.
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
        // With an empty bxbkId, no endpoint or channel parameters are written; the error is logged
        // and only the trailing parameters follow.
        if(!TextUtils.isEmpty(bxbkId)) {
            if (!TextUtils.isEmpty(cgiHost)) {
                stringBuilder.append(GlobalCompileConfig.getCGIPrefix(cgiHost) + "/i-tvbin/bxbk/bxbk_channel_list" + "?");
            } else {
                stringBuilder.append(CgiUrls.bxbkChannelListUrl);
            }
            stringBuilder.append("bxbk_id=").append(bxbkId);
            stringBuilder.append("&channel_id=").append(channelId);
            stringBuilder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        }else{
            TVCommonLog.e("BXBKChannelsRequest", "bxbk_id is null!");
        }
        stringBuilder.append("&hv=1");

        stringBuilder.append("&").append(getQAS());
        TVCommonLog.isDebug();
        return stringBuilder.toString();
    }
}
