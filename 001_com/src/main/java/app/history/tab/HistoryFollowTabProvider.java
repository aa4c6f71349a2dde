/*
 * Provides the two sub-tabs of the follow tab. Tab model 9 is backed by the chase follow list and
 * model 10 by the reserve list, both read from FollowManager. load fills the lists once, and
 * refresh re-reads them, returning true when either list changed by identity or FollowManageProxy
 * reports a follow change. Row is ignored throughout and col indexes directly into the active
 * list, which drives item data, posters, report maps, actions and counts. Sub-tab positions 0 and
 * 1 map to models 9 and 10 through getFocusPosition, in the same order used by getFocusIndex and
 * fillDimensionOptions.
 */
package app.history.tab;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dialog.ConfirmDialogFragment;
import app.history.HistoryFollowDataAdapter;
import app.ui.VideoActions;
import app.viewconvert.ViewTypeCodec;
import app.viewstate.ReportableTag;

public class HistoryFollowTabProvider extends BaseTabProvider {

    /**
     * Set after the first load so later load calls skip the FollowManager read; refresh still
     * re-reads whenever it is called.
     */
    private boolean initialized;

    /**
     * Local copies of the follows. refreshFollowList changes them only through clear and addAll,
     * so the list objects themselves stay the same.
     */
    private List<VideoInfo> reserveList = new ArrayList<>();
    private List<VideoInfo> chaseList = new ArrayList<>();

    /**
     * Only models 9 and 10 select a list; any other model does nothing.
     */
    private void markFollowedInTab(int tabModel, int col) {
        if (tabModel == 9) {
            this.markFollowedAt(chaseList, col);
        }
        if (tabModel == 10) {
            this.markFollowedAt(reserveList, col);
        }
    }

    /**
     * Stamps the record at col with the chase/reserve scene tag and hands it to
     * FollowManager.addVideoInfo. The stamp modifies the object held in the local list. A col at
     * or past the end of the list is ignored.
     */
    private void markFollowedAt(List<VideoInfo> list, int col) {
        if (list != null && list.size() > 0 && col < list.size()) {
            VideoInfo videoInfo = list.get(col);
            videoInfo.follow_video_scene_args = "page_watch_history_sec--tab_chase_reserve";
            FollowManager.addVideoInfo(videoInfo);
        }
    }

    /**
     * Returns the raw follow record used by getItemInfo, or null when col is past the end of the
     * chosen list or the model is neither 9 nor 10.
     */
    private JceStruct getItemData(int tabModel, int col) {
        if (tabModel == 9 && col < chaseList.size()) {
            return chaseList.get(col);
        }
        if (tabModel == 10 && col < reserveList.size()) {
            return reserveList.get(col);
        }
        return null;
    }

    /**
     * Builds a new PosterViewInfo on each call, with the same RecordCommonUtils options for both
     * lists. When col is out of range the empty poster is still returned, where the raw-record
     * lookup above returns null.
     */
    private JceStruct buildPosterInfo(int tabModel, int col) {
        PosterViewInfo posterViewInfo = new PosterViewInfo();
        if (tabModel == 9 && col < chaseList.size()) {
            RecordCommonUtils.fillVideoPoster(chaseList.get(col), posterViewInfo, 9, true, true);
        }
        if (tabModel == 10 && col < reserveList.size()) {
            RecordCommonUtils.fillVideoPoster(reserveList.get(col), posterViewInfo, 9, true, true);
        }
        return posterViewInfo;
    }

    /**
     * Copies each FollowManager list into the local one only when isListChanged finds a size or
     * identity difference. consumeFollowChanged is called on every refresh, whatever the list
     * comparisons returned. Example: unchanged chase objects, one new reserve entry and a false
     * proxy result still return true through the reserve branch.
     */
    private boolean refreshFollowList() {
        boolean questSuccess = false;
        ArrayList<VideoInfo> chases = FollowManager.getVideoFollows(FollowManager.FollowType.CHASE);
        ArrayList<VideoInfo> reserves = FollowManager.getVideoFollows(FollowManager.FollowType.RESERVE);

        if (isListChanged(chases, chaseList)) {
            chaseList.clear();
            chaseList.addAll(chases);
            questSuccess = true;
        }

        if (isListChanged(reserves, reserveList)) {
            reserveList.clear();
            reserveList.addAll(reserves);
            questSuccess = true;
        }
        if (FollowManageProxy.getInstance().consumeFollowChanged()) {
            questSuccess = true;
        }
        return questSuccess;
    }

    @Override
    public boolean refresh() {
        return refreshFollowList();
    }

    @Override
    public CharSequence getDescription() {
        return context.getString(R.string.history_follow_page_desc);
    }

    @Override
    public int getItemViewType(int tabModel, int row, int col) {
        return ViewTypeCodec.encodeWithParams(0, 1, 9);
    }

    /**
     * Returns the follow record itself, while getItemData below returns a display poster built
     * from it.
     */
    @Override
    public JceStruct getItemInfo(int tabModel, int row, int col) {
        if (tabModel == 9 || tabModel == 10) {
            return getItemData(tabModel, col);
        }
        return null;
    }

    @Override
    public Object getItemData(int tabModel, int row, int col) {
        if (tabModel == 9 || tabModel == 10) {
            return buildPosterInfo(tabModel, col);
        }
        return null;
    }

    /**
     * Maps model 9 to sub-tab 0 and model 10 to 1, the reverse of getFocusPosition; other models
     * fall back to the identity default.
     */
    @Override
    public int getFocusIndex(int tabModel) {
        if (tabModel == 9) {
            return 0;
        } else if (tabModel == 10) {
            return 1;
        }
        return super.getFocusIndex(tabModel);
    }

    /**
     * Passes the current sub-tab's follow type to FollowManager.updateFollowType with the same
     * scene tag that exposure uses. Models other than 9 and 10 do nothing.
     */
    @Override
    public void deleteAll(int tabModel) {
        if (tabModel == 9) {
            FollowManager.updateFollowType(FollowManager.FollowType.CHASE, true, "page_watch_history_sec--tab_chase_reserve");
        } else if (tabModel == 10) {
            FollowManager.updateFollowType(FollowManager.FollowType.RESERVE, true, "page_watch_history_sec--tab_chase_reserve");
        }
    }

    /**
     * Returns the record's own dtReportMap, so getReportInfo writes the keys from
     * fillReportIndexes straight into that record's map. For other models, or a record without a
     * map, it returns null and the report has no map.
     */
    @Override
    protected Map<String, String> getReportData(int tabModel, int row, int col) {
        VideoInfo videoInfo = null;
        if (tabModel == 9) {
            videoInfo = chaseList.get(col);
        }
        if (tabModel == 10) {
            videoInfo = reserveList.get(col);
        }
        if (videoInfo != null && videoInfo.dtReportMap != null) {

            return videoInfo.dtReportMap;
        }
        return null;
    }

    /**
     * Every exposure of a cell re-stamps its record and passes it to FollowManager again,
     * including repeated exposures of the same cell.
     */
    @Override
    public void onItemExposed(int tabModel, int row, int col) {
        if (tabModel == 9 || tabModel == 10) {
            markFollowedInTab(tabModel, col);
        }
    }

    /**
     * This method and getEmptyTip below return different strings for the same models. Both return
     * an empty string for any other model.
     */
    @Override
    public CharSequence getEmptyTipText(int tabModel) {
        if (tabModel == 9) {
            return context.getString(R.string.history_page_follow_chase_empty_tip);
        } else if (tabModel == 10) {
            return context.getString(R.string.history_page_follow_reserve_empty_tip);
        } else {
            return "";
        }
    }

    @Override
    public Action getAction(int tabModel, int row, int col) {
        if (tabModel == 9) {
            return VideoActions.fromVideoIndex(chaseList.get(col), col);
        }
        if (tabModel == 10) {
            return VideoActions.fromVideoIndex(reserveList.get(col), col);
        }
        return null;
    }

    /**
     * Reads the lists only on the first call and discards the change result, unlike refresh.
     */
    @Override
    public void load() {
        if (!initialized) {
            refreshFollowList();
            initialized = true;
        }
    }

    /**
     * Only the exact name reserve_all selects model 10; any other name, null included, falls back
     * to model 9.
     */
    @Override
    public int indexOfTab(String targetTabName) {
        return TextUtils.equals(targetTabName, "reserve_all") ? 10 : 9;
    }

    @Override
    public CharSequence getEmptyTip(int tabModel) {
        if (tabModel == 9) {
            return context.getString(R.string.history_page_chase_empty_tip);
        } else if (tabModel == 10) {
            return context.getString(R.string.history_page_reserve_empty_tip);
        } else {
            return "";
        }
    }

    @Override
    public int getItemHeight(int tabModel, int row) {
        return 450;
    }

    /**
     * Emptiness is judged per sub-tab from the local lists, and an unknown model counts as empty.
     */
    @Override
    public boolean isLoginEmpty(int tabModel) {
        if (tabModel == 9) {
            return chaseList.isEmpty();
        } else if (tabModel == 10) {
            return reserveList.isEmpty();
        } else {
            return true;
        }
    }

    /**
     * Only position 1 is a header here; the base class reports no header positions.
     */
    @Override
    public boolean isHeaderPosition(int pos) {
        return pos == 1;
    }

    @Override
    public void setItemTexts(ConfirmDialogFragment dialog, HistoryFollowDataAdapter adapter) {
    }

    /**
     * Adds the chase tag and then the reserve tag. Their list positions 0 and 1 therefore line up
     * with getFocusPosition's mapping to models 9 and 10 and with the sub-tab indices reported
     * here. Both reports carry tab index 2 and this tab's name.
     */
    @Override
    public void fillDimensionOptions(List<ReportableTag> tags, String callFromType) {

        String chase = context.getString(R.string.tab_chase);
        ReportableTag chaseTag = new ReportableTag(chase, 36);
        reportTabClick(chaseTag, 2, getTabName(), 0, chase, callFromType);
        tags.add(chaseTag);

        String reserve = context.getString(R.string.tab_reserve);
        ReportableTag reserveTag = new ReportableTag(reserve, 36);
        reportTabClick(reserveTag, 2, getTabName(), 1, reserve, callFromType);
        tags.add(reserveTag);
    }

    /**
     * Position 0 becomes model 9 and position 1 becomes model 10; other positions pass through
     * unchanged.
     */
    @Override
    public int getFocusPosition(int pos) {
        if (pos == 0) {
            return 9;
        } else if (pos == 1) {
            return 10;
        }
        return super.getFocusPosition(pos);
    }

    @Override
    public String getTabName() {
        return context.getString(R.string.history_page_tab_name_follow);
    }

    /**
     * Row is ignored. With the inherited single section, that one row holds every follow of the
     * sub-tab.
     */
    @Override
    public int getItemCount(int tabModel, int row) {
        if (tabModel == 9) {
            return chaseList.size();
        }
        if (tabModel == 10) {
            return reserveList.size();
        }
        return 0;
    }

    /**
     * Model 9 uses 7; every other model, 10 included, uses 8.
     */
    @Override
    public int getSpanSize(int tabModel) {
        if (tabModel == 9) {
            return 7;
        }
        return 8;
    }
}
