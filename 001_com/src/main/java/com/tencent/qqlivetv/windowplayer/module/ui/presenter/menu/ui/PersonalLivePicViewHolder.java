/*
 * Binds a MenuLiveItemData into a picture-style personal-live row. The base holder gets its
 * component from createComponent. bindData loads the anchor icon into the small rounded cover node
 * and the item picture into the large avatar node, then sets both texts and sizes the row.
 * setPlaying runs the base behaviour and then forwards the state to the component.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuLiveItemData;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.AbstractPersonalLiveComponent;

public class PersonalLivePicViewHolder extends BasePersonalLiveViewHolder {
    public PersonalLivePicViewHolder(HiveView itemView) {
        super(itemView);
    }

    @Override
    protected AbstractPersonalLiveComponent createComponent() {
        return new PersonalLivePicComponent();
    }

    @Override
    public void bindData(MenuLiveItemData data) {
        // The anchor icon shows a bundled drawable while loading, and the same drawable if the
        // load fails.
        GlideServiceHelper.getGlideService().into(itemView, GlideServiceHelper.getGlideService().with(itemView).load(data.anchorIconUrl)
                        .placeholder(R.drawable.personal_live_anchor_icon)
                        .error(R.drawable.personal_live_anchor_icon),
                getComponent().getCover(), drawable -> onCoverLoaded(drawable));

        // picUrl is loaded with no placeholder or error drawable.
        GlideServiceHelper.getGlideService().into(itemView, GlideServiceHelper.getGlideService().with(itemView).load(data.picUrl),
                getComponent().getAvatar(), drawable -> onAvatarLoaded(drawable));
        getComponent().setTexts(data.title, data.subtitle);

        // Sets the row to 332 by 280; the component lays out its subtitle band from 188 down to
        // that height.
        AutoSizeUtils.setViewSize(itemView, 332, 280);
    }

    /**
     * Like onAvatarLoaded, this callback checks isCreated before setting the drawable.
     */
    private void onCoverLoaded(Drawable drawable) {
        if (getComponent().isCreated()) {
            getComponent().setCover(drawable);
        }
    }

    /**
     * Drops the picture if it arrives after the component is destroyed.
     */
    private void onAvatarLoaded(Drawable drawable) {
        if (getComponent().isCreated()) {
            getComponent().setAvatar(drawable);
        }
    }

    @Override
    public void setPlaying(boolean selected) {
        super.setPlaying(selected);
        getComponent().setPlaying(selected);
    }
}
