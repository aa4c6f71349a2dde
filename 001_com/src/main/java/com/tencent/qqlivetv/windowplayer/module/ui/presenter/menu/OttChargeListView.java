/*
 * Inflates the charge menu layout into a vertical linear layout, then sets up its horizontal grid
 * and title. The grid's height, spacing and side padding come from design-pixel sizes converted
 * once into static fields. The title gets the same left padding so it lines up with the first
 * item. getGridView exposes the grid so an adapter can be attached, and setMainText fills in and
 * shows the title.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.percent.PercentLinearLayout;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

public class OttChargeListView extends PercentLinearLayout {
    private static final int chargeListHeight = AutoDesignUtils.designpx2px(400.0f);
    private static final int itemSpacing = AutoDesignUtils.designpx2px(24.0f);
    private static final int sidePadding = AutoDesignUtils.designpx2px(90.0f);
    private Context context;
    private HorizontalScrollGridView gridView = null;
    private TextView mainTitle = null;

    public OttChargeListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // 1 is LinearLayout.VERTICAL, which stacks the inflated title and grid.
        setOrientation(1);
        LayoutInflater.from(this.context).inflate(R.layout.layout_media_charge_view, this, true);
        this.gridView = (HorizontalScrollGridView) findViewById(R.id.charge_list_view);
        this.gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chargeListHeight));
        this.gridView.setPadding(sidePadding, 0, sidePadding, 0);
        this.gridView.setItemSpacing(itemSpacing);
        this.gridView.setClipChildren(false);
        this.gridView.setClipToPadding(false);
        // Focus is kept across relayouts, change animations are off, and up to 10 off-screen item
        // views are cached. setHasFixedSize fits here because the grid's height is fixed at
        // chargeListHeight.
        this.gridView.setPreserveFocusAfterLayout(true);
        this.gridView.setItemAnimator(null);
        this.gridView.setItemViewCacheSize(10);
        this.gridView.setHasFixedSize(true);
        this.mainTitle = (TextView) findViewById(R.id.main_title);
        this.mainTitle.setPadding(sidePadding, 0, 0, 0);
    }

    public HorizontalGridView getGridView() {
        return this.gridView;
    }

    public void setMainText(String str) {
        // A null string leaves the title text and its visibility unchanged.
        if (this.mainTitle != null && str != null) {
            this.mainTitle.setText(str);
            this.mainTitle.setVisibility(View.VISIBLE);
        }
    }
}
