/*
 * Renders a logo tile in a circle-poster layout with a background picture, a logo, a button label
 * and an optional tag picture. An "isColorfulPic" value in the item's extra data decides whether
 * the logo goes into the circular view or into a plain image view. Focus changes restyle the
 * button text and set its colour.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.CirclePosterBinding;
import app.cardstyle.ImageCard;

import java.util.Map;

public class LogoTextViewModel15 extends LogoTextViewModel5 {

    /**
     * Set in createView; onUpdateUI and onFocusChange both depend on it.
     */
    private CirclePosterBinding binding;

    @Override
    public ImageCard createCssData() {
        return new ImageCard();
    }

    @Override
    public void createView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.logoTextLayout,
                parent, false);
        // Focus scaling is turned off for this tile.
        setFocusScaleEnabled(false);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo data) {
        // The parent's result is ignored; this method always returns true.
        super.onUpdateUI(data);
        binding.setLogoInfo(data);

        ItemInfo itemInfo = getItemInfo();
        // Stays 0 when item info, extra data or the key is missing, which picks the circular view.
        // A value of 1 picks networkTwo instead.
        long isColorfulPic = 0;
        if (itemInfo != null) {
            Map<String, Value> extraData = itemInfo.extraData;
            if (extraData != null) {
                Value value = extraData.get("isColorfulPic");
                if (value != null)
                    isColorfulPic = value.getIntVal();
            }
        }
        binding.networkOne.setImageUrl(data.logoBgPic);
        if (isColorfulPic == 0) {
            binding.networkTwo.setVisibility(View.GONE);
            binding.circleImage.setVisibility(View.VISIBLE);
            binding.circleImage.setImageUrl(data.logoPic);
        } else {
            binding.circleImage.setVisibility(View.GONE);
            binding.networkTwo.setVisibility(View.VISIBLE);
            binding.networkTwo.setImageUrl(data.logoPic);
        }
        // A null or empty btnText falls back to the default string resource.
        binding.textOne.setText(TextUtils.isEmpty(data.btnText) ? ApplicationConfig.getAppContext().getString(R.string.logoTextDefaultButton) : data.btnText);
        // If there is no tag picture, networkThree is cleared.
        if (data.textTag != null && !TextUtils.isEmpty(data.textTag.picUrl)) {
            binding.networkThree.setImageUrl(data.textTag.picUrl);
        } else {
            binding.networkThree.resetDefault();
        }
        // Applies the setLogoInfo binding now instead of on the next frame.
        binding.executePendingBindings();
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // State flag 5 chooses applyFocusState; otherwise setFocusedState is used.
        if (!getStateFlag(5)) {
            setFocusedState(binding.textOne, hasFocus);
        } else {
            applyFocusState(binding.textOne, hasFocus);
        }
        // The colour is set after the focus-state call, so it is the colour the text ends with.
        final int colorId = hasFocus ? ResourceIds.colorFocused :
                ResourceIds.colorNormal;

        binding.textOne.setTextColor(getRootView().getResources().getColor(colorId));
    }


    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }
}
