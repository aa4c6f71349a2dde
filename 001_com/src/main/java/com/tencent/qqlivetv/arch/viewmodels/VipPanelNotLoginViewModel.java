/*
 * Drives a VIP panel card for users who are not logged in. On view creation it inflates one layout
 * and attaches four child view models to their own sub-views: a user-info title, left and right
 * buttons, and a bubble. Each update pulls user info, the buttons at positions (0,0) and (0,1),
 * and bubble info from the panel data. Each button's report data is stamped with its index and
 * merged with the stored report info. Focus on the right button shows or hides the bubble, while
 * action and report lookups defer to whichever button has focus.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.BuddbleInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;

import app.databinding.HiveFrameBinding3;
import app.ui.VipPanelUtils;

import java.util.ArrayList;
import java.util.Map;

public class VipPanelNotLoginViewModel extends BaseCardViewModel<VipPanel> {

    private static final String TAG = "SVIPPanelNotLoginViewModel";

    private HiveFrameBinding3 binding;
    private SVIPNotLoginPanelUserInfoViewModel titleModel;
    private SvipPanelButtonViewModel2 leftButtonModel;
    private SvipPanelButtonViewModel2 rightButtonModel;
    private SVIPBubbleViewModel bubbleModel;
    /**
     * Panel-level bubble info, set in onUpdateUI and checked by showBubble; it is separate from
     * the right button's bubble info that updateData binds to bubbleModel.
     */
    private BuddbleInfo bubbleInfo;
    /**
     * Merged into each button's item info in updateData, so setReportInfo must be called before an
     * update for it to take effect.
     */
    private DTReportInfo reportInfo;

    /**
     * Keeps bubble visibility in step with right-button focus; the shared showing flag prevents a
     * repeated animation.
     */
    private void onBubbleFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && VipPanelUtils.isBubbleShowing()) {
            hideBubble();
        } else if (hasFocus && !VipPanelUtils.isBubbleShowing()) {
            showBubble();
        }
    }

    @Override
    public ReportInfo getReportInfo() {
        ReportInfo reportInfo = null;
        //是否有子按钮获得焦点
        ReportInfo subReportInfo = null;
        if (leftButtonModel.getRootView().isFocused()) {
            subReportInfo = leftButtonModel.getReportInfo();
        } else if (rightButtonModel.getRootView().isFocused()) {
            subReportInfo = rightButtonModel.getReportInfo();
        }
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo != null) {
            Map<String, String> reportData;
            reportInfo = itemInfo.reportInfo;
            // Merges the focused button's report data into the item's own reportData map, so the
            // returned object carries both, and the map keeps the merged keys across calls.
            if (reportInfo != null && reportInfo.reportData != null && subReportInfo != null && subReportInfo.reportData != null) {
                reportData = reportInfo.reportData;
                reportData.putAll(subReportInfo.reportData);
            }
        }
        TVCommonLog.isDebug();

        return reportInfo;
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> reportInfoList = new ArrayList<>();
        // A button's report info is listed only while its view is visible.
        if (leftButtonModel != null && binding.bottomHive.getVisibility() == View.VISIBLE) {
            reportInfoList.add(leftButtonModel.getReportInfo());
        }
        if (rightButtonModel != null && binding.bottomIcon.getVisibility() == View.VISIBLE) {
            reportInfoList.add(rightButtonModel.getReportInfo());
        }
        return reportInfoList;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.resIdLowerC7, parent, false);
        attachView(binding.getRoot());

        titleModel = new SVIPNotLoginPanelUserInfoViewModel();
        titleModel.onViewCreated(binding.rightLogo);
        addChild(titleModel);

        leftButtonModel = new SvipPanelButtonViewModel2();
        leftButtonModel.onViewCreated(binding.bottomHive);
        addChild(leftButtonModel);

        rightButtonModel = new SvipPanelButtonViewModel2();
        rightButtonModel.onViewCreated(binding.bottomIcon);
        addChild(rightButtonModel);

        bubbleModel = new SVIPBubbleViewModel();
        bubbleModel.onViewCreated(binding.bottomBg);
        addChild(bubbleModel);

        // Only the right button drives the bubble.
        rightButtonModel.setOnFocusChangeListener((v, hasFocus) -> onBubbleFocusChange(v, hasFocus));

    }

    public void hideBubble() {
        View view = bubbleModel.getRootView();
        if (view == null) {
            return;
        }
        // Hides only when the showing flag is set and the view is visible.
        if (VipPanelUtils.isBubbleShowing() && view.getVisibility() == View.VISIBLE) {
            TVCommonLog.i(TAG, "hideBubble");
            VipPanelUtils.hideBubbleAnim(view, 0.5F, 1.0F);
        }
    }

    @Override
    protected boolean onUpdateUI(VipPanel data) {
        super.onUpdateUI(data);
        // updateData runs before bubbleInfo is refreshed, but it does not read that field.
        updateData(data);
        bubbleInfo = VipPanelUtils.getBuddbleInfoFromVipPanel(data);
        return true;
    }

    public void setReportInfo(DTReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void showBubble() {
        View view = bubbleModel.getRootView();
        if (view == null) {
            return;
        }
        // Shows only when the bubble is neither flagged as showing nor visible, and only if the
        // panel's bubble info exists and passes canShowBubble.
        if (!VipPanelUtils.isBubbleShowing() && view.getVisibility() != View.VISIBLE) {
            if (bubbleInfo == null || !VipPanelUtils.canShowBubble(bubbleInfo)) {
                return;
            }
            TVCommonLog.i(TAG, "showBubble");
            VipPanelUtils.showBubbleAnim(view, 0.5F, 1.0F,
                    bubbleInfo);
        }
    }

    void updateData(VipPanel data) {
        if (data == null) {
            TVCommonLog.i(TAG, "updateData vipPanelInfo is null");
            return;
        }
        // Missing user info is replaced by an empty data object, so the title still gets rebound.
        SVipPanelViewModel.SVipPanelData userInfo = VipPanelUtils.getUserInfoFromVipPanel(data);
        if (userInfo == null) {
            userInfo = new SVipPanelViewModel.SVipPanelData();
        }
        titleModel.onBindData(userInfo);

        // 左右按钮
        VipPanelButton leftButton = VipPanelUtils.getButtonWrapFromVipPanel(data, 0, 0);
        ItemInfo leftButtonItemInfo = VipPanelUtils.getItemInfoFromVipButton(leftButton);
        // Tags the report data with the button position: 0 for left, 1 for right.
        leftButtonItemInfo.dtReportInfo.reportData.put("item_idx", String.valueOf(0));
        DatongReportHelper.mergeDtReportInfo(reportInfo, leftButtonItemInfo);
        leftButtonModel.setItemInfo(leftButtonItemInfo);

        // An absent button is bound as an empty object instead of null.
        VipPanelButton leftButton2 = (leftButton == null) ? new VipPanelButton() : leftButton;
        leftButtonModel.onBindData(leftButton2);

        VipPanelButton rightButton = VipPanelUtils.getButtonWrapFromVipPanel(data, 0, 1);
        ItemInfo rightButtonItemInfo = VipPanelUtils.getItemInfoFromVipButton(rightButton);

        rightButtonItemInfo.dtReportInfo.reportData.put("item_idx", String.valueOf(1));
        DatongReportHelper.mergeDtReportInfo(reportInfo, rightButtonItemInfo);
        rightButtonModel.setItemInfo(rightButtonItemInfo);

        VipPanelButton rightButton2 = (rightButton == null) ? new VipPanelButton() : rightButton;
        rightButtonModel.onBindData(rightButton2);

        // 气泡
        BuddbleInfo bubbleInfo = VipPanelUtils.getBuddbleInfoFromVipButton(rightButton);
        BuddbleInfo bubbleInfo2 = (bubbleInfo == null) ? new BuddbleInfo() : bubbleInfo;
        bubbleModel.onBindData(bubbleInfo2);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);

        // Records navigation and source markers before the parent's click handling runs.
        PathRecorder.getInstance().setLastPathPageName("pay");

        PTagManager.setPTag("vip");

        VipSourceManager.getInstance().setFirstSource(733);
        super.onClick(v);
    }

    @Override
    public Action resolveAction() {
        // The focused child's action wins, with left checked first; otherwise the card's own
        // action is used.
        if (leftButtonModel != null && leftButtonModel.getRootView().isFocused()) {
            return leftButtonModel.resolveAction();
        }
        if (rightButtonModel != null && rightButtonModel.getRootView().isFocused()) {
            return rightButtonModel.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // Returns null when neither button has focus; there is no fallback to the card's own info.
        DTReportInfo subDtReportInfo = null;
        if (leftButtonModel != null && leftButtonModel.getRootView().isFocused()) {
            subDtReportInfo = leftButtonModel.getDtReportInfo();
        } else if (rightButtonModel != null && rightButtonModel.getRootView().isFocused()) {
            subDtReportInfo = rightButtonModel.getDtReportInfo();
        }
        return subDtReportInfo;
    }
}
