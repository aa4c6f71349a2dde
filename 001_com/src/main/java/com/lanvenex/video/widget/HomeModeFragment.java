package com.lanvenex.video.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenex.video.R;
import com.lanvenex.video.widget.multi.MultiPager;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

import ad.AppAdManager;

/**
 * The home page in a given mode, kept by HomeActivity under the tag "home_mode_fragment". It
 * works on the views the activity owns (channel pager, top menu and its mask, containers), which
 * the activity hands over with bindViews, and reports channel changes to the activity.
 */
public class HomeModeFragment extends BaseFragment {
    private static final String ARG_MODE = "mode";
    private static final String ARG_CHANNEL_ID = "channel_id";
    private static final String ARG_TAB_INDEX = "tab_index";

    private MultiPager viewPager;
    private HorizontalScrollGridView menuList;
    private TVCompatImageView menuMask;
    private FrameLayout homeContainer;
    private AutoFrameLayout backgroundContainer;
    private ChannelStatusListener channelStatusListener;
    private OnChannelSelectListener channelSelectListener;

    public static HomeModeFragment newInstance(int mode, String channelId, int tabIndex) {
        HomeModeFragment fragment = new HomeModeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putString(ARG_CHANNEL_ID, channelId);
        args.putInt(ARG_TAB_INDEX, tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public void bindViews(MultiPager viewPager, HorizontalScrollGridView menuList, TVCompatImageView menuMask,
                          FrameLayout homeContainer, AutoFrameLayout backgroundContainer) {
        this.viewPager = viewPager;
        this.menuList = menuList;
        this.menuMask = menuMask;
        this.homeContainer = homeContainer;
        this.backgroundContainer = backgroundContainer;
    }

    public void setChannelStatusListener(ChannelStatusListener listener) {
        this.channelStatusListener = listener;
    }

    public void setOnChannelSelectListener(OnChannelSelectListener listener) {
        this.channelSelectListener = listener;
    }

    /**
     * Shows the history list the activity has just inflated into the page.
     */
    public void createListView() {
        View listView = getActivity() == null ? null : getActivity().findViewById(R.id.negative_button_list);
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back from the channel content goes up to the menu first; true when it did.
     */
    public boolean handleBackPressed() {
        if (viewPager != null && viewPager.hasFocus() && menuList != null && menuList.getVisibility() == View.VISIBLE) {
            return menuList.requestFocus();
        }
        return false;
    }

    /**
     * Whether a chosen (focus) ad is ready to show on the home page now.
     */
    public boolean hasChosenAd() {
        return AppAdManager.getInstance().checkFocusAd();
    }

    /**
     * Gives the focus to the top menu, or to the channel pager when the menu is hidden.
     */
    public void requestDefaultFocus() {
        if (menuList != null && menuList.getVisibility() == View.VISIBLE && menuList.requestFocus()) {
            return;
        }
        if (viewPager != null) {
            viewPager.requestFocus();
        }
    }
}
