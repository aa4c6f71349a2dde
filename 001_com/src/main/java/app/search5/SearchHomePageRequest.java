/*
 * Fetches the search home page and splits it into hot-search and ranking keyword lists for
 * display. The constructor fixes the URL. parseResponse decodes the response and rejects a failed
 * decode or a nonzero result code. It then routes the first filled group of type 0 to the
 * hot-search list and the first of type 1 to the ranking list. Each group becomes a title card
 * followed by one list card per keyword, whose action map carries the keyword, source type, group
 * and position for reporting and jumping.
 */
package app.search5;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.videoListProto.BoxImageChannel;
import com.lanvenex.video.data.jce.videoListProto.GroupData;
import com.lanvenex.video.data.jce.videoListProto.GroupRowData;
import com.lanvenex.video.data.jce.videoListProto.ListData;
import com.lanvenex.video.data.jce.videoListProto.VideoPageRsp;
import com.lanvenex.video.data.jce.videoListProto.VideoRspHead;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import cgi.urls.CgiUrls;
import app.rowlist.RowItem;
import app.search.SearchSuggestionViewModel;
import db.convertor.SafeJceCommonConvertor;
import app.item.CardUtils;

import java.util.ArrayList;

/**
 * 数据：
 * - 热搜
 * - 排行榜
 */
public class SearchHomePageRequest extends NetworkLiveData<ItemListPair> {

    private final String url;

    public SearchHomePageRequest(String openSearchFromFrameType, String openSearchFromId) {
        super(true);
        this.url = CgiUrls.searchHomePageUrl
                + "&open_search_from_frame_type=" + openSearchFromFrameType
                + "&open_search_from_id=" + openSearchFromId
                + "&pure_child_mode=0"
                + "&extra_content=1"
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }
    @Override
    protected String makeRequestUrl2() {
        return url;
    }

    private void addGroupItems(GroupData data, ArrayList<RowItem> items, int type) {
        if (data != null && data.vecGroupRowData != null && !data.vecGroupRowData.isEmpty()) {
            // The title card takes index 0, so each keyword's item_pos, read before its own card
            // is added, starts at 0: the first keyword sees size 1, the second size 2.
            items.add(CardUtils.toRowItem(CardNodeFactory.buildTitleOnlyCard(data.strTitle, 32)));
            for (GroupRowData rowData : data.vecGroupRowData) {
                if (rowData != null && rowData.vecListVideoInfo != null && !rowData.vecListVideoInfo.isEmpty()) {
                    for (BoxImageChannel item : rowData.vecListVideoInfo) {
                        ValueMapBuilder builder = new ValueMapBuilder()
                                .putString("keyword", item.title)
                                .putInt("keyword_from_type", type)
                                .putInt("group_id", data.iGroupId)
                                .putInt("group_pos", SearchSuggestionViewModel.getLocalHistoryPosition())
                                .putInt("item_pos", items.size() - 1)
                                .putInt("jump_type", item.target == null ? 0 : item.target.type)
                                .putString("jump_param", item.target == null ? "" : item.target.strNextParam);
                        String imageUrl = "";
                        if (item.image != null) {
                            imageUrl = item.image.pic_url;
                        }
                        String title = item.title;
                        // The card id is hashed from a fixed prefix, the image URL (empty without
                        // an image) and the title; the title is also passed twice as card content.
                        items.add(CardUtils.toRowItem(CardNodeFactory.buildListItemCard(CardNodeFactory.combineHash("rank", imageUrl, title),
                                        0, 0, title, title, ResourceIds.rankPosterPrimaryRes, ResourceIds.rankPosterSecondaryRes)
                                .setAction(new Action(0, builder))
                                .setReportInfo(item.dtReportInfo)));
                    }
                }
            }
        }
    }


    @Override
    protected ItemListPair parseResponse(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<VideoPageRsp> convertor = new SafeJceCommonConvertor<>(VideoPageRsp.class);
        VideoPageRsp rsp = convertor.fromBytes(data);
        if (rsp == null) {
            TVCommonLog.w("SearchHotSearchAndRankLiveData", "parseJce: fail to parse jce");
            return null;
        }

        VideoRspHead head = rsp.result;
        if (head != null && head.ret != 0) {
            TVCommonLog.w("SearchHotSearchAndRankLiveData", "parseJce: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            return null;
        }
        ListData listData = rsp.data;
        ArrayList<RowItem> hotSearchKeywords = new ArrayList<>();
        ArrayList<RowItem> hotRankKeywords = new ArrayList<>();
        if (listData != null && listData.vecGroupData != null && !listData.vecGroupData.isEmpty()) {
            for (GroupData groupData : listData.vecGroupData) {
                if (groupData == null) {
                    continue;
                }
                // A list that is still empty takes the next group of its type, so a group with no
                // rows is skipped. A group whose rows are all empty still adds its title card,
                // which blocks later groups of that type. Other types are ignored.
                if (groupData.type == 0 && hotSearchKeywords.isEmpty()) {
                    addGroupItems(groupData, hotSearchKeywords, 2);
                } else if (groupData.type == 1 && hotRankKeywords.isEmpty()) {
                    addGroupItems(groupData, hotRankKeywords, 5);
                }
            }
        }
        // Both lists may be empty; null is returned only for a failed decode or a nonzero result
        // code.
        return new ItemListPair(hotSearchKeywords, hotRankKeywords);
    }

    @Override
    protected String getRequestName() {
        return "get_search_home_page";
    }
}
