/*
 * Fills a header panel with an anchor icon, a "name | title" line and a second info line, either
 * from live-stream data or from e-commerce data. Child views are looked up in onFinishInflate, so
 * binding must come after inflation. Both bind methods end in showInfoPanel, which attaches
 * info-panel report parameters to the root view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class PersonalLiveMenuTopView extends AutoConstraintLayout {
    private static final int iconSize = AutoDesignUtils.designpx2px(32.0f);
    private NetworkImageView anchorIcon;
    private TextView hotAndGameView;
    private TextView titleView;

    public PersonalLiveMenuTopView(Context context) {
        super(context);
    }

    public PersonalLiveMenuTopView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PersonalLiveMenuTopView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields stay null until this runs, so calling a bind method earlier would throw a
        // NullPointerException.
        this.anchorIcon = (NetworkImageView) findViewById(R.id.anchor_icon);
        this.titleView = (TextView) findViewById(R.id.title);
        this.hotAndGameView = (TextView) findViewById(R.id.hot_and_game_name);
        // Selecting the title lets a marquee ellipsize setting from the layout scroll it.
        this.titleView.setSelected(true);
    }

    public void bindLiveInfo(LiveInfoEvent liveInfoEvent) {
        this.anchorIcon.setImageUrl(liveInfoEvent.anchorIconUrl);
        // For example, anchor "A" and title "B" give "A | B".
        this.titleView.setText(liveInfoEvent.anchorName + " | " + liveInfoEvent.liveTitle);
        // A hot value of "0" is not shown
        if (TextUtils.equals(liveInfoEvent.hotValue, "0")) {
            // Any other hotValue gets the "hot | game" form with the icon, for example "1200" and
            // "Chess" give "1200 | Chess".
            this.hotAndGameView.setText(liveInfoEvent.gameName);
            // The icon is cleared here in case an earlier bind on this view had set it.
            this.hotAndGameView.setCompoundDrawables(null, null, null, null);
        } else {
            this.hotAndGameView.setText(liveInfoEvent.hotValue + " | " + liveInfoEvent.gameName);
            Drawable drawable = DrawableGetter.getDrawable(R.drawable.personal_live_hot_icon);
            int i = iconSize;
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first; here
            // they make a square of iconSize.
            drawable.setBounds(0, 0, i, i);
            this.hotAndGameView.setCompoundDrawables(drawable, null, null, null);
        }
        showInfoPanel();
    }

    public void bindEcommerceInfo(EcommerceItem ecommerceItem) {
        this.anchorIcon.setImageUrl(ecommerceItem.anchorIconUrl);
        this.titleView.setText(ecommerceItem.anchorName + " | " + ecommerceItem.liveTitle);
        // The watch count is formatted into the watch_number string, and the hot icon is removed
        // in case a live bind had added it.
        this.hotAndGameView.setText(getResources().getString(R.string.watch_number, ecommerceItem.watchCount));
        this.hotAndGameView.setCompoundDrawables(null, null, null, null);
        showInfoPanel();
    }

    /**
     * Tags the root view with element id "info_panel" and applies parameters built from the same
     * ReportParams twice: once under that id and once without it.
     */
    public void showInfoPanel() {
        ReportParams reportParams = new ReportParams("player_info_panel", "信息面板");
        ReportHelper.setElementId(getRootView(), "info_panel");
        ReportHelper.setElementParams(getRootView(), "info_panel", ReportHelper.buildParams(reportParams, null, false));
        ReportHelper.setElementParams(getRootView(), ReportHelper.buildParams(reportParams, null, false));
    }
}
