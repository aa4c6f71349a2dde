/*
 * Shows a LogoTextViewInfo through data binding as a tile with title, subtitle, corner and badge
 * images and an optional logo background picture. Focus changes the text colour, raises subtitle
 * alpha from 0.4 to 1.0, swaps the corner image for the badge image, shows logoImage and turns the
 * title into a marquee. For voice control, the main text is returned as the search text and title,
 * and queryText starts the tile's resolved action.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.LogoTextViewBinding;
import jq.ColorParser;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;

public class LogoTextViewModel extends AbstractPosterViewModel {
    private LogoTextViewBinding binding;

    /**
     * Title and subtitle share the same focused or normal colour, and the subtitle is also faded
     * to 40% alpha when not focused.
     */
    private void updateTextColor(boolean focus) {
        binding.titleText.setTextColor(DrawableGetter.getColor(focus ? ResourceIds.colorTextFocused : ResourceIds.colorTextNormal));
        binding.subtitleText.setTextColor(DrawableGetter.getColor(focus ? ResourceIds.colorTextFocused : ResourceIds.colorTextNormal));
        ColorParser.setAlpha(binding.subtitleText, focus ? 1.0f : 0.4f);
    }

    private void updateLogoVisibility(LogoTextViewInfo info, boolean focus) {
        if (info == null) return;
        // A bound info with an empty logoPic hides both images; in any other case, including no
        // bound info, focus chooses between the corner image and the badge image.
        if (binding.getLogoInfo() != null && TextUtils.isEmpty(binding.getLogoInfo().logoPic)) {
            binding.cornerImage.setVisibility(View.GONE);
            binding.badgeImage.setVisibility(View.GONE);
        } else {
            //未获焦logo图标，获焦副标题图标
            binding.cornerImage.setVisibility(focus ? View.GONE : View.VISIBLE);
            binding.badgeImage.setVisibility(focus ? View.VISIBLE : View.GONE);
        }
        // The subtitle size binding gets View.GONE when there is no logo background; otherwise the
        // picture is loaded into iconImage and the binding gets View.VISIBLE.
        if (TextUtils.isEmpty(info.logoBgPic)) {
            binding.setSubtitleSize(View.GONE);
        } else {
            GlideServiceHelper.getGlideService().into(this, info.logoBgPic,
                    binding.iconImage);
            binding.setSubtitleSize(View.VISIBLE);
        }
    }

    /**
     * Highlight requests are ignored.
     */
    @Override
    public void setHighlight(boolean positive) {
    }

    /**
     * Returns the bound main text, or an empty string before any data is bound.
     */
    @Override
    public String getVoiceSearchText() {
        if (binding.getLogoInfo() != null) {
            return binding.getLogoInfo().mainText;
        }
        return "";
    }

    @Override
    public String getTitle2() {
        if (binding.getLogoInfo() != null) {
            return binding.getLogoInfo().mainText;
        }
        return "";
    }

    /**
     * The subtitle starts hidden and at 40% alpha, which matches the unfocused look that
     * onFocusChange sets later.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.layoutLogoTextView, parent, false);
        binding.setSubtitleSize(View.GONE);
        attachView(binding.getRoot());
        ColorParser.setAlpha(binding.subtitleText, 0.4f);
    }

    /**
     * The info is stored on the binding first because updateLogoVisibility reads it from there;
     * the root view's current focus is used so that rebinding a focused tile keeps the focused
     * images. executePendingBindings applies the change at once rather than on the next frame.
     */
    @Override
    protected boolean applyDataInternal(LogoTextViewInfo data) {
        super.applyDataInternal(data);
        binding.setLogoInfo(data);
        updateLogoVisibility(data, getRootView().isFocused());
        binding.executePendingBindings();
        return true;
    }

    /**
     * Each value only sets a binding variable; the layout decides how it is applied.
     */
    public void setPadding(int badgeSize, int titleSize, int logoHeight, final int subTitleHeight) {
        binding.setBadgeSize(badgeSize);
        binding.setTitleSize(titleSize);
        binding.setLogoHeight(logoHeight);
        binding.setSubtitleSize(subTitleHeight);
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }

    /**
     * Returns an empty string once it has started an action with a non-zero id on the top
     * activity, and null when there is no usable action.
     */
    @Override
    public String queryText(String utterance) {
        Action info = resolveAction();
        if (info != null && info.actionId != 0) {
            TVCommonLog.i("HistoryItemResizableViewModel", "onVoiceExecute command=" + utterance);
            FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(),
                    info.actionId, CommonUtils2.toActionValueMap(info));
            return "";
        }
        return null;
    }

    /**
     * When focused, the title scrolls as a marquee without limit (-1); when not focused, it is cut
     * with an ending ellipsis and limited to 8 ems.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        updateLogoVisibility(binding.getLogoInfo(), hasFocus);
        updateTextColor(hasFocus);
        binding.logoImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        if (hasFocus) {
            binding.titleText.setMarqueeRepeatLimit(-1);
            binding.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            binding.titleText.setEllipsize(TextUtils.TruncateAt.END);
            binding.titleText.setMaxEms(8);
        }
    }
}
