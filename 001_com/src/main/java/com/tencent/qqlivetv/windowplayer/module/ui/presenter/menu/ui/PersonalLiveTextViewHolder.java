/*
 * Binds a MenuLiveItemData into a text-style personal-live row whose component comes from
 * createComponent. bindData starts the anchor icon load, sets the title and subtitle, and sizes
 * the row to 332 by 150. setPlaying forwards to the base holder and then to the component.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuLiveItemData;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.AbstractPersonalLiveComponent;

public class PersonalLiveTextViewHolder extends BasePersonalLiveViewHolder {
    public PersonalLiveTextViewHolder(HiveView itemView) {
        super(itemView);
    }

    @Override
    protected AbstractPersonalLiveComponent createComponent() {
        return new PersonalLiveTextComponent();
    }

    @Override
    public void bindData(MenuLiveItemData data) {
        // No node target is passed here, so the drawable reaches the cover only through
        // onCoverLoaded.
        GlideServiceHelper.getGlideService().into(itemView, GlideServiceHelper.getGlideService().with(itemView).load(data.anchorIconUrl)
                        .placeholder(R.drawable.personal_live_anchor_icon)
                        .error(R.drawable.personal_live_anchor_icon),
                drawable -> onCoverLoaded(drawable));
        getComponent().setTexts(data.title, data.subtitle);

        AutoSizeUtils.setViewSize(itemView, 332, 150);
    }

    private void onCoverLoaded(Drawable drawable) {
        // A drawable arriving after the component is destroyed is dropped.
        if (getComponent().isCreated()) {
            getComponent().setCover(drawable);
        }
    }

    @Override
    public void setPlaying(boolean selected) {
        super.setPlaying(selected);
        getComponent().setPlaying(selected);
    }
}
