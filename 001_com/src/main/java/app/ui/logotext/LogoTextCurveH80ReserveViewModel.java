/*
 * Drives a chase button on the H80 curve component, which the base class's type bound requires to
 * extend the H72 curve component. It binds a rounded background in the button colour and uses the
 * main text as the title. It keeps the view at scale 1 on focus while still letting it take focus
 * in touch mode, and it uses its own string for the delete state. Reserve-state changes are
 * reported through the same eid and reserve_state fields as the H72 variant, with exposure
 * rescanned immediately.
 */
package app.ui.logotext;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextCurveH80Component;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import app.ui.holder.LogoTextBinder;

public class LogoTextCurveH80ReserveViewModel extends LogoTextReserveBaseViewModel<LogoTextCurveH80Component> {
    @Override
    public void setReserveState(boolean isReserved) {
        // An unchanged state returns early. Report fields are therefore rewritten only on a real
        // transition, or on the first call after reserveState has been reset to null.
        if (reserveState != null && reserveState == isReserved) {
            return;
        }
        this.reserveState = isReserved;

        // 更新追剧上报字段
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo != null && itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
            String eid = isReserved ? "unreserve" : "reserve";
            itemInfo.dtReportInfo.reportData.remove("eid");
            itemInfo.dtReportInfo.reportData.put("eid", eid);
            itemInfo.dtReportInfo.reportData.remove("reserve_state");
            itemInfo.dtReportInfo.reportData.put("reserve_state", isReserved ? "1" : "0");
            // Exposure is traversed at once here, whereas the base class delays it by 1000 ms.
            DatongReportHelper.setElementParams(getRootView(), itemInfo.dtReportInfo.reportData);
            DatongReportHelper.traverseExposure();
        }
    }

    @Override
    public float getFocusScale() {
        return 1;
    }

    @Override
    public LogoTextCurveH80Component createComponent() {
        return new LogoTextCurveH80Component();
    }

    @Override
    protected LogoTextBinder<LogoTextCurveH80Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        // The rounded drawable uses radius 100 and the button_background colour.
        getComponent().setBackgroundDrawable(DesignUIUtils.createRoundDrawable(100, DrawableGetter.getColor(R.color.button_background)));
        getComponent().setTitle(data.mainText);
    }

    @Override
    protected String getChaseDeleteText() {
        // Replaces the base delete text (chase_btn_delete) with chase_btn_delete_1. The base class
        // uses this text whenever the state resolves to not reserved and after a delete success.
        return ApplicationConfig.getAppContext().getString(R.string.chase_btn_delete_1);
    }

}
