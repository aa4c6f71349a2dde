/*
 * Shows VIP panel buttons in a grid, mapping each button to ButtonData for display and tagging
 * each bound view with its report element id and parameters. Compact mode uses the title icons
 * instead of the backgrounds for images, and view type 51 instead of 35. areContentsEqual compares
 * the displayed text and image fields plus the action id. A red dot is added to buttons of type 6
 * while the stored flag key_incentive_ad_clicked is false.
 */
package app.vip2;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.List;

import app.ui.BaseGridAdapter;

import model.ButtonData;

public class VipPanelButtonAdapter extends BaseGridAdapter<VipPanelButton> {

    private final boolean compactMode;

    public VipPanelButtonAdapter() {
        this(false);
    }

    public VipPanelButtonAdapter(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public long getItemId(int index, VipPanelButton data) {
        // The position is the id, so a button that moves gets a new id.
        return index;
    }

    @Override
    public boolean areContentsEqual(VipPanelButton oldItem, VipPanelButton newItem) {
        if (oldItem == null || newItem == null) {
            // Two nulls are equal, while a null and a non-null are not.
            return oldItem == newItem;
        }
        if (!TextUtils.equals(oldItem.title, newItem.title)) {
            return false;
        }
        if (!TextUtils.equals(oldItem.subTitle, newItem.subTitle)) {
            return false;
        }
        if (!TextUtils.equals(oldItem.background, newItem.background)) {
            return false;
        }
        if (!TextUtils.equals(oldItem.backgroundFocus, newItem.backgroundFocus)) {
            return false;
        }
        if (!TextUtils.equals(oldItem.titleIconUrl_unfocus, newItem.titleIconUrl_unfocus)) {
            return false;
        }
        if (!TextUtils.equals(oldItem.titleIconUrl_focus, newItem.titleIconUrl_focus)) {
            return false;
        }
        if (!TextUtils.equals(oldItem.upperText, newItem.upperText)) {
            return false;
        }
        // Compare actions by action ID
        Action oldAction = oldItem.action;
        Action newAction = newItem.action;
        // A missing action on either side counts as a change, so two buttons that both lack an
        // action are never equal.
        if (oldAction == null || newAction == null) {
            return false;
        }
        return oldAction.actionId == newAction.actionId;
    }

    @Override
    protected Object mapItem(VipPanelButton data) {
        ButtonData buttonData = new ButtonData();
        buttonData.title = data.title;
        buttonData.subtitle = data.subTitle;
        // Compact buttons show the title icons, and normal ones show the background images.
        buttonData.normalImageUrl = compactMode ? data.titleIconUrl_unfocus : data.background;
        buttonData.focusedImageUrl = compactMode ? data.titleIconUrl_focus : data.backgroundFocus;
        buttonData.tag = data.upperText;
        // Every button must have reportInfo, since a null one throws here.
        buttonData.reportData = data.reportInfo.reportData;
        buttonData.action = data.action;

        // The flag is read on every mapping and counts as false when it was never stored.
        if(!MmkvUtils.getBool("key_incentive_ad_clicked",false) &&
                data.buttonType == 6) {
            RedDotInfo redDotInfo = new RedDotInfo();
            redDotInfo.redDotType = 3;
            buttonData.redDotInfo = redDotInfo;
        }

        return buttonData;
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        VipPanelButton item = getItem(position);
        if (item == null) {
            return;
        }

        TvViewModel viewModel = holder.getViewModel();
        View itemView = viewModel.getRootView();
        if (itemView == null) {
            return;
        }

        DTReportInfo dtReportInfo = item.getDtReportInfo();
        if (dtReportInfo == null || dtReportInfo.reportData == null) {
            return;
        }

        // A missing or empty eid falls back to "icon".
        String eid = dtReportInfo.reportData.get("eid");
        if (TextUtils.isEmpty(eid)) {
            eid = "icon";
        }
        DatongReportHelper.setElementIdAndParams(itemView, eid, dtReportInfo.reportData);
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type for the whole adapter, fixed by the mode.
        return compactMode ? 51 : 35;
    }
}
