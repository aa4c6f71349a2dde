/*
 * Shows a CP poster child under a text label, with ItemInfo as its data type. parseData lets the
 * base class pick the item, normally the first item of a GridInfo, and then reads the label from
 * the grid's extra data. onUpdateUI writes the label and passes the item on to the child. Focus
 * changes, actions and click listeners are routed to the child.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import app.databinding.TextOverlayBinding2;

import poster3.CPPosterCalleLorViewModel;

/**
 * 今日推荐CP大卡模板适配
 */
public class RecommendTipsGridViewModel extends GenericGridViewModel<ItemInfo> {
    private TvViewModel recommendView;
    private TextOverlayBinding2 binding;
    /**
     * Default label, used whenever a grid does not supply "recommend_tips". The value is reset
     * on each grid, so a later grid without the key shows this label again.
     */
    private String recommendTips = "今日推荐";

    @Override
    public void initView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), ResourceIds2.resIdUpperM4, parent, false);
        attachView(binding.getRoot());

        // The child's root view is added to rootLayout after initView so that it appears inside
        // this layout.
        recommendView = new CPPosterCalleLorViewModel();
        recommendView.initView(binding.rootLayout);
        binding.rootLayout.addView(recommendView.getRootView());
        addChild(recommendView);
    }

    @Override
    protected Class<ItemInfo> getDataClass() {
        return ItemInfo.class;
    }

    @Override
    protected boolean onUpdateUI(ItemInfo data) {
        super.onUpdateUI(data);
        // The label from the last parseData is written before executePendingBindings pushes the
        // binding changes to the view.
        binding.textView.setText(recommendTips);
        recommendView.updateData(data);
        binding.executePendingBindings();
        return true;
    }

    /*
     * 解析传过来的 Data
     */
    @Override
    public <Data> ItemInfo parseData(Data data) {
        ItemInfo itemInfo = super.parseData(data);
        if (data instanceof GridInfo) {
            GridInfo gridInfo = (GridInfo) data;
            // This assumes extraData is non-null on every GridInfo. The text is read after
            // super.parseData, so it is already set when onUpdateUI runs.
            Value tipsValue = gridInfo.extraData.get("recommend_tips");
            if (tipsValue != null) {
                recommendTips = tipsValue.strVal;
            } else {
                recommendTips = "今日推荐";
            }
        }
        return itemInfo;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus changes are sent through dispatchFocusChange rather than super.
        dispatchFocusChange(view, hasFocus);
    }

    @Override
    public Action resolveAction() {
        // The child's action is used whenever the child's root view holds focus.
        if (recommendView.getRootView().isFocused()) {
            return recommendView.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // The same listener is set on this model and on the child, so a click on either runs one
        // handler.
        recommendView.setOnClickListener(onClickListener);
    }
}
