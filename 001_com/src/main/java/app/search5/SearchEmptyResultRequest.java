/*
 * Fetches the list shown when a search returns nothing and turns it into poster cards. The
 * constructor fixes the request URL from the entry frame type and id plus the common suffix, and
 * keeps the query for reporting. parseResponse decodes the response and rejects a failed decode or
 * a nonzero result code. Then, for each non-null entry, it first enriches the entry's report info
 * in place and then builds a titled poster card with an optional corner tag and jump action.
 */
package app.search5;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.ImageCommonData;
import com.lanvenex.video.data.jce.baseCommObj.ImageCommonDataList;
import com.lanvenex.video.data.jce.baseCommObj.OttTagImage;
import com.lanvenex.video.data.jce.searchEmptyResult.Head;
import com.lanvenex.video.data.jce.searchEmptyResult.Rsp;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import cgi.urls.CgiUrls;
import app.rowlist.RowItem;
import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询搜索为空的结果列表的请求
 */
public class SearchEmptyResultRequest extends NetworkLiveData<List<RowItem>> {
    /**
     * Sent as query_txt in each card's report data; the constructor always overwrites this
     * default.
     */
    private String query = "";
    private final String url;

    public SearchEmptyResultRequest(String openSearchFromFrameType, String openSearchFromId, String query) {
        this.url = CgiUrls.searchEmptyResultUrl
                + "&open_search_from_frame_type=" + openSearchFromFrameType
                + "&open_search_from_id=" + openSearchFromId
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
        this.query = query;
    }

    @Override
    protected String makeRequestUrl2() {
        return url;
    }

    @Override
    public List<RowItem> parseResponse(byte[] bytes) throws JceDecodeException {
        SafeJceCommonConvertor<Rsp> convertor = new SafeJceCommonConvertor<>(Rsp.class);
        Rsp rsp = convertor.fromBytes(bytes);
        // A null decode result is answered with null, not an empty list. A missing head counts as
        // success; only a present head with ret other than 0 fails.
        if (rsp == null) {
            TVCommonLog.w("SearchEmptyResultRequest", "parseJce: fail to parse jce");
            return null;
        }

        Head head = rsp.result;
        if (head != null && head.ret != 0) {
            TVCommonLog.w("SearchEmptyResultRequest",
                    "parseJce: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            return null;
        }
        ImageCommonDataList imageCommonDataList = rsp.data;
        List<RowItem> modelList = new ArrayList<>();
        if (imageCommonDataList != null && imageCommonDataList.ImageCommonList != null && !imageCommonDataList.ImageCommonList.isEmpty()) {
            // Counts only non-null entries, so for [a, null, b] the report index is 0 for a and 1
            // for b.
            int index = 0;
            for (ImageCommonData data : imageCommonDataList.ImageCommonList) {
                if (data != null) {
                    // Runs before the card is built so setReportInfo below receives the enriched
                    // dtReportInfo.
                    addReportInfo(data, index++);
                    OttTagImage tag;
                    if (data.stTags != null && !data.stTags.isEmpty()) {
                        tag = data.stTags.get(0);
                    } else {
                        tag = null;
                    }
                    String cornerUrl = tag == null ? "" : tag.strPicUrl;
                    // Only the first tag becomes the corner, and its size is scaled and truncated:
                    // a tag 100 by 50 gives a corner 81 by 40. Without a tag the URL is empty and
                    // both sizes are 0.
                    int cornerWidth = tag == null ? 0 : (int)(0.8181818f * tag.width);
                    int cornerHeight = tag == null ? 0 : (int)(0.8181818f * tag.height);
                    Action action = null;
                    // Without a target the card gets a null action. Otherwise the next type is
                    // mapped to an action type, and the map carries the jump parameter as url and
                    // the entry cid as id.
                    if (data.target != null) {
                        ValueMapBuilder builder = new ValueMapBuilder();
                        builder.putString("url", data.target.strNextParam);
                        builder.putString("id", data.cid);
                        action = new Action(TvVideoUtils.mapCode(data.target.nextType), builder);
                    }
                    RowItem card = CardNodeFactory.buildTitlePosterCard(data.title, data.imgUrl, cornerUrl, cornerWidth, cornerHeight)
                            .setAction(action)
                            .setReportInfo(data.dtReportInfo)
                            .build().createHolder();
                    modelList.add(card);
                }
            }
        }
        return modelList;
    }

    @Override
    protected String getRequestName() {
        return "search_empty_result";
    }

    /**
     * 给data.dtReportInfo 添加 检索结果搜索上报信息
     */
    private void addReportInfo(ImageCommonData data, int pos) {
        if (data == null) {
            return;
        }
        // Creates the report info and its map when absent, so the fields written below always land
        // on the entry itself.
        if (data.dtReportInfo == null) {
            data.dtReportInfo = new DTReportInfo();
        }
        DTReportInfo reportInfo = data.dtReportInfo;
        if (reportInfo.reportData == null) {
            reportInfo.reportData = new HashMap<>();
        }
        Map<String, String> map = reportInfo.reportData;
        // A server-sent eid is kept. mod_idx, item_idx and query_txt are always overwritten, with
        // both indexes set to the same position.
        if (!map.containsKey("eid")) {
            map.put("eid", "poster"); //poster 曝光时点击的元素id
        }
        map.put("mod_idx", String.valueOf(pos));
        map.put("item_idx", String.valueOf(pos));
        map.put("query_txt", DatongReportHelper.encodeText(query));
    }
}
