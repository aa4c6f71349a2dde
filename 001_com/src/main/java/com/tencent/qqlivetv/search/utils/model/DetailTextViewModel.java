package com.tencent.qqlivetv.search.utils.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;

/**
 * Shows one line of a detail page's text (ButtonBindData) in the view it is given: a text view
 * shows the text (a button the main text of its item); a view group shows the square tag pictures
 * followed by the text.
 */
public class DetailTextViewModel extends TvViewModel<ButtonBindData> {
    /** The line shown now. */
    private ButtonBindData data;

    @Override
    public void onCreateView(ViewGroup parent) {
        initView((View) parent);
    }

    /** A view group given as the line's view is taken as it is (its children are the line). */
    @Override
    public void initView(ViewGroup parent) {
        initView((View) parent);
    }

    /** Binds the model to the fragment's lifecycle (the tag pictures load with it). */
    public void bindFragment(TVLifecycleOwner fragment) {
        bind(fragment);
    }

    @Override
    protected boolean onUpdateUI(ButtonBindData data) {
        this.data = data;
        View root = getRootView();
        if (root instanceof TextView) {
            ((TextView) root).setText(data == null ? null : data.getText());
            if (data != null && data.getType() == ButtonBindData.TYPE_BUTTON) {
                showButtonText();
            }
        } else if (root instanceof ViewGroup) {
            showTagLine((ViewGroup) root, data);
        }
        return true;
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
        if (data != null && data.getType() == ButtonBindData.TYPE_BUTTON) {
            showButtonText();
        }
    }

    /** A button shows its item's main text. */
    private void showButtonText() {
        View root = getRootView();
        if (!(root instanceof TextView)) {
            return;
        }
        LogoTextViewInfo info = CommonUtils2.parseViewData(LogoTextViewInfo.class, getItemInfo());
        ((TextView) root).setText(info == null ? null : info.mainText);
    }

    private void showTagLine(ViewGroup group, ButtonBindData data) {
        group.removeAllViews();
        if (data == null) {
            return;
        }
        if (data.getTags() != null) {
            for (SquareTag tag : data.getTags()) {
                if (tag == null || tag.picUrl == null || tag.picUrl.isEmpty()) {
                    continue;
                }
                ImageView image = new ImageView(group.getContext());
                int width = tag.width > 0 ? AutoDesignUtils.designpx2px(tag.width) : ViewGroup.LayoutParams.WRAP_CONTENT;
                int height = tag.height > 0 ? AutoDesignUtils.designpx2px(tag.height) : data.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.rightMargin = AutoDesignUtils.designpx2px(12);
                group.addView(image, params);
                GlideServiceHelper.getGlideService().into(this, tag.picUrl, image);
            }
        }
        if (data.getText() != null && data.getText().length() > 0) {
            TextView text = new TextView(group.getContext());
            text.setText(data.getText());
            group.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
