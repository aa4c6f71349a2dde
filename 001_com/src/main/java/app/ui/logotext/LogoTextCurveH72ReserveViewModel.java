/*
 * Drives a chase (reserve) button on the H72 curve logo-text component, with marquee text, a wide
 * rect style and focus turned off. It replaces the base class's reserve-state reporting with its
 * own, which writes an eid naming the opposite action. On every bind it also runs the refresh
 * path, so the base class replays any stashed chase event and looks up the follow record at once.
 */
package app.ui.logotext;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Component;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import app.cardstyle.BaseRectStyle;
import app.cardstyle.WideRectStyle;
import app.ui.holder.LogoTextBinder;

public class LogoTextCurveH72ReserveViewModel extends LogoTextReserveBaseViewModel<CPLogoTextCurveH72Component> {
    private int styleIndex;
    private boolean forceReserveUpdate = false;

    @Override
    public void setReserveState(boolean isReserved) {
        // When forceReserveUpdate is set, an unchanged state still rewrites the report fields. The
        // flag is cleared only after those fields have actually been written.
        if (!forceReserveUpdate) {
            if (reserveState != null && reserveState == isReserved) {
                return;
            }
        }
        this.reserveState = isReserved;

        // 更新追剧上报字段
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo != null && itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
            // Reserved gives eid unreserve and reserve_state 1; not reserved gives eid reserve and
            // reserve_state 0.
            String eid = isReserved ? "unreserve" : "reserve";
            itemInfo.dtReportInfo.reportData.remove("eid");
            itemInfo.dtReportInfo.reportData.put("eid", eid);
            itemInfo.dtReportInfo.reportData.remove("reserve_state");
            itemInfo.dtReportInfo.reportData.put("reserve_state", isReserved ? "1" : "0");
            DatongReportHelper.setElementParams(getRootView(), itemInfo.dtReportInfo.reportData);
            DatongReportHelper.traverseExposure();
            forceReserveUpdate = false;
        }
    }

    @Override
    public CPLogoTextCurveH72Component createComponent() {
        CPLogoTextCurveH72Component component = new CPLogoTextCurveH72Component();
        component.setMarquee(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextCurveH72Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public BaseRectStyle createCssData() {
        return new WideRectStyle();
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        // Calling onRefreshData right after the superclass bind makes the base class consume a
        // pending chase event and recompute the title from the follow record for this item.
        onRefreshData(data);
        onShow();
    }

    @Override
    protected String getReportKey() {
        // The key is the simple class name plus styleIndex, e.g. LogoTextCurveH72ReserveViewModel0
        // for index 0.
        return getClass().getSimpleName() + styleIndex;
    }

    @Override
    public boolean isFocusEnabled() {
        return false;
    }
}
