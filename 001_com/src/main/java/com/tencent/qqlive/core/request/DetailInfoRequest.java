/*
 * Builds a paged JSON detail request and turns its response into one of two PayInfo subtypes: a
 * variety ColumnDetail when data carries a nonzero columnid, otherwise an AlbumDetail.
 * makeRequestUrl adds the page index and JSON format to the stored URL. parse picks a branch and
 * hands the data object to the matching private parser. Each parser fills scalar fields, builds
 * its episode list, picks the first vid and reads image tags. The variety parser also builds a
 * list of past episodes grouped by year through getYearKey and addVarietyPrevious.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.AlbumDetail;
import com.lanvenex.video.data.jce.ColumnDetail;
import com.lanvenex.video.data.jce.ImageTag;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.model.BaseRequest;

import app.cover.PayInfo;
import app.util.ImageSelector;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoRequest extends BaseRequest<PayInfo>
{
    private static String TAG = "DetailInfoRequest";
    private String mRequestUrl;
    /**
     * The one-argument constructor leaves this at 0, so page_index=0 is sent.
     */
    private int mPageIndex = 0;

    public DetailInfoRequest(String requestUrl)
    {
        mRequestUrl = requestUrl;
    }

    public DetailInfoRequest(String requestUrl, int pageIndex)
    {
        mRequestUrl = requestUrl;
        mPageIndex = pageIndex;
    }

    @Override
    public void setCookie(String cookie)
    {
        // Logs the full cookie value, then passes it to the base request unchanged.
        TVCommonLog.i("cookie", "setCookie:" + cookie);
        super.setCookie(cookie);
    }

    @Override
    public String makeRequestUrl()
    {
        // A null or empty base URL yields "" instead of a URL made only of the paging suffix.
        if (TextUtils.isEmpty(mRequestUrl))
        {
            return "";
        }

        // The suffix starts with "&", so the stored URL must already have a query part. For
        // example, base "u?a=1" with page 2 gives "u?a=1&page_index=2&format=json".
        return mRequestUrl + "&page_index=" + mPageIndex + "&format=json";
    }

    @Override
    public PayInfo parse(String responseString) throws JSONException
    {
        PayInfo result = null;
        // A null or empty body returns null without building a JSONObject.
        if (TextUtils.isEmpty(responseString))
        {
            return result;
        }

        TVCommonLog.i(TAG, "responseString:" + responseString);
        // A body that is not valid JSON throws here, outside the try, so that JSONException
        // reaches the caller. Failures inside the try are only logged, and null is returned.
        JSONObject jsonResult = new JSONObject(responseString);
        boolean hasData = jsonResult.has("data");
        if (!hasData)
        {
            return result;
        }

        try
        {
            JSONObject jsonData = jsonResult.getJSONObject("data");
            // columnid "123" selects the variety parser. Both an empty value and "0", in any case,
            // fall back to the album parser, as does a missing key.
            if (jsonData.has("columnid"))
            {
                String columnId = jsonData.getString("columnid");
                // 判断是否为综艺节目
                if (!TextUtils.isEmpty(columnId) && !columnId.equalsIgnoreCase("0"))
                {
                    result = parseVarietyDetail(jsonData);
                }
                else
                {
                    result = parseAlbum(jsonData);
                }
            }
            else
            {
                result = parseAlbum(jsonData);
            }
        }
        catch (Exception e)
        {
            // Errors from either sub-parser end up here, for example a missing required array in
            // the variety branch. result then stays null.
            TVCommonLog.e(TAG, "JSON data parse error.");
        }

        return result;
    }

    /**
     * absent keys give "" from optString and 0 from optInt. The method throws only when videos is
     * not an array or one of its entries is not an object. The replace calls turn "\/" sequences
     * into plain "/".
     */
    private AlbumDetail parseAlbum(JSONObject jsonData) throws JSONException
    {
        AlbumDetail albumDetail = new AlbumDetail();

        // 视频ID
        albumDetail.id = jsonData.optString("c_id");
        // 竖图
        albumDetail.verticalPic = jsonData.optString("c_vertical_pic").replace("\\/", "/");
        // 横图
        albumDetail.horizontalPic = jsonData.optString("c_horizontal_pic").replace("\\/", "/");
        // 付费策略
        albumDetail.payStatus = jsonData.optInt("c_pay_status");
        // 是否付费
        if (jsonData.has("paid"))
        {
            // type keeps the AlbumDetail default unless paid is present.
            albumDetail.type = jsonData.optInt("paid");
        }
        // 短标题
        albumDetail.shortTitle = jsonData.optString("c_s_title");
        // 长标题
        albumDetail.title = jsonData.optString("c_title");
        // 类型
        albumDetail.typeId = jsonData.optInt("c_type");

        // 解析剧集列表
        if (jsonData.has("videos"))
        {
            // Each entry must be a JSON object. Otherwise getJSONObject throws and parse returns
            // null for the whole response.
            JSONArray aryVideos = jsonData.getJSONArray("videos");
            for (int i = 0; i < aryVideos.length(); i++)
            {
                Video video = new Video();
                // 片头
                video.headTime = aryVideos.getJSONObject(i).optString("head_time");
                // 片尾
                video.tailTime = aryVideos.getJSONObject(i).optString("tail_time");
                // 视频ID
                video.vid = aryVideos.getJSONObject(i).optString("v_id");
                // 短标题
                video.subtitle = aryVideos.getJSONObject(i).optString("v_s_title");
                // 预告片
                video.isTrailer = aryVideos.getJSONObject(i).optInt("is_trailer") != 0;
                // Called after subtitle has already been assigned from the same key, so
                // setSubtitle sees the raw value as the current title.
                video.setSubtitle(aryVideos.getJSONObject(i).optString("v_s_title"));
                // 长标题
                video.title = aryVideos.getJSONObject(i).optString("v_title");
                // 播放状态
                video.playStatus = aryVideos.getJSONObject(i).optInt("play_status");
                // tips提示
                video.tips = aryVideos.getJSONObject(i).optString("tips");
                // 4K HDR标志
                video.uhdFlag = aryVideos.getJSONObject(i).optInt("uhd_flag") != 0;
                // 付费策略
                video.payStatus = aryVideos.getJSONObject(i).optInt("v_pay_status");
                // 视频时长
                video.duration = aryVideos.getJSONObject(i).optString("duration");
                // Episodes are added in response order, so index 0 below is the first array entry.
                albumDetail.addVideo(video);
            }
        }

        // The first episode's vid is kept in description (the first entry of the videos array).
        // vid is filled from it only if vid is still empty, and nothing earlier in this method
        // sets vid.
        if ((albumDetail.videos != null) && (albumDetail.videos.size() > 0))
        {
            // 第一集数据
            albumDetail.description = albumDetail.videos.get(0).vid;
            if (TextUtils.isEmpty(albumDetail.vid))
            {
                albumDetail.vid = albumDetail.description;
            }
        }

        if (jsonData.has("imgtag"))
        {
            try
            {
                String strimgTag = jsonData.getString("imgtag");
                // 角标
                if (!TextUtils.isEmpty(strimgTag))
                {
                    // This turns a string-encoded object back into parseable JSON. For example,
                    // the text {\"k\":\"v\"} becomes {"k":"v"}, and any "{ or }" around a nested
                    // object loses its quote.
                    strimgTag = strimgTag.replace("\\\"", "\"").replace("\"{", "{").replace("}\"", "}");
                    JSONObject objImgTag = new JSONObject(strimgTag);
                    albumDetail.imageTags = ImageTag.parseTags(objImgTag);
                }
            }
            catch (Exception e)
            {
                // A malformed image tag is logged and skipped, so the album is still returned
                // without imageTags.
                TVCommonLog.e(TAG, e);
            }
        }

        return albumDetail;
    }

    /**
     * Maps the variety keys onto ColumnDetail, then builds the episode list and the past-episode
     * items. The scalar fields must be set before rely2 is read, because addVarietyPrevious copies
     * columnId, columnName and id.
     */
    private ColumnDetail parseVarietyDetail(JSONObject jsonData) throws JSONException
    {
        ColumnDetail columnDetail = new ColumnDetail();

        // 演员
        JSONArray jaActors = jsonData.getJSONArray("actor");
        // actor, dctor and subtype are read with getJSONArray, so a response missing any of them
        // throws, and parse returns null.
        columnDetail.actors = QQLiveUtils.convertJArrayToString(jaActors);
        // 地区
        columnDetail.area = jsonData.optString("area");
        // 导演
        JSONArray jaDirectors = jsonData.getJSONArray("dctor");
        columnDetail.director = QQLiveUtils.convertJArrayToString(jaDirectors);
        // 综艺描述
        columnDetail.description = QQLiveUtils.replaceBlank(jsonData.optString("columndesc"));
        // 视频ID
        columnDetail.id = jsonData.optString("id");
        // 综艺竖图
        columnDetail.coverUrl = jsonData.optString("pic_324_454");
        // 综艺横图
        columnDetail.imageUrl = ImageSelector.findImageUrl(jsonData, '_');
        // 付费状态
        columnDetail.payStatus = jsonData.optInt("paystatus");
        // 单点价格
        columnDetail.singlePrice = jsonData.optInt("singleprice");
        // VIP价格
        columnDetail.vipPrice = jsonData.optInt("vipprice");
        // 评分
        columnDetail.score = jsonData.optString("score");
        // 短标题
        columnDetail.shortTitle = jsonData.optString("stt");
        // 长标题
        columnDetail.title = jsonData.optString("tt");
        // 类型
        columnDetail.type = jsonData.optInt("typeid");
        // 年份
        columnDetail.year = jsonData.optString("year");
        // IMDb评分
        columnDetail.imdbScore = jsonData.optString("imdbscore");
        // 综艺ID
        columnDetail.columnId = jsonData.optString("columnid");
        // 播放时长
        columnDetail.timeLong = jsonData.optString("timelong");
        // 最后一集信息
        columnDetail.endDate = jsonData.optString("ed");
        // 综艺名称
        columnDetail.columnName = jsonData.optString("columnname");
        // 子类型
        columnDetail.subTypes = QQLiveUtils.convertJArrayToString(jsonData.getJSONArray("subtype"));
        // 短横图
        columnDetail.smallPic = jsonData.optString("spic");
        // Any nonzero stv value counts as true.
        columnDetail.isStv = jsonData.optInt("stv") != 0;

        // 解析剧集列表
        if (jsonData.has("videos"))
        {
            // Variety episodes use different keys from album episodes: start, end, tt, vid,
            // secondtitle and trailor.
            JSONArray aryVideos = jsonData.getJSONArray("videos");
            for (int i = 0; i < aryVideos.length(); i++)
            {
                Video video = new Video();
                // 片头
                video.headTime = aryVideos.getJSONObject(i).optString("start");
                // 片尾
                video.tailTime = aryVideos.getJSONObject(i).optString("end");
                // 长标题
                video.title = aryVideos.getJSONObject(i).optString("tt");
                // 视频ID
                video.vid = aryVideos.getJSONObject(i).optString("vid");
                // 短标题
                video.subtitle = aryVideos.getJSONObject(i).optString("secondtitle");
                // 预告片
                video.isTrailer = aryVideos.getJSONObject(i).optInt("trailor") != 0;
                // 4K HDR标志
                video.uhdFlag = aryVideos.getJSONObject(i).optInt("uhd_flag") != 0;
                columnDetail.addVideo(video);
            }
        }

        if ((columnDetail.videos != null) && (columnDetail.videos.size() > 0))
        {
            // 综艺详细页第一集数据
            columnDetail.firstVid = columnDetail.videos.get(0).vid;
            // firstVid is set from entry 0 whenever there are episodes. vid is filled only while
            // it is still empty.
            if (TextUtils.isEmpty(columnDetail.vid))
            {
                columnDetail.vid = columnDetail.firstVid;
            }
        }

        // 解析可观看往期列表
        if (jsonData.has("rely2"))
        {
            JSONObject jStuff = jsonData.getJSONObject("rely2");
            if (jStuff.has("positive"))
            {
                // 已连载期数
                JSONArray aryPrevious = jStuff.getJSONArray("positive");
                // Outer and inner order are both reversed. positive
                // [{"2019":[a,b]},{"2020":[c,d]}] adds the items d, c, b, a.
                for (int i = aryPrevious.length() - 1; i >= 0; i--)
                {
                    // Each entry's first key is taken as its year. An entry with no keys gives
                    // null and is skipped.
                    String year = getYearKey(aryPrevious.getJSONObject(i));
                    if (!TextUtils.isEmpty(year) && aryPrevious.getJSONObject(i).has(year))
                    {
                        addVarietyPrevious(columnDetail, aryPrevious.getJSONObject(i).getJSONArray(year), year);
                    }
                }
            }
        }

        if (jsonData.has("imgtag"))
        {
            try
            {
                // Here imgtag must be an object. A string value makes getJSONObject throw, and the
                // catch below handles it.
                JSONObject objImgTag = jsonData.getJSONObject("imgtag");
                // When aphone is present, only the nested object is parsed. Otherwise the tag
                // object itself is parsed.
                if (objImgTag.has("aphone"))
                {
                    // 综艺视频的角标字段有可能嵌套一层aphone
                    objImgTag = objImgTag.getJSONObject("aphone");
                    columnDetail.imageTags = ImageTag.parseTags(objImgTag);
                }
                else
                {
                    columnDetail.imageTags = ImageTag.parseTags(objImgTag);
                }
            }
            catch (Exception e)
            {
                // As in the album case, a bad image tag only drops imageTags and still returns the
                // column.
                TVCommonLog.e(TAG, e);
            }
        }

        return columnDetail;
    }

    /**
     * Adds one ColumnItem per entry of videos, last entry first, with the fields as carriers:
     * title holds columnId, actionUrl columnName, id the detail's id, subtitle the entry and
     * imageUrl the year. columnId, columnName and id are copied from the detail, so they must be
     * parsed before this is called.
     */
    private static void addVarietyPrevious(ColumnDetail varietyDetail, JSONArray videos, String previous) throws JSONException
    {
        // A null array adds nothing.
        if (videos != null)
        {
            // 反序排序
            for (int i = videos.length(); i > 0; i--)
            {
                ColumnDetail.ColumnItem item = new ColumnDetail.ColumnItem();
                item.title = varietyDetail.columnId;
                item.actionUrl = varietyDetail.columnName;
                item.id = varietyDetail.id;
                // i counts down from length to 1, so i - 1 reads the last element first and index
                // 0 last.
                item.subtitle = videos.getString(i - 1);
                item.imageUrl = previous;
                varietyDetail.addItem(item);
            }
        }
    }

    /**
     * Returns the first key yielded by the object's key iterator, or null for a null object or one
     * without keys.
     */
    private String getYearKey(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            // 返回最前面一个年份
            for (Iterator itrYear = jsonObject.keys(); itrYear.hasNext(); )
            {
                String yearTag = itrYear.next().toString();
                if (yearTag != null)
                {
                    return yearTag;
                }
            }
        }
        return null;
    }

    @Override
    public String getRequstName()
    {
        return "request_video_detail";
    }
}
