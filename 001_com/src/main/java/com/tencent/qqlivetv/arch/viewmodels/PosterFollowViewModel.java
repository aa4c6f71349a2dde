/*
 * Shows a poster next to a generated follow button. The poster child receives the incoming
 * ItemInfo unchanged. The button child receives an ItemInfo built from it: a logo-text view
 * labelled with the follow text, an action carrying the item's variety cid, and a copy of the
 * report data with item_idx shifted by one. Both children are created in onCreateView, and every
 * other method except updateItemInfo uses them without a null check, so onCreateView must run
 * first.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.ThreeLayoutBinding;
import app.viewmodel2.LogoTextCurveW260H72Model;
import poster3.PosterTextOnPicPresenter;
import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PosterFollowViewModel extends CssViewModel<PosterViewInfo> {
    private ThreeLayoutBinding binding;
    private PosterTextOnPicPresenter primaryItemView;
    private LogoTextCurveW260H72Model secondaryItemView;

    /**
     * Derives the follow button's ItemInfo from the poster's. A null origin still produces an
     * item, but with an empty cid, no style id and no report info.
     */
    private ItemInfo buildFollowItemInfo(ItemInfo originItemInfo) {
        String variety = "";
        // The cid is read from the extraData entry "ha_variety_cid"; if that entry is missing, the
        // default above is kept.
        if (originItemInfo != null && originItemInfo.extraData != null && originItemInfo.extraData.get("ha_variety_cid") != null) {
            variety = originItemInfo.extraData.get("ha_variety_cid").strVal;
        }

        final ItemInfo itemInfo = new ItemInfo();
        final LogoTextViewInfo data = new LogoTextViewInfo();
        data.mainText = "关注";
        data.logoTextType = 1;

        // This View is the data class imported here, not android.view.View, which is why the
        // Android type is written fully qualified further down.
        View view = new View();
        itemInfo.view = view;

        view.viewType = 114;
        view.subViewType = 1;

        if (originItemInfo != null && originItemInfo.view != null) {
            // Copying the poster's style id gives the button the same style.
            view.style_id = originItemInfo.view.style_id;
        }

        SafeJceCommonConvertor<LogoTextViewInfo> convertor = new SafeJceCommonConvertor<>(LogoTextViewInfo.class);
        // The LogoTextViewInfo is serialized to bytes and stored as the view's viewData.
        itemInfo.view.viewData = convertor.toBytes(data);


        final Action action = new Action();
        action.actionId = 73;

        Map<String, Value> actionParams = new HashMap<String, Value>();
        Value actionParamCid = new Value();
        actionParamCid.valueType = 3;//string
        actionParamCid.strVal = variety;
        actionParams.put("cid", actionParamCid);
        action.setActionArgs(actionParams);

        itemInfo.action = action;

        // Report data is copied into a new map, so changes made here leave the poster's report
        // info untouched; empty keys are dropped.
        if (originItemInfo != null && originItemInfo.reportInfo != null && originItemInfo.reportInfo.reportData != null) {
            itemInfo.reportInfo = new ReportInfo();
            itemInfo.reportInfo.mustReport = originItemInfo.reportInfo.mustReport;
            itemInfo.reportInfo.reportData = new HashMap<>(originItemInfo.reportInfo.reportData.size());
            for (String key : originItemInfo.reportInfo.reportData.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                final String value = originItemInfo.reportInfo.reportData.get(key);
                // item_idx is raised by one, so "3" becomes "4". A value that does not parse as an
                // int, null included, is left out of the copy because of the continue after the
                // catch.
                if (TextUtils.equals("item_idx", key)) {
                    try {
                        final int index = Integer.parseInt(value) + 1;
                        itemInfo.reportInfo.reportData.put(key, index + "");
                    } catch (NumberFormatException e) {

                    }
                    continue;
                }
                itemInfo.reportInfo.reportData.put(key, value);
            }
        }

        TVCommonLog.isDebug();
        return itemInfo;
    }

    @Override
    public ReportInfo getReportInfo() {
        // Focus decides which child reports. The poster is checked before the button, and the
        // parent's info is used when neither is focused.
        if (primaryItemView.getRootView().isFocused()) {
            return primaryItemView.getReportInfo();
        }
        if (secondaryItemView.getRootView().isFocused()) {
            return secondaryItemView.getReportInfo();
        }
        return super.getReportInfo();
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        final ArrayList<ReportInfo> reportList = new ArrayList<>();

        // Poster report info is added first, then the button's; null entries are skipped.
        if (primaryItemView.getReportInfo() != null) {
            reportList.add(primaryItemView.getReportInfo());
        }

        if (secondaryItemView.getReportInfo() != null) {
            reportList.add(secondaryItemView.getReportInfo());
        }

        return reportList;
    }

    @Override
    public void onDataChanged(String title, UiType uiType, String moduleId, String jsonData) {
        // Data change notices go to the parent first and then to both children.
        super.onDataChanged(title, uiType, moduleId, jsonData);
        primaryItemView.onDataChanged(title, uiType, moduleId, jsonData);
        secondaryItemView.onDataChanged(title, uiType, moduleId, jsonData);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, com.lanvenex.video.ResourceIds2.threeLayout, parent, false);
        attachView(binding.getRoot());

        // The poster goes into layoutThree and the button into layoutOne. Each child inflates
        // against its own container before its root view is added there.
        primaryItemView = new PosterTextOnPicPresenter();
        primaryItemView.onCreateView(binding.layoutThree);
        binding.layoutThree.addView(primaryItemView.getRootView());

        secondaryItemView = new LogoTextCurveW260H72Model();
        secondaryItemView.onCreateView(binding.layoutOne);
        binding.layoutOne.addView(secondaryItemView.getRootView());
    }

    @Override
    public void onFocusChange(android.view.View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        // Both children are bound to the same lifecycle owner after the parent.
        super.onAttachLifecycle(owner);
        primaryItemView.bind(owner);
        secondaryItemView.bind(owner);
    }

    @Override
    public Action resolveAction() {
        if (primaryItemView.getRootView().isFocused()) {
            return primaryItemView.resolveAction();
        }

        if (secondaryItemView.getRootView().isFocused()) {
            return secondaryItemView.resolveAction();
        }

        return super.resolveAction();
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
        // Only this method checks the children for null, so it may run before onCreateView; in
        // that case only the parent records the item.
        if (primaryItemView != null) {
            primaryItemView.updateItemInfo(itemInfo);
        }

        if (secondaryItemView != null) {
            // A fresh follow item is built on every update, so the cid and report data always
            // match the current poster item.
            final ItemInfo followItemInfo = buildFollowItemInfo(itemInfo);
            secondaryItemView.updateItemInfo(followItemInfo);
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        // Children are detached before the parent, the reverse of onAttachLifecycle.
        primaryItemView.unbind(owner);
        secondaryItemView.unbind(owner);
        super.onDetachLifecycle(owner);
    }

    @Override
    public void setOnClickListener(android.view.View.OnClickListener listener) {
        // Parent and both children share one listener; resolveAction and getItemInfo then use
        // focus to tell which child was clicked.
        super.setOnClickListener(listener);
        primaryItemView.setOnClickListener(listener);
        secondaryItemView.setOnClickListener(listener);
    }

    @Override
    public ItemInfo getItemInfo() {
        // Returns the focused child's item, so when the follow button has focus the caller gets
        // the generated follow item rather than the poster's.
        if (primaryItemView.getRootView().isFocused()) {
            return primaryItemView.getItemInfo();
        }
        if (secondaryItemView.getRootView().isFocused()) {
            return secondaryItemView.getItemInfo();
        }
        return super.getItemInfo();
    }
}
