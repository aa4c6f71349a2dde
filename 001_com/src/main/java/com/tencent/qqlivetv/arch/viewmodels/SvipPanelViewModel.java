/*
 * Shows a VIP panel card with a user header, four buttons and a bubble, and sends actions and
 * reporting to whichever button has focus. onCreateView inflates the layout and builds one child
 * view model per view. onUpdateUI then gives each child its slice of the VipPanel through
 * updateData and keeps the panel's bubble info. Focus on the first button shows or hides the
 * bubble, gated by the shared flag in VipPanelUtils and that stored info. getReportInfo,
 * updateData and the bubble methods use the children without null checks, so onCreateView has to
 * run before them.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.TextIconType;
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

import app.databinding.HiveBlockBinding;
import app.ui.VipPanelUtils;

import java.util.ArrayList;

import app.logotext.VipButtonViewModel;

import model.ButtonData;

/**
 * Card for the SVIP panel: a user-info header, one SvipPanelButtonViewModel, three
 * VipButtonViewModel buttons and a bubble, each bound to its own view in the inflated layout.
 */
public class SvipPanelViewModel extends BaseCardViewModel<VipPanel> {

    /**
     * View names do not follow button order: sixthView holds the header, fifthView the first
     * button, firstView to thirdView the second to fourth buttons, and fourthView the bubble.
     */
    private HiveBlockBinding binding;

    private SvipLoginPanelUserInfoViewModel titleViewModel;

    private SvipPanelButtonViewModel firstButtonViewModel;

    private VipButtonViewModel secondButtonViewModel;

    private VipButtonViewModel thirdButtonViewModel;

    private VipButtonViewModel fourthButtonViewModel;

    private SVIPBubbleViewModel bubbleViewModel;

    /**
     * The card's report info, merged into each button's ItemInfo in updateData; it stays null
     * until setReportInfo is called.
     */
    private DTReportInfo reportInfo;
    /**
     * Taken from the whole panel on every onUpdateUI, after the children are updated; showBubble
     * reads it to decide whether the bubble may appear.
     */
    private BuddbleInfo buddbleInfo;

    /**
     * Runs only for the first button: gaining focus shows the bubble and losing focus hides it,
     * and the showing flag keeps each animation from starting twice.
     */
    private void onItemFocusChanged(View v, boolean hasFocus) {
        TVCommonLog.i("SVIPPanelLoginViewModel", "isShowingBubbleAnim: " + VipPanelUtils.isBubbleShowing() + " hasFocus: " + hasFocus);
        if (!hasFocus && VipPanelUtils.isBubbleShowing()) {
            hideBubble();
        } else if (hasFocus && !VipPanelUtils.isBubbleShowing()) {
            showBubble();
        }
    }

    @Override
    public ReportInfo getReportInfo() {
        // Buttons are checked first to fourth, and only the first focused one is used; with none
        // focused, the card's report info is returned without a merge.
        ReportInfo targetReportInfo = null;
        if (firstButtonViewModel.getRootView().isFocused()) {
            targetReportInfo = firstButtonViewModel.getReportInfo();
        } else if (secondButtonViewModel.getRootView().isFocused()) {
            targetReportInfo = secondButtonViewModel.getReportInfo();
        } else if (thirdButtonViewModel.getRootView().isFocused()) {
            targetReportInfo = thirdButtonViewModel.getReportInfo();
        } else if (fourthButtonViewModel.getRootView().isFocused()) {
            targetReportInfo = fourthButtonViewModel.getReportInfo();
        }
        ReportInfo reportInfo = null;
        ItemInfo itemInfo = getItemInfo();
        // The focused button's keys are copied into the card's own reportData map in place, so
        // they persist across calls: keys set only by a button focused earlier stay in the map
        // after focus moves to another button. Without card item info the result is null even if a
        // button is focused.
        if (itemInfo != null && itemInfo.reportInfo != null) {
            reportInfo = itemInfo.reportInfo;
            if (reportInfo.reportData != null && targetReportInfo != null && targetReportInfo.reportData != null) {
                reportInfo.reportData.putAll(targetReportInfo.reportData);
            }
        }
        TVCommonLog.isDebug();
        return reportInfo;
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // A button is listed only while its view is visible, so the list holds zero to four
        // entries, always in first-to-fourth order.
        ArrayList<ReportInfo> reportInfoList = new ArrayList<>();
        if (firstButtonViewModel != null) {
            // The first button lives in fifthView, so its visibility decides whether it is listed.
            if (binding.fifthView.getVisibility() == View.VISIBLE) {
                reportInfoList.add(firstButtonViewModel.getReportInfo());
            }
        }
        if (secondButtonViewModel != null) {
            if (binding.firstView.getVisibility() == View.VISIBLE) {
                reportInfoList.add(secondButtonViewModel.getReportInfo());
            }
        }
        if (thirdButtonViewModel != null) {
            if (binding.secondView.getVisibility() == View.VISIBLE) {
                reportInfoList.add(thirdButtonViewModel.getReportInfo());
            }
        }
        if (fourthButtonViewModel != null) {
            if (binding.thirdView.getVisibility() == View.VISIBLE) {
                reportInfoList.add(fourthButtonViewModel.getReportInfo());
            }
        }

        return reportInfoList;
    }

    @Override
    public Boolean isReportEnabled() {
        // Returns a non-null false; report data is still handed out through getReportInfo,
        // getReportInfoList and getDtReportInfo.
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to parent; attachView then registers the root with this card.
        binding = DataBindingUtil.inflate(from, ResourceIds2.layout_svip_panel_login, parent, false);
        attachView(binding.getRoot());

        titleViewModel = new SvipLoginPanelUserInfoViewModel();
        titleViewModel.onViewCreated(binding.sixthView);
        addChild(titleViewModel);

        firstButtonViewModel = new SvipPanelButtonViewModel();
        firstButtonViewModel.onViewCreated(binding.fifthView);
        addChild(firstButtonViewModel);

        secondButtonViewModel = new VipButtonViewModel();
        secondButtonViewModel.onViewCreated(binding.firstView);
        addChild(secondButtonViewModel);

        thirdButtonViewModel = new VipButtonViewModel();
        thirdButtonViewModel.onViewCreated(binding.secondView);
        addChild(thirdButtonViewModel);

        fourthButtonViewModel = new VipButtonViewModel();
        fourthButtonViewModel.onViewCreated(binding.thirdView);
        addChild(fourthButtonViewModel);

        bubbleViewModel = new SVIPBubbleViewModel();
        bubbleViewModel.onViewCreated(binding.fourthView);
        addChild(bubbleViewModel);

        // Only the first button drives the bubble. Focus on the other buttons never shows or hides
        // it.
        firstButtonViewModel.setOnFocusChangeListener(this::onItemFocusChanged);
    }

    public void hideBubble() {
        // Hides only when both the global flag and the view's visibility say the bubble is
        // showing.
        View rootView = bubbleViewModel.getRootView();
        // The 0.0f and 0.5f values go straight to VipPanelUtils; hideBubble itself does not read
        // them.
        if (rootView != null && VipPanelUtils.isBubbleShowing() && rootView.getVisibility() == View.VISIBLE) {
            TVCommonLog.i("SVIPPanelLoginViewModel", "hideBubble");
            VipPanelUtils.hideBubbleAnim(rootView, 0.0f, 0.5f);
        }
    }

    @Override
    protected boolean onUpdateUI(VipPanel data) {
        // The base class is updated first, then the children; buddbleInfo is replaced last, and if
        // it comes back null, showBubble stays blocked until a later panel supplies bubble info.
        super.onUpdateUI(data);
        updateData(data);
        buddbleInfo = VipPanelUtils.getBuddbleInfoFromVipPanel(data);
        return true;
    }

    /**
     * Must be set before updateData, because each button's item attaches this as its parent report
     * when data is bound.
     */
    public void setReportInfo(DTReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void showBubble() {
        View rootView = bubbleViewModel.getRootView();
        // Shows only when there is bubble info and VipPanelUtils allows it; a null buddbleInfo
        // never shows the bubble.
        if (rootView != null && !VipPanelUtils.isBubbleShowing() && rootView.getVisibility() != View.VISIBLE &&
                buddbleInfo != null && VipPanelUtils.canShowBubble(buddbleInfo)) {
            TVCommonLog.i("SVIPPanelLoginViewModel", "showBubble");
            VipPanelUtils.showBubbleAnim(rootView, 0.0f, 0.5f, buddbleInfo);
        }
    }

    /**
     * A null panel returns with the children left unchanged. Each child otherwise gets an empty
     * data object in place of null, so it always holds data from the current panel.
     */
    void updateData(VipPanel vipPanelInfo) {
        if (vipPanelInfo == null) {
            TVCommonLog.e("SVIPPanelLoginViewModel", "updateData vipPanelInfo is null");
            return;
        }
        SVipPanelViewModel.SVipPanelData svipPanelData = VipPanelUtils.getUserInfoFromVipPanel(vipPanelInfo);
        // The header falls back to an empty SVipPanelData, so data from an earlier panel is not
        // left showing.
        titleViewModel.setData(svipPanelData != null ? svipPanelData : new SVipPanelViewModel.SVipPanelData());

        // Buttons are picked by the (0,1), (0,2), (1,2) and (2,2) arguments to getButton. item_idx
        // runs 0 to 3 in the same order.
        VipPanelButton firstButton = VipPanelUtils.getButtonWrapFromVipPanel(vipPanelInfo, 0, 1);
        ItemInfo firstButtonItemInfo = VipPanelUtils.getItemInfoFromVipButton(firstButton);
        // Writes to dtReportInfo.reportData directly, so buttonToItemInfo must return an item with
        // both set even for a null button.
        firstButtonItemInfo.dtReportInfo.reportData.put("item_idx", String.valueOf(0));
        // Called after item_idx is written, so the card's reportInfo is merged into an item that
        // already carries its index.
        DatongReportHelper.mergeItemReport(reportInfo, firstButtonItemInfo);

        firstButtonViewModel.setItemInfo(firstButtonItemInfo);
        // The first button takes the raw VipPanelButton, while the other three take ButtonData
        // converted with the TIT_TITLE_INFO_120X122_VIP type, since they are VipButtonViewModel
        // instances.
        firstButtonViewModel.setData(firstButton != null ? firstButton : new VipPanelButton());

        VipPanelButton secondButton = VipPanelUtils.getButtonWrapFromVipPanel(vipPanelInfo, 0, 2);
        ItemInfo secondButtonItemInfo = VipPanelUtils.getItemInfoFromVipButton(secondButton);
        secondButtonItemInfo.dtReportInfo.reportData.put("item_idx", String.valueOf(1));
        ButtonData secondButtonViewData = VipPanelUtils.getTextIconViewInfoFromVipPanelButton(secondButton, TextIconType.TIT_TITLE_INFO_120X122_VIP);
        DatongReportHelper.mergeItemReport(reportInfo, secondButtonItemInfo);

        secondButtonViewModel.setItemInfo(secondButtonItemInfo);
        secondButtonViewModel.setData(secondButtonViewData != null ? secondButtonViewData : new ButtonData());

        VipPanelButton thirdButton = VipPanelUtils.getButtonWrapFromVipPanel(vipPanelInfo, 1, 2);
        ItemInfo thirdButtonItemInfo = VipPanelUtils.getItemInfoFromVipButton(thirdButton);
        thirdButtonItemInfo.dtReportInfo.reportData.put("item_idx", String.valueOf(2));
        ButtonData thirdButtonViewData = VipPanelUtils.getTextIconViewInfoFromVipPanelButton(thirdButton, TextIconType.TIT_TITLE_INFO_120X122_VIP);
        DatongReportHelper.mergeItemReport(reportInfo, thirdButtonItemInfo);

        thirdButtonViewModel.setItemInfo(thirdButtonItemInfo);
        thirdButtonViewModel.setData(thirdButtonViewData != null ? thirdButtonViewData : new ButtonData());

        VipPanelButton fourthButton = VipPanelUtils.getButtonWrapFromVipPanel(vipPanelInfo, 2, 2);
        ItemInfo fourthButtonItemInfo = VipPanelUtils.getItemInfoFromVipButton(fourthButton);
        fourthButtonItemInfo.dtReportInfo.reportData.put("item_idx", String.valueOf(3));
        ButtonData fourthButtonViewData = VipPanelUtils.getTextIconViewInfoFromVipPanelButton(fourthButton, TextIconType.TIT_TITLE_INFO_120X122_VIP);
        DatongReportHelper.mergeItemReport(reportInfo, fourthButtonItemInfo);

        fourthButtonViewModel.setItemInfo(fourthButtonItemInfo);
        fourthButtonViewModel.setData(fourthButtonViewData != null ? fourthButtonViewData : new ButtonData());

        // The bubble view is filled from the first button, while buddbleInfo, which controls
        // whether it may show, comes from the whole panel.
        BuddbleInfo bubbleInfo = VipPanelUtils.getBuddbleInfoFromVipButton(firstButton);
        bubbleViewModel.setData(bubbleInfo != null ? bubbleInfo : new BuddbleInfo());
    }

    @Override
    public void onClick(View v) {
        // The click is passed to EventCollector first; the path page name, p-tag and first source
        // are then recorded before the base class handles the click.
        EventCollector.getInstance().onViewClicked(v);
        PathRecorder.getInstance().setLastPathPageName("pay");
        PTagManager.setPTag("vip");
        VipSourceManager.getInstance().setFirstSource(733);
        super.onClick(v);
    }

    @Override
    public Action resolveAction() {
        // The first focused button decides the action; with none focused, the card's own action
        // from the base class is used.
        if (firstButtonViewModel != null && firstButtonViewModel.getRootView().isFocused()) {
            return firstButtonViewModel.resolveAction();
        }

        if (secondButtonViewModel != null && secondButtonViewModel.getRootView().isFocused()) {
            return secondButtonViewModel.resolveAction();
        }

        if (thirdButtonViewModel != null && thirdButtonViewModel.getRootView().isFocused()) {
            return thirdButtonViewModel.resolveAction();
        }

        if (fourthButtonViewModel != null && fourthButtonViewModel.getRootView().isFocused()) {
            return fourthButtonViewModel.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // Unlike getReportInfo, this returns null when no button has focus and does not fall back
        // to card data.
        DTReportInfo targetReportInfo = null;
        if (firstButtonViewModel != null && firstButtonViewModel.getRootView().isFocused()) {
            targetReportInfo = firstButtonViewModel.getDtReportInfo();
        } else if (secondButtonViewModel != null && secondButtonViewModel.getRootView().isFocused()) {
            targetReportInfo = secondButtonViewModel.getDtReportInfo();
        } else if (thirdButtonViewModel != null && thirdButtonViewModel.getRootView().isFocused()) {
            targetReportInfo = thirdButtonViewModel.getDtReportInfo();
        } else if (fourthButtonViewModel != null && fourthButtonViewModel.getRootView().isFocused()) {
            targetReportInfo = fourthButtonViewModel.getDtReportInfo();
        }
        return targetReportInfo;
    }
}
