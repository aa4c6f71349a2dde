/*
 * Pages search results through the GroupDataModel base and keeps the menu, banners, report info
 * and session that come with each response. parseResponse decodes the JCE reply, and parseGroups
 * copies all result groups, then saveSearchData records the side data. extractNextPage adds the
 * saved session and an outside-video flag to later requests. isEmpty also treats a missing or
 * empty menu as empty, and reset clears the groups and can wipe the menu so the next response
 * replaces it.
 */
package search.model;

import android.text.TextUtils;
import android.util.Pair;

import app.localcache.LocalCache2;
import app.ui.GroupDataModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.TargetNextType;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvSearchProtoWrapper.SearchInfoRsp;
import com.lanvenex.video.data.jce.tvVideoComm.BannerInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupDataInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ListData;
import com.lanvenex.video.data.jce.tvVideoComm.MenuInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchRspData;
import com.lanvenex.video.data.jce.tvVideoComm.TextMenuItemInfo;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import db.convertor.JceConvertor;
import db.convertor.SafeJceCommonConvertor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchResultDataModel extends GroupDataModel<GroupItemInfo, GroupDataInfo, SearchInfo> {


    private MenuInfo menuInfo;
    private ArrayList<BannerInfo> bannerList;
    private ReportInfo reportInfo;

    private final String sessionKey = "search_result_session_key";
    /**
     * Restored from LocalCache2 in the constructor and rewritten on each response that has
     * search_data.
     */
    private String session;

    private void saveSearchData(SearchInfo info) {
        // The menu is only captured while the stored one has no entries, so the first non-empty
        // menu stays in place for later pages until reset(true) empties it.
        if ((menuInfo == null || menuInfo.menu_infos == null || menuInfo.menu_infos.isEmpty())
                && (info != null && info.data != null)) {
            menuInfo = info.data.menu;
        }

        if (info != null && info.data != null && info.data.search_data != null) {
            SearchRspData searchRspData = info.data;
            // Banners, report info and session are overwritten by every response that has
            // search_data, even when its banner list is null.
            bannerList = searchRspData.banner_list;
            ListData search_data = info.data.search_data;
            reportInfo = search_data.reportInfo;
            session = search_data.session;
            LocalCache2.putString(sessionKey, session);
        }
    }

    public SearchResultDataModel() {
        session = LocalCache2.getString(sessionKey);
    }

    @Override
    protected boolean parseGroups(SearchInfo info, List<GroupDataInfo> groups) {
        // Every group is kept here, unlike the keyword model, which uses only the first group.
        groups.clear();

        if (info != null && info.data != null && info.data.search_data != null && info.data.search_data.vecGroupData != null && !info.data.search_data.vecGroupData.isEmpty()) {
            groups.addAll(info.data.search_data.vecGroupData);
        }

        saveSearchData(info);
        return true;
    }

    @Override
    protected String parseItems(GroupDataInfo group, List<GroupItemInfo> items) {
        String nextUrl = null;
        if (group != null) {
            nextUrl = group.next_url;
            final ArrayList<GroupItemInfo> list = group.group_data;
            if (list != null) {
                items.addAll(list);
            }
        }
        return nextUrl;
    }

    public MenuInfo getMenuInfo() {
        return menuInfo;
    }

    @Override
    public boolean isEmpty() {
        // A model with groups but no menu entries still counts as empty.
        return menuInfo == null || menuInfo.menu_infos == null || menuInfo.menu_infos.isEmpty() || super.isEmpty();
    }

    @Override
    public Pair<SearchInfo, Integer> parseResponse(byte[] data) throws JceDecodeException {
        SearchInfo info = null;
        int ret = 0;
        JceConvertor<SearchInfoRsp> jc = new SafeJceCommonConvertor<>(SearchInfoRsp.class);
        try {
            SearchInfoRsp rsp = jc.fromBytes(data);
            if (rsp != null && rsp.result != null && rsp.result.ret == 0) {
                info = rsp.data;
            }

            if (rsp != null && rsp.result != null && rsp.result.ret != 0) {
                ret = rsp.result.ret;
            }
        } catch (Exception ex) {
            TVCommonLog.e("SearchResultDataModel", "parseJce failed : " + ex.getMessage());
        }
        return new Pair<>(info, ret);
    }

    @Override
    protected String extractNextPage(String nextLink) {
        if (TextUtils.isEmpty(nextLink)) {
            return null;
        }
        StringBuilder url = new StringBuilder(nextLink);
        // Adds the saved session only if the link lacks one, and adds no config-button flag,
        // unlike the keyword model.
        if (!nextLink.contains("&session=")) {
            if (!TextUtils.isEmpty(session)) {
                url.append("&session=").append(URLEncoder.encode(session));
            }
        }

        if (TvVideoUtils.isOutsideVideoShown(TargetNextType.SEARCH_PAGE)) {
            if (!nextLink.contains("&support_not_qq=")) {
                url.append("&support_not_qq=1");
            }
        }
        return url.toString();
    }

    /**
     * With clearMenu, the menu entries are emptied in place rather than the object being dropped,
     * so saveSearchData sees an empty menu and takes the next response's menu.
     */
    public void reset(boolean clearMenu) {
        super.clearGroups();
        if (!clearMenu || menuInfo == null) {
            return;
        }
        if (menuInfo.menu_infos != null) {
            menuInfo.menu_infos.clear();
        }
        menuInfo.menu_icon_url = "";
    }

}
