/*
 * Lays out the NBA VIP panel in a card-grid binding for the NbaVipPanelViewModel base. createView
 * inflates the layout and hands six of its slots to the base's create* methods. The overrides then
 * switch between a logged-in group (account, VIP pay, two asset buttons) and a logged-out group
 * (login, pay, privilege image). They fill the title or the privilege picture and cancel the image
 * load on reset. The base class decides when each hook runs.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.vipPannelInfo.NbaVipPanel;
import com.lanvenex.video.helper.GlideServiceHelper;

import androidx.databinding.DataBindingUtil;

import app.databinding.CardGridBinding;

public class VipPanelViewModel extends NbaVipPanelViewModel {
    private CardGridBinding binding;

    @Override
    public void createView(ViewGroup parent) {
        binding = (CardGridBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.nbaVipPanelLayout, parent, false);
        setRootView(binding.getRoot());

        // layoutSixth gets only an item index tag of 0 and none of the create* calls below.
        binding.layoutSixth.setTag(R.id.itemIndexTag, 0);

        createAccountPanel(binding.layoutFirst);
        createLoginButton(binding.layoutFourth);
        createNoLoginPayButton(binding.layoutFifth);
        createVipPayButton(binding.layoutSecond);
        createFirstAssetButton(binding.layoutThird);
        createSecondAssetButton(binding.layoutSeventh);
    }

    @Override
    protected int getLogoTextType() {
        return 131;
    }

    @Override
    protected void resetPanel() {
        // Cancels any pending Glide load into imageIcon, so a late result does not land after the
        // panel is reset.
        GlideServiceHelper.getGlideService().cancel(binding.imageIcon);
    }

    @Override
    protected void showEmptyPanel() {
        // Hides both groups and the icon. layoutSixth and titleText are left as they are.
        binding.layoutFirst.setVisibility(View.GONE);
        binding.layoutThird.setVisibility(View.GONE);
        binding.layoutSeventh.setVisibility(View.GONE);
        binding.layoutSecond.setVisibility(View.GONE);
        binding.layoutFifth.setVisibility(View.GONE);
        binding.layoutFourth.setVisibility(View.GONE);
        binding.imageIcon.setVisibility(View.GONE);
    }

    @Override
    protected void setLoginState(boolean isLogin) {
        // Logged in shows the account, VIP pay and both asset slots. Logged out shows the login
        // and pay buttons and the privilege image instead.
        int loginVisibility = isLogin ? View.VISIBLE : View.GONE;
        int noLoginVisibility = isLogin ? View.GONE : View.VISIBLE;
        binding.layoutFirst.setVisibility(loginVisibility);
        binding.layoutThird.setVisibility(loginVisibility);
        binding.layoutSeventh.setVisibility(loginVisibility);
        binding.layoutSecond.setVisibility(loginVisibility);
        binding.layoutFifth.setVisibility(noLoginVisibility);
        binding.layoutFourth.setVisibility(noLoginVisibility);
        binding.imageIcon.setVisibility(noLoginVisibility);
    }

    @Override
    protected void bindLoggedOutExtra(NbaVipPanel nbaVipPanel) {
        // Loads privilegePic with this presenter as the owner and delivers the drawable to
        // imageIcon.
        RequestBuilder builder = GlideServiceHelper.getGlideService().with(this).load(nbaVipPanel.privilegePic);
        GlideServiceHelper.getGlideService().into(binding.imageIcon, builder, binding.imageIcon::setImageDrawable);
    }

    @Override
    protected void bindUserInfo(NbaVipPanel loginedPanel) {
        binding.titleText.setText(loginedPanel.panelTitle);
    }
}
