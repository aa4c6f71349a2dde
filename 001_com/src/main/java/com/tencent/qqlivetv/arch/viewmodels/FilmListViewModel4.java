/*
 * Supplies a concrete film-list card layout to its parent class. It inflates a data-binding layout
 * and maps its header, footer, scroll grid and container views to the parent's button, background,
 * grid and header hooks, creating a second background view model on demand. After the parent
 * update, it sets grid spacing, measures the background title and subtitle in screen pixels, and
 * places the button view's right margin beside that text. inflateBinding must run before any view
 * getter, since each one reads binding8.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

import app.databinding.HiveScrollBinding;

/**
 * @see FilmListViewModel5
 */
public class FilmListViewModel4 extends FilmListViewModel5 {

    /**
     * Reused for every measurement; its text size is reset on each call, so results do not depend
     * on call order.
     */
    private final Paint textPaint = new Paint();

    private HiveScrollBinding binding8;

    @Override
    protected void ensureBackgroundViewModel() {
        // Created once and reused by every later update.
        if (backgroundViewModel == null) {
            backgroundViewModel = new FilmListBackgroundViewModel2();
        }
    }

    @Override
    protected HiveView getButtonView() {
        return binding8.headerView;
    }

    @Override
    protected HiveView getBackgroundView() {
        return binding8.footerView;
    }

    @Override
    protected ClippingHorizontalScrollGridView getGridView() {
        return binding8.scrollGrid;
    }

    @Override
    protected View getHeaderView() {
        return binding8.containerLayout;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds2.resIdUpperA4;
    }

    @Override
    protected void inflateBinding(ViewGroup parent) {
        // Inflated without attaching to parent, since attachToRoot is false.
        binding8 = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                getLayoutId(), parent, false);
    }

    @Override
    protected boolean onUpdateUI(FilmListViewInfo data) {
        boolean updated = super.onUpdateUI(data);
        getGridView().setItemSpacing(AutoDesignUtils.designpx2px(16f));
        int backgroundTitleWidth = 0;
        int backgroundSubTitleWidth = 0;
        if (data.background != null) {
            backgroundTitleWidth = measureTextWidth(data.background.title, 36);
            backgroundSubTitleWidth = measureTextWidth(data.background.subTitle, 28);
        }
        // Width of the wider line: a 900 px title and a 700 px subtitle give 900.
        int textWidth = Math.max(backgroundTitleWidth, backgroundSubTitleWidth);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getButtonView().getLayoutParams();
        // Both sides are screen pixels. Text wider than 1308 design px caps the text width and
        // gives the button a fixed 44 design px margin.
        if (textWidth > AutoDesignUtils.designpx2px(1308)) {
            backgroundViewModel.getComponent().setTextWidth(1308);
            mlp.rightMargin = AutoDesignUtils.designpx2px(44);
        } else {
            // textWidth is in screen px and 1352 is converted to screen px, so the units agree.
            mlp.rightMargin = AutoDesignUtils.designpx2px(1352) - textWidth;
        }
        if (data.background != null) {
            backgroundViewModel.getComponent().setSubtitle(data.background.subTitle);
        }
        backgroundViewModel.getComponent().setTitleSize(36);
        return updated;
    }

    /**
     * Returns 0 for null or empty text; otherwise the width in screen pixels at the given size in
     * design sp.
     */
    private int measureTextWidth(String text, int textSize) {
        int width = 0;
        if (!TextUtils.isEmpty(text)) {
            textPaint.setTextSize(AutoDesignUtils.designsp2px(textSize));
            width = (int) textPaint.measureText(text);
        }
        return width;
    }
}
