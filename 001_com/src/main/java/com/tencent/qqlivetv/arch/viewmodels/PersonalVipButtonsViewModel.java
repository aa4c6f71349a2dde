/*
 * Shows up to three VIP panel buttons in a horizontal grid that arrives as the root view through
 * initView. onUpdateUI takes the button list from the login provider's account data, trims it to
 * three and gives it to VipButtonAdapter. The adapter maps each button to ButtonData for a
 * VipPanelButtonViewModel3 and registers exposure reporting. ButtonFocusListener records the
 * focused adapter position, and resolveAction, getReportInfo and getDtReportInfo answer for that
 * button, falling back to the base class when no item is found. The grid gets the adapter when a
 * lifecycle attaches and loses it on detach.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.EmptyViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZo;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import app.adapter.NoOpViewListener;
import app.adapter.ViewListener;

import app.ui.BaseListAdapter;

import model.ButtonData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalVipButtonsViewModel extends BaseCardViewModel<EmptyViewInfo> {

    /**
     * Adapter that maps each VipPanelButton to a ButtonData drawn by a VipPanelButtonViewModel3.
     */
    private static final class VipButtonAdapter extends BaseListAdapter<VipPanelButton> {

        @Override
        protected Object mapItem(VipPanelButton data) {
            // Every button gets the fixed 240x180 label-button type; the third title becomes the
            // footer, the upper text the tag and the highlight value the layout style.
            ButtonData bd = new ButtonData();
            bd.textIconType = TextIconType.TIT_LABEL_BUTTON_240X180;
            bd.title = data.title;
            bd.subTitle = data.subTitle;
            bd.footer = data.thirdTitle;
            bd.posterUrl = data.background;
            // 焦点态默认背景为常态背景
            bd.posterMaskUrl = TextUtils.isEmpty(data.backgroundFocus) ? data.background : data.backgroundFocus;
            bd.tag = data.upperText;
            bd.layoutStyle = data.highlight;
            return bd;
        }

        /**
         * Returns 1 when there are at most two buttons and 0 otherwise; e.g. 2 items give 1, 3
         * items give 0. The value is passed to each VipPanelButtonViewModel3 as its focus index.
         */
        public int getSpanSize() {
            int count = getItemCount();
            if (count <= 2) {
                return 1;
            }
            return 0;
        }

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type yields the same holder, whose view model creates its view
            // immediately.
            VipPanelButtonViewModel3 component = new VipPanelButtonViewModel3();
            component.createView(parent);
            return new ComponentViewHolder(component);
        }

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            // After the base bind, registers exposure reporting on the button's root view with the
            // eid taken from reportData; an eid equal to activity also sets a click parameter with
            // the value 702.
            super.onBindViewHolder(holder, position, payloads);
            VipPanelButton item = getItem(position);
            View view = holder.getViewModel().getRootView();
            if (item != null && view != null) {
                DTReportInfo dtReportInfo = item.dtReportInfo;
                if (dtReportInfo != null
                    && dtReportInfo.reportData != null) {
                    Map<String, String> reportData = dtReportInfo.reportData;
                    String eid = reportData.get("eid");
                    DatongReportHelper.reportWithData(view, eid, dtReportInfo.reportData);
                    //设置pay_source字段
                    if (dtReportInfo.reportData != null && TextUtils.equals(eid, "activity")) {
                        DatongReportHelper.reportClickWithParam(view, "act_pay_source_1", 702);
                    }
                }
                ItemViewModel viewModel = holder.getViewModel();
                if (viewModel instanceof VipPanelButtonViewModel3) {
                    ((VipPanelButtonViewModel3) viewModel).setFocusIndex(getSpanSize());
                }
            }
        }
    }

    /**
     * An inner class because it writes focusedPosition and reads gridView and clickListener of the
     * enclosing model.
     */
    private class ButtonFocusListener extends NoOpViewListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // Focus loss is ignored, so focusedPosition keeps the last focused position after
                // focus leaves the grid.
                RecyclerView.ViewHolder holder = gridView.getChildViewHolder(view);
                if (holder != null) {
                    focusedPosition = holder.getAdapterPosition();
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Passes the click to the event collector first, then forwards it to the listener
            // given to setOnClickListener.
            EventCollector.getInstance().onViewClicked(view);
            // Read once into a local, so the null check and the call use the same listener.
            View.OnClickListener listener = clickListener;
            if (listener != null) {
                listener.onClick(view);
            }
        }


        @Override
        public boolean onLongClick(View view) {
            // Long clicks, key events and hover events are not consumed, so they go on to default
            // handling.
            return false;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onHover(View view, MotionEvent event) {
            return false;
        }
    }


    /**
     * One adapter and one listener live as long as this model and are reconnected across lifecycle
     * changes.
     */
    private final BaseListAdapter<VipPanelButton> buttonAdapter = new VipButtonAdapter();
    private final ViewListener focusListener = new ButtonFocusListener();
    /**
     * Adapter position of the last button to gain focus; -1 until any button has been focused.
     */
    public int focusedPosition = -1;
    public HorizontalScrollGridView gridView;
    public View.OnClickListener clickListener;

    /**
     * Builds nothing here: the root view is supplied from outside through initView.
     */
    @Override
    public void createView(ViewGroup parent) {
    }

    @Override
    public ReportInfo getReportInfo() {
        // Uses the focused button's report info when focusedPosition maps to an item, otherwise
        // the base class value.
        VipPanelButton button = buttonAdapter.getItem(focusedPosition);
        if (button != null) {
            return button.getReportInfo();
        }
        return super.getReportInfo();
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // Collects report info for each non-null item in adapter order; null items are skipped, so
        // the list can be shorter than the item count.
        ArrayList<ReportInfo> list = new ArrayList<>();
        final int count = buttonAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (buttonAdapter.getItem(i) != null){
                list.add(buttonAdapter.getItem(i).getReportInfo());
            }
        }
        return list;
    }

    @Override
    public Boolean isReportEnabled() {
        // Returns false for the card itself; per-button exposure is registered by the adapter on
        // each bind.
        return false;
    }

    @Override
    protected Class<EmptyViewInfo> getDataClass() {
        return EmptyViewInfo.class;
    }

    @Override
    public void initView(View rootView) {
        // When the root isn't a HorizontalScrollGridView, castIfInstance gives null; after
        // onViewCreated the assertion logs it and setup stops, so no focus listener is added and
        // no adapter will be set.
        attachView(rootView);
        gridView = CommonUtils2.castIfInstance(rootView, HorizontalScrollGridView.class);
        onViewCreated(gridView);
        if (DevAssertion.mustNot(gridView == null)) {
            TVCommonLog.e("PersonalVipButtonsViewModel", "initRootView: Invalid Root View");
            return;
        }
        ((GridLayoutManager)(gridView.getLayoutManager())).setSmoothScrollEnabled(true, true);
        ((GridLayoutManager)(gridView.getLayoutManager())).setChildrenFocusable(true, true);

        // FOCUS_AFTER_DESCENDANTS lets the buttons take focus before the grid itself; a null item
        // animator turns off item change animations.
        gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        gridView.setItemAnimator(null);
        gridView.setFocusScrollStrategy(1);
        // Focus and click handling for every button goes through this one listener.
        buttonAdapter.addListener(focusListener);
    }

    @Override
    protected boolean onUpdateUI(EmptyViewInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        // Button data comes from the current login provider rather than from itemInfo; a missing
        // panel or an empty list returns false and leaves the adapter's earlier items in place.
        CyneZo cyneZo = UserAccountInfoServer.getInstance().getLoginProvider().getCyneZo();
        if (cyneZo == null) {
            TVCommonLog.e("PersonalVipButtonsViewModel", "try update vip button panel but panel info is empty");
            return false;
        }
        List<VipPanelButton> vipButtons = cyneZo.getVipButtons();
        if (vipButtons == null || vipButtons.isEmpty()) {
            TVCommonLog.e("PersonalVipButtonsViewModel", "try update vip button panel but button list is empty");
            return false;
        }
        // Caps the list at three; five buttons, for example, keep indices 0 to 2. subList returns
        // a view backed by the provider's list, not a copy.
        if (vipButtons.size() > 3) {
            vipButtons = vipButtons.subList(0, 3);
        }
        buttonAdapter.setItems(vipButtons);
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Registers the adapter for events on each lifecycle state update; onStop2 removes that
        // registration.
        addEventListener(buttonAdapter);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // The adapter follows the same lifecycle owner as this model.
        buttonAdapter.attachLifecycle(owner);
        setRecycleModel(null);
        // Sets the adapter only if the grid has none, so repeated attaches don't reset the list;
        // if initView never produced a grid, nothing is shown.
        if (gridView != null && gridView.getAdapter() == null) {
            gridView.setAdapter(buttonAdapter);
        }
    }

    @Override
    @SuppressLint("NetworkClearLack")
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        if (buttonAdapter != null && owner != null) {
            // Clears the adapter's owner only when an owner was passed; removing the grid's
            // adapter lets the next attach set it again.
            buttonAdapter.setLifecycleOwner(null);
        }
        if (gridView != null) {
            gridView.setAdapter(null);
        }
    }

    @Override
    public Action resolveAction() {
        // Returns the focused button's action, so a click resolves to the button under focus
        // instead of the card as a whole.
        VipPanelButton button = buttonAdapter.getItem(focusedPosition);
        if (button != null) {
            return button.getAction();
        }
        return super.resolveAction();
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        VipPanelButton button = buttonAdapter.getItem(focusedPosition);
        if (button != null) {
            return button.getDtReportInfo();
        }
        return super.getDtReportInfo();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // Kept so ButtonFocusListener.onClick can forward each button click to it.
        clickListener = listener;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Undoes the event registration made in updateLifecycleState and releases the grid's
        // recycled view pool.
        removeEventListener(buttonAdapter);
        if (gridView != null) {
            gridView.setRecycledViewPool(null);
        }
    }
}
