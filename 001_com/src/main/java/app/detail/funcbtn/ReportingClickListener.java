/*
 * Handles clicks on recycler items on behalf of a Host. When an item's resolved Action has
 * actionId 98, the host is asked to hide the player banner and a detail click report is sent.
 * Every other click goes to host.onClick with the item view. The report lists the host's report
 * info, the clicked view model's report info and the current video's report info, in that order.
 */
package app.detail.funcbtn;

import android.view.View;

import app.adapter.RecyclerItemEventListener;
import app.detail2.DetailReportManager;

import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

class ReportingClickListener extends RecyclerItemEventListener {

    private final Host host;

    ReportingClickListener(Host host) {
        this.host = host;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh) {
        super.onItemClick(vh);
        if (vh == null) {
            return;
        }

        // Every ViewHolder passed in must be a ComponentViewHolder, or this cast throws.
        TvViewModel<?> holder = ((ComponentViewHolder) vh).getViewModel();
        Action action = holder.resolveAction();
        if (action != null && action.actionId == 98) {
            host.setPlayerBannerVisible(false);
            ReportInfo reportInfo4 = host.getReportInfo4();
            ReportInfo reportInfo5 = null;
            if (reportInfo4 != null) {
                Video video = host.getVideo();
                if (video != null) {
                    // add report data
                    reportInfo4.reportData.put("vid_paystatus", String.valueOf(video.payStatus));
                    reportInfo5 = video.reportInfo;
                }
            }
            // Arrays.asList keeps nulls, so the list always has three slots, any of which may be
            // null.
            List<ReportInfo> reportInfoList = Arrays.asList(reportInfo4, holder.getReportInfo(), reportInfo5);

            String pageName = host.getPageName();
            String moduleId = host.getModuleId();
            String position = host.getReportPosition();
            String reuseKey = "";

            DetailReportManager.reportDetailClick(pageName, moduleId, position, reuseKey, reportInfoList);
        } else {
            host.onClick(vh.itemView);
        }
    }

    public interface Host {
        void setPlayerBannerVisible(boolean visible);
        Video getVideo();
        String getPageName();
        String getModuleId();
        String getReportPosition();
        ReportInfo getReportInfo4();
        void onClick(View v);
    }
}
