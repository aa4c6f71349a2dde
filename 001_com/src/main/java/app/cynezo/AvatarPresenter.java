/*
 * Shows an account summary on a PersonalAccountInfoW410H416Component: title and subtitle text, a
 * circular avatar, an optional login badge and an optional level icon. bindData pushes the text
 * straight onto the component. It then loads the avatar and level icon through the shared Glide
 * service, tied to this view model. It toggles each image part's visibility from the fields of
 * AvatarData, the plain holder the caller fills and passes in through applyData.
 */
package app.cynezo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.cynezo.PersonalAccountInfoW410H416Component;

import app.ui.text.ImageComponent;

import app.viewmodel2.BaseComponentViewModel;

public class AvatarPresenter extends BaseComponentViewModel<AvatarPresenter.AvatarData, PersonalAccountInfoW410H416Component> {


    /**
     * Builds a Glide request tied to this view model that crops the image to a circle and shows
     * the given placeholder while loading, then lets the shared service deliver it into the image
     * component.
     */
    private void loadCircleAvatar(ImageComponent component, String avatarUrl, Drawable placeholder) {
        RequestBuilder<Drawable> request = GlideServiceHelper.getGlideService()
                .with(this)
                .load(avatarUrl)
                .circleCrop()
                .placeholder(placeholder);
        GlideServiceHelper.getGlideService().into(this, request, component);
    }

    @Override
    protected Class<AvatarData> getDataClass() {
        return AvatarData.class;
    }

    @Override
    public PersonalAccountInfoW410H416Component createComponent() {
        return new PersonalAccountInfoW410H416Component();
    }

    @Override
    protected boolean bindData(AvatarData data) {
        // Null data binds nothing and reports false; any non-null data returns true after every
        // available part is bound.
        if (data == null) return false;
        getComponent().setTitle(data.title);
        getComponent().setSubtitle(data.subtitle);

        // Each sub-component may be null, and then that part is skipped; the background slot is
        // the one that carries the avatar.
        ImageComponent bgComponent = getComponent().getBackground();
        if (bgComponent != null) {
            loadCircleAvatar(bgComponent, data.avatarUrl, DrawableGetter.getDrawable(R.drawable.default_avatar));
        }

        ImageComponent badge = getComponent().getBadge();
        if (badge != null) {
            // A zero resource id means no badge; the login panel passes 0 when the user is logged
            // out or the login kind is not recognised.
            if (data.badgeRes != 0) {
                Drawable badgeDrawable = DrawableGetter.getDrawable(data.badgeRes);
                badge.setDrawable(badgeDrawable);
                badge.setVisible(true);
            } else {
                badge.setVisible(false);
            }
        }

        ImageComponent iconImageComponent = getComponent().getIcon();
        if (iconImageComponent != null) {
            // The level icon is requested at SIZE_ORIGINAL, so Glide does not downscale it to the
            // view bounds, and the component's setIcon is passed as the result callback.
            if (!TextUtils.isEmpty(data.levelIconUrl)) {
                RequestBuilder<Drawable> request = GlideServiceHelper.getGlideService()
                        .with(this)
                        .load(data.levelIconUrl)
                        .override(Target.SIZE_ORIGINAL);
                GlideServiceHelper.getGlideService().into(this, request, iconImageComponent, getComponent()::setIcon);
                iconImageComponent.setVisible(true);
            } else {
                // Cancelling the load stops a request started by an earlier bind from later
                // filling the now hidden icon.
                iconImageComponent.setVisible(false);
                GlideServiceHelper.getGlideService().cancel(getRootView(), iconImageComponent);
            }
        }

        return true;
    }

    /**
     * Java defaults apply to unset fields: badgeRes 0 hides the badge, and a null or empty
     * levelIconUrl hides the level icon.
     */
    public static class AvatarData {
        public CharSequence title;
        public CharSequence subtitle;
        public String avatarUrl;
        public String levelIconUrl;
        public int badgeRes;
    }
}
