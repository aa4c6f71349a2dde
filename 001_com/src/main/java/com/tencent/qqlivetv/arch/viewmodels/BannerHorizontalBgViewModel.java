/*
 * Shows a banner picture with a gradient tint. The tint colour comes either from a colour string
 * given to parseBgColor or from palette extraction of the banner picture. updateItemInfo converts
 * item data into a BannerViewInfo and passes it to updateBanner. updateBanner stores it and either
 * draws at once through showBg2 or waits for paletteCallback, which sets the colour and calls
 * showBg2 again. showBg2 posts the colour on the event bus, puts the picture into one of two image
 * views by banner type, and paints the gradient views. The palette callback is detached on unbind
 * and on hide.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BannerViewInfo;
import com.lanvenex.video.palette.PaletteHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.CssColorHelper;

import app.databinding.BannerItemBinding;
import app.follow.event.IndexHolder;
import app.home.layout.TvViewJceConvert;
import colors.PaletteColors;

public class BannerHorizontalBgViewModel extends BaseItemViewModel<ItemInfo> {
    /**
     * ARGB tint used for the gradients and posted in IndexHolder; written by parseBgColor and by
     * the palette callback.
     */
    public int bgColor;
    /**
     * Becomes true only after a colour string parses; while true, updateBanner skips palette
     * extraction.
     */
    private boolean hasBgColor = false;
    /**
     * Gate for showBg2: nothing is drawn until this is true.
     */
    public boolean isColorReady;
    private int bannerType;
    private BannerItemBinding binding;
    private BannerViewInfo bannerInfo;

    /**
     * Also makes the view visible. setBackground exists only from API 16, so older systems use
     * setBackgroundDrawable.
     */
    private void setBackgroundCompat(View view, Drawable background) {
        view.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }

    public String getBannerPic() {
        return bannerInfo.bannerPic;
    }

    /**
     * A null or empty string leaves bgColor and hasBgColor unchanged. A parse failure is only
     * logged, so the earlier colour and flag stay in force.
     */
    public void parseBgColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                bgColor = CssColorHelper.parseColor(color);
                hasBgColor = true;
            } catch (Exception e) {
                TVCommonLog.e("BannerHorizontalBgViewModel", "setBgMutedColor " + e.getMessage());
            }
        }
    }

    @Override
    public void createView(ViewGroup parent) {
        // Inflated without attaching to the parent; the parent still supplies layout params.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.bannerHorizontalBgLayout, parent, false);
        onViewCreated(binding.getRoot());
    }

    public void showBg2() {
        // An early return here is expected: once palette extraction finishes, the callback sets
        // the flag and calls this method again.
        if (!isColorReady) return;
        TVCommonLog.i("BannerHorizontalBgViewModel", "showBg()");
        InterfaceTools.getEventBus().post(new IndexHolder(bgColor));
        bannerType = bannerInfo.bannerType;
        final String bannerUrl = bannerInfo.bannerPic;
        if (!TextUtils.isEmpty(bannerUrl)) {

            // Type 0 shows the picture in backgroundView, and every other type uses imageView. The
            // unused view is hidden and its URL set to null. An empty bannerPic leaves both views
            // as they were.
            if (bannerType == 0) {
                binding.backgroundView.setVisibility(View.VISIBLE);
                binding.imageView.setVisibility(View.GONE);
                binding.imageView.setImageUrl(null);
                binding.backgroundView.setImageUrl(bannerUrl);
            } else {
                binding.backgroundView.setVisibility(View.GONE);
                binding.imageView.setVisibility(View.VISIBLE);
                binding.imageView.setImageUrl(bannerUrl);
                binding.backgroundView.setImageUrl(null);
            }
        }

        // The gradient runs from transparent to bgColor with its alpha byte lowered by one; for
        // example, 0xFF336699 becomes 0xFE336699.
        int[] colors = new int[]{0x00000000, bgColor - 0x01000000};
        GradientDrawable topDrawable =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // Type 0 paints the right view and hides the left one, and type 1 does the reverse. Any
        // other type touches neither.
        if (bannerType == 0) {
            setBackgroundCompat(binding.rightIconView, topDrawable);
            binding.leftIconView.setVisibility(View.GONE);
        } else if (bannerType == 1) {
            setBackgroundCompat(binding.leftIconView, topDrawable);
            binding.rightIconView.setVisibility(View.GONE);
        }

        // Only type 0 gets the extra right-to-left gradient on markView.
        if (bannerType == 0) {
            GradientDrawable leftDrawable =
                    new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
            setBackgroundCompat(binding.markView, leftDrawable);
        }
    }

    /**
     * Needs createView to have run first, since binding is used at once. bannerInfo is stored
     * before showBg2 reads it.
     */
    public void updateBanner(BannerViewInfo banner) {
        binding.setBannerInfo(banner);
        bannerInfo = banner;
        // A colour parsed from data skips palette extraction; otherwise the ready flag is reset
        // so the new banner's colour is extracted again.
        isColorReady = hasBgColor;
        if (!isColorReady) {
            // The callback is set on the shared helper before the request, so the result for this
            // picture reaches this model.
            PaletteHelper.getInstance().setCallback(paletteCallback);
            PaletteHelper.getInstance().getColorAsync(banner.bannerPic);
        }
        showBg2();
    }

    protected boolean isAutoBgEnabled() {
        return true;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Clearing the callback stops a late palette result from redrawing a model that is no
        // longer bound.
        PaletteHelper.getInstance().setCallback(null);
    }

    @Override
    public void updateItemInfo(ItemInfo iteminfo) {
        super.updateItemInfo(iteminfo);
        // A conversion that yields null is ignored, so the previous banner stays shown.
        parseViewData(iteminfo, BannerViewInfo.class, "", new TvViewJceConvert.ConvertCallback<BannerViewInfo>() {
            @Override
            public void onConverted(BannerViewInfo data, String viewTypeKey) {
                if (data == null) return;

                updateBanner(data);
            }
        });
    }

    private PaletteHelper.ColorCallback paletteCallback =
            new PaletteHelper.ColorCallback() {
                @Override
                public void onColorsReady(final PaletteColors paletteColors) {
                    // The palette's vibrant colour replaces any colour parsed earlier.
                    isColorReady = true;
                    bgColor = paletteColors.vibrantColor;
                    showBg2();
                }
            };

    @Override
    public void onHide() {
        super.onHide();
        PaletteHelper.getInstance().setCallback(null);
    }

}
