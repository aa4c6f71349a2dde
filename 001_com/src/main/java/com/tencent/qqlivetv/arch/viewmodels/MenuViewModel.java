package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverPlayerCardDetailInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import app.home.layout.TvViewJceConvert;

/**
 * The menu over a list page's player: the title of the card that plays, and its play controls
 * (an icon that shows whether it plays or is paused).
 */
public class MenuViewModel extends TvViewModel<ItemInfo> {
    private TextView titleView;
    private ImageView stateView;

    /**
     * Makes the menu's views (not yet added to the parent; the page adds the root where it wants
     * it): the title on the left of the bottom bar, the play state icon beside it.
     */
    @Override
    public void initView(ViewGroup parent) {
        Context context = parent.getContext();
        AutoConstraintLayout root = new AutoConstraintLayout(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AutoDesignUtils.designpx2px(90.0f);
        bar.setPadding(padding, 0, padding, AutoDesignUtils.designpx2px(60.0f));

        stateView = new ImageView(context);
        int iconSize = AutoDesignUtils.designpx2px(56.0f);
        bar.addView(stateView, new LinearLayout.LayoutParams(iconSize, iconSize));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40.0f));
        titleView.setTextColor(DrawableGetter.getColor(R.color.white));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = AutoDesignUtils.designpx2px(16.0f);
        bar.addView(titleView, titleParams);

        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(bar, barParams);
        root.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setFocusable(true);
        initView((View) root);
    }

    @Override
    protected boolean onUpdateUI(ItemInfo data) {
        super.onUpdateUI(data);
        setItemInfo(data);
        if (titleView != null) {
            titleView.setText(getCardTitle(data));
        }
        return true;
    }

    /** The title of a player card: its cover's main text (null for other cards). */
    private static CharSequence getCardTitle(ItemInfo item) {
        if (item == null) {
            return null;
        }
        PlayerCardViewInfo viewInfo = TvViewJceConvert.convertItemInfo(PlayerCardViewInfo.class, item);
        if (viewInfo != null && viewInfo.detailInfo != null && viewInfo.detailInfo.detailType == 1) {
            CoverPlayerCardDetailInfo cover = TvViewJceConvert.convertBytes(CoverPlayerCardDetailInfo.class,
                    viewInfo.detailInfo.info);
            if (cover != null && !TextUtils.isEmpty(cover.mainText)) {
                return cover.mainText;
            }
        }
        return null;
    }

    public void showPlayingState() {
        if (stateView != null) {
            stateView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.common_icon_playing_focus_normal));
        }
    }

    /**
     * Shows the paused icon; fromUser tells a pause the user asked for from one of the player,
     * which both show the same.
     */
    public void showPausedState(boolean fromUser) {
        if (stateView != null) {
            stateView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.common_icon_play_focus_normal));
        }
    }

    public void showPlayControls() {
        if (stateView != null) {
            stateView.setVisibility(View.VISIBLE);
        }
    }

    public void hidePlayControls() {
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
    }

    /** Whether the menu takes clicks (its root is clickable then). */
    public void setClickEnabled(boolean enabled) {
        View root = getRootView();
        if (root != null) {
            root.setClickable(enabled);
        }
    }
}
