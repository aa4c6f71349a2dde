/*
 * Shows the title row of a line. onBindLineInfo takes the first item of the first grid of the
 * first component of a LineInfo and passes it to updateItemInfo. updateItemInfo converts the item
 * into a TitleViewInfo and shows its title in the binding's text view, or a fixed default text
 * when the title is missing or empty. onBindData ignores its data, so the line info path is the
 * only one that sets the title.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import androidx.databinding.DataBindingUtil;

import app.databinding.TextLayoutBinding;
import app.home.layout.TvViewJceConvert;
import jq.ColorParser;

public class LineTitleViewModel extends LineDataViewModel<LineInfo> {

    private TextLayoutBinding binding;

    @Override
    public void onDataChanged(String eventName, UiType uiType, String key, String value) {
        super.onDataChanged(eventName, uiType, key, value);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.resIdUpperS, parent, false);
        onViewCreated(binding.getRoot());

    }

    @Override
    public void onBindData(LineInfo data) {

    }

    @Override
    public void onBindLineInfo(LineInfo lineInfo) {
        super.onBindLineInfo(lineInfo);
        canHandleLineInfo(lineInfo);
    }

    /**
     * Each level is checked for null and emptiness; if any level is missing, nothing is updated.
     * It returns true either way. Example: a LineInfo whose first component has an empty grid list
     * updates nothing and still returns true.
     */
    @Override
    public boolean canHandleLineInfo(LineInfo lineInfo) {
        super.canHandleLineInfo(lineInfo);
        if (lineInfo != null && lineInfo.getComponents() != null
                && lineInfo.getComponents().size() > 0) {
            if (lineInfo.getComponents().get(0) != null
                    && lineInfo.getComponents().get(0).getGrids() != null
                    && lineInfo.getComponents().get(0).getGrids().size() > 0) {
                if (lineInfo.getComponents().get(0).getGrids().get(0) != null
                        && lineInfo.getComponents().get(0).getGrids().get(0).getItems() != null
                        && lineInfo.getComponents().get(0).getGrids().get(0).getItems().size() > 0
                        && lineInfo.getComponents().get(0).getGrids().get(0).getItems().get(0) != null) {
                    updateItemInfo(lineInfo.getComponents().get(0).getGrids().get(0).getItems().get(0));
                }
            }
        }

        return true;
    }

    /**
     * The size and alpha are set on every call, so each title binding applies the same 28 design
     * sp text at 0.6 alpha.
     */
    public void bindTitle(TitleViewInfo viewInfo) {
        if (viewInfo != null && !TextUtils.isEmpty(viewInfo.title)) {
            binding.textView.setText(viewInfo.title);
        } else {
            binding.textView.setText("这是我的底线");
        }
        // The pixel unit is used because designsp2px already returns pixels.
        binding.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designsp2px(28.0f));
        ColorParser.applyAlpha(binding.textView, 0.6f);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    public void updateItemInfo(ItemInfo info) {
        super.updateItemInfo(info);
        // Converts the item with view type "" and binds the result through the callback, so the
        // title changes only once onConverted runs.
        parseViewData(info, TitleViewInfo.class, "",
                new TvViewJceConvert.ConvertCallback<TitleViewInfo>() {
                    @Override
                    public void onConverted(TitleViewInfo data, String viewType) {
                        bindTitle(data);
                    }
                });
    }

}
