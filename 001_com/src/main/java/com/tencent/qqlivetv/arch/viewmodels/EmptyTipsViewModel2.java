/*
 * Presents an empty-state tips card: each update sizes the view, picks a backdrop, sets the text
 * size and the text, and loads an optional front icon through Glide into the component. The size
 * comes from two item-info extras when both are non-zero, otherwise from TipsViewTypeConvert for
 * the tips type, and the view's pivot is always placed at its centre.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.EmptyTipsComponent;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Arrays;

import app.ui.holder.BaseComponentBinder;
import app.viewconvert.TipsViewTypeConvert;
import app.viewmodel2.GenericBindingPresenter;

public class EmptyTipsViewModel2 extends GenericBindingPresenter<Tips, EmptyTipsComponent, BaseComponentBinder<EmptyTipsComponent, Tips>> {
    @Override
    protected Class<Tips> getDataClass() {
        return Tips.class;
    }

    @Override
    public void createView(ViewGroup parent, int format) {
        // Sizes the new view for the format value, passed as the tips type, before any data
        // arrives.
        super.createView(parent, format);
        applyDefaultSize(format);
    }

    @Override
    protected BaseComponentBinder<EmptyTipsComponent, Tips> createBinding() {
        return new BaseComponentBinder<EmptyTipsComponent, Tips>();
    }

    @Override
    public EmptyTipsComponent createComponent() {
        return new EmptyTipsComponent();
    }

    @Override
    protected boolean onUpdateUI(Tips data) {
        super.onUpdateUI(data);
        // Sizing and backdrop come from tips_type and item-info extras, so they are recomputed on
        // every update.
        updateViewSize(data.tips_type);
        updateBackground(data.tips_type);
        getComponent().setTipsTextSize(data.tips_type);

        final boolean hasText = !TextUtils.isEmpty(data.tips_text);
        final boolean hasIcon = !TextUtils.isEmpty(data.tips_front_icon);
        // A missing text or icon clears whatever text or icon the component showed before.
        if (hasText) {
            getComponent().setTipsText(data.tips_text);
        } else {
            getComponent().setTipsText("");
        }
        if (hasIcon) {
            String iconUrl = data.tips_front_icon;
            if (!TextUtils.isEmpty(iconUrl)) {
                // The icon is loaded at its source size and handed to setIconDrawable once ready.
                RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this).load(iconUrl).override(SimpleTarget.SIZE_ORIGINAL);
                GlideServiceHelper.getGlideService().into(this, builder, getComponent().getIcon(), getComponent()::setIconDrawable);
            }
        } else {
            getComponent().setIconDrawable(null);
        }
        return true;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        applyDefaultSize(0);
    }

    private void updateViewSize(int tipsType) {
        // 先根据数据指定配置
        ItemInfo info = getItemInfo();
        if (info != null) {
            // Missing extras read as 0; for example a width of 400 with a height of 0 falls back
            // to the default size for the tips type.
            int specifyWidth = (int) TvVideoUtils.getLongExtra(info, "key_specify_tips_width", 0);
            int specifyHeight = (int) TvVideoUtils.getLongExtra(info, "key_specify_tips_height", 0);
            final int[] size = {0, 0};
            if (specifyWidth != 0 && specifyHeight != 0) {
                size[0] = specifyWidth;
                size[1] = specifyHeight;
                TVCommonLog.i("EmptyTipsViewModel", "updateViewSize: specify: " + Arrays.toString(size));
                applySize(size);
                return;
            }
        }
        applyDefaultSize(tipsType);
    }

    private void updateBackground(int tipsType) {
        // The backdrop is drawn only for tips type 2, and only when the extra is absent or true;
        // any other case clears it.
        boolean needDrawBg = TvVideoUtils.getBoolExtra(getItemInfo(), "key_need_draw_background", true);
        if (needDrawBg && tipsType == 2) {
            getComponent().setBackdropDrawable(DrawableGetter.getDrawable(R.drawable.emptyTipsBackground));
        } else {
            getComponent().setBackdropDrawable(null);
        }
    }

    protected void applyDefaultSize(int tipsType) {
        // Passing null lets the converter supply the size array, read as width then height.
        final int[] size = TipsViewTypeConvert.fillSize(tipsType, null);
        applySize(size);
    }

    /**
     * For a width of 400 and height of 200, the pivot becomes (200, 100) and the view is set to
     * 400x200.
     */
    private void applySize(int[] size) {
        getItemView().setPivotX(size[0] / 2f);
        // The pivots use half the width and half the height, centring the pivot.
        getItemView().setPivotY(size[1] / 2f);
        setViewSize(size[0], size[1]);
    }
}
