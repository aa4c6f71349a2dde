/*
 * Builds an alternate layout for the NBA member panel on top of NbaVipPanelViewModel. onCreateView
 * inflates one data-binding layout and hands its sub-layouts to the inherited create* helpers, and
 * the overridden hooks then switch which sub-layouts are visible. setLoginState splits them into a
 * logged-in group (first, second, third, footer) and a logged-out group (fourth, fifth, icon
 * image), and showEmptyPanel hides both groups. The binding is assigned only in onCreateView, so
 * every other hook assumes that call has already run.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.MultiLayoutBinding;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.vipPannelInfo.NbaVipPanel;
import com.lanvenex.video.helper.GlideServiceHelper;

/**
 * NBA会员面板
 */
public class NbaVipPanelViewModel2 extends NbaVipPanelViewModel {

    /**
     * Holds the inflated panel layout; it is null until onCreateView runs.
     */
    private MultiLayoutBinding binding;

    @Override
    public void onCreateView(ViewGroup parent) {
        // The layout is inflated without attaching it to parent, and attachView then adopts the
        // root view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.nbaVipPanelLayout, parent, false);
        attachView(binding.getRoot());
        // Stores index 0 on sixthLayout under the panelIndexTag key.
        binding.sixthLayout.setTag(R.id.panelIndexTag, 0);

        // Each create* helper fills one sub-layout. For example, the login and no-login pay
        // buttons go into fourthLayout and fifthLayout, which setLoginState shows only when logged
        // out.
        createAccountPanel(binding.firstLayout);
        createLoginButton(binding.fourthLayout);
        createNoLoginPayButton(binding.fifthLayout);
        createVipPayButton(binding.secondLayout);
        createFirstAssetButton(binding.thirdLayout);
        createSecondAssetButton(binding.footerLayout);
    }

    @Override
    protected int getLogoTextType() {
        // Returns the fixed logo-text type 25, which the base class uses.
        return 25;
    }

    @Override
    protected void resetPanel() {
        // Cancels any pending image load into iconImage, so a stale privilege picture cannot
        // arrive after the reset.
        GlideServiceHelper.getGlideService().cancel(binding.iconImage);
    }

    @Override
    protected void showEmptyPanel() {
        binding.firstLayout.setVisibility(View.GONE);
        binding.thirdLayout.setVisibility(View.GONE);
        binding.footerLayout.setVisibility(View.GONE);
        binding.secondLayout.setVisibility(View.GONE);
        binding.fifthLayout.setVisibility(View.GONE);
        binding.fourthLayout.setVisibility(View.GONE);
        binding.iconImage.setVisibility(View.GONE);
    }

    @Override
    protected void bindLoggedOutExtra(NbaVipPanel paneViewInfo) {
        // Builds an image request for the privilege picture, which is only shown in the logged-out
        // state.
        RequestBuilder builder = GlideServiceHelper.getGlideService().with(this).load(paneViewInfo.privilegePic);
        // The loaded drawable is delivered through setImageDrawable on iconImage.
        GlideServiceHelper.getGlideService().into(binding.iconImage, builder, binding.iconImage::setImageDrawable);
    }

    @Override
    protected void setLoginState(boolean isLogin) {
        int loginVis = isLogin ? View.VISIBLE : View.GONE;
        binding.firstLayout.setVisibility(loginVis);
        binding.thirdLayout.setVisibility(loginVis);
        binding.footerLayout.setVisibility(loginVis);
        binding.secondLayout.setVisibility(loginVis);

        // The logged-out group is always the complement of the logged-in group, so exactly one
        // group is visible after this call.
        int logoutVis = isLogin ? View.GONE : View.VISIBLE;
        binding.fifthLayout.setVisibility(logoutVis);
        binding.fourthLayout.setVisibility(logoutVis);
        binding.iconImage.setVisibility(logoutVis);
    }

    @Override
    protected void bindUserInfo(NbaVipPanel paneViewInfo) {
        binding.titleText.setText(paneViewInfo.panelTitle);
    }
}
