/*
 * Binds a line-item context. When the context's first group's first line carries fill info, it
 * records that info's client list type and calls AsyncDataUtils.notifyFocusChangeWithFlag with the
 * bound context, flag 0 and true. The view is inflated from the auto linear layout in
 * onCreateView.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.home.data.AsyncDataUtils;
import app.databinding.AutoLinearLayoutBinding;
import app.detail2.ListUtils;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;

import home.channel.LineItemContext;

public class LineFillViewModel extends LineDataViewModel<LineItemContext> {
    private AutoLinearLayoutBinding binding;
    private int clientListType;
    private LineItemContext sectionData;

    /**
     * Passes the context stored by onBindData, so it must be called after sectionData is assigned.
     */
    private void applyClientListType() {
        AsyncDataUtils.notifyFocusChangeWithFlag(this, this.sectionData, 0, true);
    }

    @Override
    public void onCreateView(ViewGroup viewGroup) {
        AutoLinearLayoutBinding autoLinearLayoutBinding = (AutoLinearLayoutBinding) DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), ResourceIds2.autoLinearLayout, viewGroup, false);
        this.binding = autoLinearLayoutBinding;
        onViewCreated(autoLinearLayoutBinding.getRoot());
    }

    @Override
    public void onBindData(LineItemContext lineItemContext) {
        super.onBindData(lineItemContext);
        this.sectionData = lineItemContext;
        // A null or empty context, section, groups list or first-group lines list leaves
        // clientListType at its previous value and skips the notification. Only index 0 of each
        // list is read.
        if (!(lineItemContext == null || lineItemContext.section == null || ListUtils.isEmpty(lineItemContext.section.groups) || ListUtils.isEmpty(lineItemContext.section.groups.get(0).lines))) {
            LineInfo lineInfo = lineItemContext.section.groups.get(0).lines.get(0);
            if (lineInfo != null) {
                LineFillInfo lineFillInfo = lineInfo.lineFillInfo;
                if (lineFillInfo != null) {
                    this.clientListType = lineFillInfo.clientListType;
                    applyClientListType();
                }
            }
        }
    }
}
