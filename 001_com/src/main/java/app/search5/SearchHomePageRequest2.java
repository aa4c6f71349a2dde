/*
 * Fetches the search home page and flattens its grouped response into a single list of row items
 * for display. The constructor fixes the request URL once, and the base class obtains it through
 * makeRequestUrl2 and hands the raw reply bytes to parseResponse. Each non-empty group contributes
 * a title card, a spacer, one feature card per entry and, when needed, a trailing spacer. A group
 * whose rows yield no entries leaves nothing behind.
 */
package app.search5;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.videoListProto.BoxImageChannel;
import com.lanvenex.video.data.jce.videoListProto.GroupData;
import com.lanvenex.video.data.jce.videoListProto.GroupRowData;
import com.lanvenex.video.data.jce.videoListProto.ListData;
import com.lanvenex.video.data.jce.videoListProto.VideoPageRsp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;

import java.util.ArrayList;
import java.util.List;

import app.rowlist.RowItem;

import app.search.SearchSuggestionViewModel;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

import app.item.CardUtils;

public class SearchHomePageRequest2 extends NetworkLiveData<List<RowItem>> {

    /**
     * Built once in the constructor, so the frame type and id stay fixed for the life of this
     * request object.
     */
    private final String url;

    public SearchHomePageRequest2(String fromFrameType, String fromFrameId) {
        super(true);

        // The common URL suffix is appended last, after the search-specific query parameters.
        url = CgiUrls.SEARCH_HOME_PAGE_URL +
                "&open_search_from_frame_type=" + fromFrameType +
                "&open_search_from_id=" + fromFrameId +
                "&pure_child_mode=0" +
                "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    protected String makeRequestUrl2() {
        return url;
    }

    @Override
    protected String getRequestName() {
        return "get_search_home_page";
    }

    @Override
    protected List<RowItem> parseResponse(byte[] bytes) throws JceDecodeException {
        SafeJceCommonConvertor<VideoPageRsp> convertor =
                new SafeJceCommonConvertor<>(VideoPageRsp.class);
        // A null result here means the bytes could not be decoded, which is reported as a null
        // list rather than an exception.
        VideoPageRsp rsp = convertor.fromBytes(bytes);
        if (rsp == null) {
            TVCommonLog.w("SearchRankLiveData", "parseJce: fail to parse jce");
            return null;
        }

        // A missing result block is treated as success; only a present, non-zero ret code makes
        // the whole response count as a failure.
        if (rsp.result != null && rsp.result.ret != 0) {
            TVCommonLog.w("SearchRankLiveData", "parseJce: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            return null;
        }

        ListData data = rsp.data;
        List<RowItem> result = new ArrayList<>();
        // No groups gives an empty list, not null, so callers can tell "nothing to show" apart
        // from a failed request.
        if (null == data || data.vecGroupData == null || data.vecGroupData.isEmpty()) {
            return result;
        }

        for (GroupData group : data.vecGroupData) {
            if (group == null
                    || group.vecGroupRowData == null || group.vecGroupRowData.isEmpty()) {
                continue;
            }
            // Both cards are kept in locals so the check after the row loop can tell by reference
            // whether anything was added after the spacer.
            RowItem titleCard = CardUtils.toRowItem(CardNodeFactory.buildWideTitleCard(group.strTitle));
            RowItem emptyCard = CardUtils.toRowItem(CardNodeFactory.buildEmptyCard(541, 80, 0, 48, 0, 24));
            result.add(titleCard);
            result.add(emptyCard);

            for (GroupRowData rowData : group.vecGroupRowData) {
                if (rowData == null || rowData.vecListVideoInfo == null || rowData.vecListVideoInfo.isEmpty()) {
                    continue;
                }
                for (BoxImageChannel image : rowData.vecListVideoInfo) {
                    // item_pos counts the cards already in the list, minus 2. The first entry of
                    // the first group gets 0 (title and spacer come before it). If that group ends
                    // with 3 entries plus one padding spacer, the next group's first entry gets 6,
                    // so numbering runs on across groups.
                    ValueMapBuilder valueMap = new ValueMapBuilder()
                            .putString("keyword", image.title)
                            .putInt("group_id", group.iGroupId)
                            .putInt("group_pos", SearchSuggestionViewModel.getLocalHistoryPosition())
                            .putInt("item_pos", result.size() - 2)
                            .putInt("jump_type", image.target == null ? 0 : image.target.type)
                            .putString("jump_param", image.target == null ? "" : image.target.strNextParam);
                    String picUrl = image.image == null ? "" : image.image.pic_url;
                    String keyword = image.title;

                    // The card id is derived from the fixed tag "rank", the picture URL and the
                    // title. A missing target gives jump type 0 and an empty jump parameter.
                    result.add(CardUtils.toRowItem(CardNodeFactory.buildFeatureCard(CardNodeFactory.combineHash("rank", picUrl, keyword), picUrl, keyword)
                            .setAction(new Action(0, valueMap)).setDtReportInfo(image.dtReportInfo)));
                }
            }

            // a group without any entries drops its title and spacer again
            if (result.get(result.size() - 1) == emptyCard) {
                result.remove(result.size() - 1);
                result.remove(result.size() - 1);
            } else {
                // Keeps the list length even at the end of each group. Title, spacer and 3 entries
                // make 5 cards, so one more spacer brings the count to 6.
                if (result.size() % 2 == 1) {
                    result.add(CardUtils.toRowItem(CardNodeFactory.buildEmptyCard(541, 80, 0, 8, 0, 8)));
                }

            }
        }
        return result;
    }
}
