/*
 * Shows a logo-and-text card that slides sideways as it loses or gains focus and swaps decorations
 * on focus. createView inflates the layout and links it to an observable loading flag. Data
 * arrives through updateItemInfo, which converts the item and passes it to bindInfo to fill the
 * text. onFocusChange records the focus state, switches the star, VIP and bold-text views, and
 * then calls slideOut or slideIn. Those two share isTranslatedOut so that each animation runs only
 * once per change. The value given to setStyle picks the background drawables and whether an empty
 * title is replaced.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.widget.anim.interpolator.EaseBackOutInterpolator;

import app.cardstyle.DrawablePresenter;
import app.cardstyle.ImageCard;
import app.databinding.LogoInfoBinding;
import app.home.layout.TvViewJceConvert;

/*LOGO+text*/
public class LogoTextViewModel17 extends BaseItemViewModel<LogoTextViewInfo> {
    /**
     * Set in createView; every method that touches views assumes createView has already run.
     */
    private LogoInfoBinding binding;
    /**
     * Linked to the layout once in createView, so setLoading updates the view without rebinding.
     */
    private ObservableBoolean loadingState = new ObservableBoolean(false);
    /**
     * Set by setStyle; 1 and 2 are the only values that pick drawables or enable the default
     * title.
     */
    private int style2;
    private boolean isFocused;
    /**
     * True while the view sits at translationX 0; starts true so the first loss of focus animates.
     */
    private boolean isTranslatedOut = true;

    @Override
    public float getFocusScale() {
        // A scale of 1.0 leaves the card at its normal size when focused.
        return 1.0f;
    }

    @Override
    public ImageCard createCssData() {
        DrawablePresenter cssData = new DrawablePresenter();
        // Style 1 gives each segment separate normal and focused drawables; style 2 uses one
        // drawable for both states; any other style returns a presenter with no drawables set.
        if (style2 == 1) {
            cssData.setDrawableSizes(
                    R.drawable.logoTextBgLeftNormal,
                    R.drawable.logoTextBgLeftFocused,
                    R.drawable.logoTextBgCenterNormal,
                    R.drawable.logoTextBgCenterFocused,
                    R.drawable.logoTextBgRightNormal,
                    R.drawable.logoTextBgRightFocused);
        } else if (style2 == 2) {
            cssData.setDrawableSizes(
                    R.drawable.logoTextAltBgLeft,
                    R.drawable.logoTextAltBgLeft,
                    R.drawable.logoTextAltBgCenter,
                    R.drawable.logoTextAltBgCenter,
                    R.drawable.logoTextAltBgRight,
                    R.drawable.logoTextAltBgRight);
        }
        return cssData;
    }

    public void slideIn() {
        // onFocusChange sets isFocused before calling this, so a loss of focus sees false here and
        // the slide runs.
        if (!isFocused && isTranslatedOut) {
            // Moves from 0 to 205 design pixels converted to device pixels for the current screen.
            ObjectAnimator animator = ObjectAnimator.ofFloat(getRootView(), "translationX", 0, AutoDesignUtils.designpx2px(205.0f));
            animator.setDuration(400);
            animator.setInterpolator(new EaseBackOutInterpolator());
            animator.start();
            isTranslatedOut = false;
        }
    }

    /**
     * When nowPlaying is true the title argument is ignored and the bound header item's main text
     * is shown.
     */
    public void setTitleText(String title, boolean nowPlaying) {
        if (nowPlaying) {
            binding.tvvLogoInfoText.setText(binding.getHeaderItem().getMainText());
        } else {
            binding.tvvLogoInfoText.setText(title);
        }
    }

    public void setLoading(boolean isLoading) {
        loadingState.set(isLoading);
    }

    @Override
    public void createView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.logoTextLayout, parent, false);
        binding.setVariable(36, loadingState);
        onViewCreated(binding.getRoot());
    }

    public void setStyle(int style) {
        style2 = style;
    }

    public void slideOut() {
        if (isTranslatedOut) {
            return;
        }
        // Starts from the current offset rather than 205, so interrupting slideIn halfway returns
        // smoothly from wherever the view is.
        float currentTranslateX = getRootView().getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(getRootView(), "translationX", currentTranslateX, 0);
        animator.setDuration(400);
        animator.setInterpolator(new EaseBackOutInterpolator());
        animator.start();
        isTranslatedOut = true;
    }

    public void bindInfo(LogoTextViewInfo data) {
        super.onDataSet(data);
        // Only style 1 replaces an empty or null main text with the default title, and it writes
        // it into the data object itself.
        if (1 == style2 && TextUtils.isEmpty(data.getMainText())) {
            data.mainText = ApplicationConfig.getAppContext().getString(com.lanvenex.video.R.string.logoTextDefaultTitle);
        }
        binding.setLogoTextViewInfo(data);
        // Sets the text directly after binding so the label shows the final main text right away.
        binding.tvvLogoInfoText.setText(data.getMainText());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        isFocused = hasFocus;
        binding.star1.setVisibility(hasFocus ? View.INVISIBLE : View.VISIBLE);
        binding.star2.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        binding.tvVip.setVisibility(hasFocus ? View.INVISIBLE : View.VISIBLE);
        binding.star3.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        // A null typeface makes the text view fall back to its default face when focus leaves.
        binding.tvvLogoInfoText.setTypeface(hasFocus ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD) : null);
        if (hasFocus) {
            slideOut();
        } else {
            slideIn();
        }
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
        parseViewData(itemInfo, LogoTextViewInfo.class, "", new TvViewJceConvert.ConvertCallback<LogoTextViewInfo>() {
            @Override
            public void onConverted(LogoTextViewInfo viewInfo, String viewKey) {
                // A failed conversion gives null, which is skipped so the previous content stays.
                if (viewInfo != null) {
                    bindInfo(viewInfo);
                }
            }
        });
    }

}
