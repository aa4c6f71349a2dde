/*
 * Film-list grid row whose views come from a HiveScrollBinding and whose background is drawn by
 * FilmListBackgroundViewModel2. inflateBinding must fill binding5 before any view getter runs. On
 * each UI update the row sets item spacing and sizes the header's right margin from the measured
 * title and subtitle width. It also passes badge text and progress to the background model.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.GridInfoUtils;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

import app.databinding.HiveScrollBinding;

public class GridFilmListViewModel2 extends GridFilmListViewModel4 {
    /**
     * Null until inflateBinding runs; every view getter reads from it.
     */
    private HiveScrollBinding binding5;

    @Override
    protected void initBackgroundModel() {
        // Created only once, so later calls keep the same background model.
        if (backgroundModel == null) backgroundModel = new FilmListBackgroundViewModel2();
    }

    @Override
    protected HiveView getOptionalHiveView() {
        return binding5.headerView;
    }

    @Override
    protected HiveView getMainHiveView() {
        return binding5.footerView;
    }

    @Override
    protected ClippingHorizontalScrollGridView getGridView() {
        return binding5.scrollGrid;
    }

    @Override
    protected View getEmptyView() {
        return binding5.containerLayout;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds2.gridFilmListLayout;
    }

    @Override
    protected void inflateBinding(ViewGroup parent) {
        binding5 = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
    }

    @Override
    public void onBeforeBind() {
        // The log tag is set again before each bind.
        TAG = "GridFilmListW1600H532ViewModel";
    }

    @Override
    protected boolean onUpdateUI(GridInfo info) {
        // The parent's result is returned unchanged once the extra layout is applied.
        boolean ret = super.onUpdateUI(info);

        ClippingHorizontalScrollGridView gridView = getGridView();
        gridView.setItemSpacing(AutoDesignUtils.designpx2px(16F));

        FilmListBackgroundInfo background = GridInfoUtils.getBackground(info);
        // Without a background both widths stay 0, so the margin becomes the full 1352 design px.
        int titleWidth = 0;
        int subTitleWidth = 0;
        if (background != null) {
            // The title is measured with 36 as the size argument and the subtitle with 28; the
            // wider of the two decides the margin.
            titleWidth = DesignUIUtils.measureTextWidth(background.title, 36);
            subTitleWidth = DesignUIUtils.measureTextWidth(background.subTitle, 28);
        }
        int textWidth = Math.max(titleWidth, subTitleWidth);

        // The header's layout params must be MarginLayoutParams, or the cast throws.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getOptionalHiveView().getLayoutParams();
        // When the text is wider than 1308, the margin is fixed at 44; otherwise the margin is
        // 1352 minus the width. For example, a width of 1000 gives 1352 − 1000 = 352 design px
        // before conversion.
        if (textWidth > 1308) {
            // Only in the wide-text case is the corner style set, with 1308.
            backgroundModel.setCornerStyle(1308);
            layoutParams.rightMargin = AutoDesignUtils.designpx2px(44F);
        } else
            layoutParams.rightMargin = AutoDesignUtils.designpx2px(1352F - textWidth);

        if (background != null) {
            // Without a background, the badge text is left unchanged.
            backgroundModel.setBadgeText(background.subTitle);
        }

         // Progress is set to 36 on every update, whether or not a background exists.
         backgroundModel.setProgress(36);


        return ret;
    }
}
