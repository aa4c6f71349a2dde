/*
 * Shows a CircleImageViewInfo as a VIP poster built from a data-binding layout, and opens a pay or
 * membership page on click. createView inflates the binding and sets a 420 by 420 design size.
 * onUpdateUI pushes the info and title and loads a fixed background image. The stop callbacks
 * clear the background and reset the poster.
 */
package app.viewmodel2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.CircleImageViewModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.VipPosterBinding;

import androidx.databinding.DataBindingUtil;

import java.net.URLEncoder;

public class VipPosterPresenter extends CircleImageViewModel {
    /**
     * Fallback action URL, used when the encoded status-bar action URL is empty or could not be
     * encoded.
     */
    private static final String vipPayUrl =
            GlobalCompileConfig.getCGIPrefix() + "/ktweb/pay/proxy/proxy_tvpay?proj=pay_v3&page=myvip&bid=31001&from=311&pkglist=888+3";

    private VipPosterBinding binding;

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.layoutVipPoster, parent, false);
        View view = binding.getRoot();
        setRootView(view);
        binding.posterView.setDesignSize(420, 420);
    }

    @Override
    public boolean onUpdateUI(CircleImageViewInfo title) {
        super.onUpdateUI(title);
        binding.setImageInfo(title);
        binding.posterView.setTitleText(title.desc);
        GlideServiceHelper.getGlideService().into(this, "https://static.example/apk/vip_icon_bg.png",
                binding.posterView.getBackgroundPicCanvas(), binding.posterView::setBackgroundPic);
        // Applies the new image info at once rather than on the next frame.
        binding.executePendingBindings();
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    @Override
    public void onClick(View view) {
        // The click is reported first. Then actionurl and evvivoConfig are packed into an
        // ActionValueMap, and action 51 is started on the top activity.
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        ActionValueMap actionValueMap = new ActionValueMap();
        String actionUrl = encodeUrl(StatusbarHelper.getInstance().getSvipActionUrl());
        String evvivoConfig = StatusbarHelper.getInstance().getSvipEvvivoConfig();
        actionValueMap.put("actionurl", TextUtils.isEmpty(actionUrl) ? vipPayUrl : actionUrl);
        actionValueMap.put("evvivoConfig", evvivoConfig);
        //支持页面跳转
        FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(), 51, actionValueMap);
    }

    /**
     * Encodes as UTF-8. Any failure, including a null input, is caught, logged and yields null,
     * which the caller treats as empty and so uses vipPayUrl.
     */
    private String encodeUrl(String url) {
        String resultUrl = null;
        try {
            resultUrl = URLEncoder.encode(url, "UTF-8");
        } catch (Throwable e) {
            TVCommonLog.e("VipPosterViewModel", "format url " + url + " error . " + e.getMessage());
        }
        return resultUrl;
    }


    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        // Drops the loaded background when the lifecycle stops; onStop2 separately resets the
        // whole poster view.
        binding.posterView.setBackgroundPic(null);
    }

    @Override
    public void onStop2() {
        super.onStop2();
        binding.posterView.reset();
    }
}
