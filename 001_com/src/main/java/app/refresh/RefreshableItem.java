/*
 * Unit backed by exactly one of two data sources: a full ItemInfo, or a OneRefreshItemInfo
 * carrying a view info and a report. The constructor used decides which field is set and how the
 * view type and highlight are derived. accept, getReportList and getStableId then branch on which
 * field is present. getViewType also remaps two specific encoded view types to fixed values.
 */
package app.refresh;

import android.text.TextUtils;

import app.data.DataNode;
import app.detail2.ViewTypeUtils;
import app.scene.ClientSceneProxy;
import app.search5.SearchUtils;
import app.viewconvert.ViewTypeCodec;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.Collections;
import java.util.List;

public class RefreshableItem extends ViewTypeUnit {
    /**
     * Depending on the constructor, exactly one of itemInfo and refreshInfo is non-null.
     */
    public final ItemInfo itemInfo;
    public final OneRefreshItemInfo refreshInfo;

    public RefreshableItem(DataNode owner, ItemInfo itemInfo) {
        super(owner, ViewTypeUtils.getItemViewType(itemInfo));

        // The highlight is set before the info is stored, so the view model receives it already
        // marked.
        SearchUtils.setItemHighlight(itemInfo, true);

        this.itemInfo = itemInfo;
        this.refreshInfo = null;
    }

    @Override
    public void accept(TvViewModel viewModel) {
        // The refresh path reports and updates only the parts that are present. The ItemInfo path
        // always reports and passes the whole ItemInfo.
        if (refreshInfo != null) {
            if (refreshInfo.report != null) {
                DatongReportHelper.report(getDtReportInfos(), refreshInfo.report.dtReportInfo);
            }
            if (refreshInfo.viewInfo != null) {
                viewModel.updateViewInfo(refreshInfo.viewInfo);
            }
        } else {
            DatongReportHelper.report(getDtReportInfos(), this.itemInfo.dtReportInfo);
            viewModel.updateItemInfo(itemInfo);
        }
    }

    public RefreshableItem(DataNode owner, OneRefreshItemInfo refreshInfo) {
        super(owner, ViewTypeUtils.getViewType(refreshInfo.viewInfo));

        SearchUtils.setRefreshHighlight(refreshInfo.viewInfo, true);

        this.itemInfo = null;
        this.refreshInfo = refreshInfo;
    }

    @Override
    public int getViewType() {
        int type = super.getViewType();

        ViewTypeCodec.decodeMajor(type);
        int vi = ViewTypeCodec.decodeIndex(type);
        int vs = ViewTypeCodec.decodeSub(type);

        // Example: a type whose decoded index is 156 and sub value 1 is returned as 33, and with
        // sub value 5 as 34. Any other index or sub value keeps the original type.
        if (vi == 156) {
            if (vs == 1) {
                return 33;
            }
            if (vs == 5) {
                return 34;
            }
        }
        return type;
    }

    @Override
    public List<ReportInfo> getReportList(int pos) {
        // The refresh report is checked first. With no report on either source, the list is empty.
        if (refreshInfo != null && refreshInfo.report != null) {
            return Collections.singletonList(refreshInfo.report.reportInfo);
        }
        if (itemInfo != null && itemInfo.reportInfo != null) {
            return Collections.singletonList(itemInfo.reportInfo);
        }
        return Collections.emptyList();
    }

    @Override
    public long getStableId() {
        // With the detail refresh option on, units built from the same non-empty viewid share one
        // stable id, the string's hashCode. In every other case the base id is used.
        if (ClientSceneProxy.isDetailRefreshOptEnabled() && refreshInfo != null && refreshInfo.viewInfo != null) {
            if (!TextUtils.isEmpty(refreshInfo.viewInfo.viewid)) {
                return refreshInfo.viewInfo.viewid.hashCode();
            }
        }
        return super.getStableId();
    }
}
