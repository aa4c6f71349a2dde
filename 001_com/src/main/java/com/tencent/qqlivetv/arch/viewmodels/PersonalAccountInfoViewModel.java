/*
 * Binds a PersonalAccountData holder to a PersonalAccountInfoComponent. It sets the name and its
 * colour, the description, a circle-cropped avatar with a default fallback, an optional badge from
 * a drawable resource, and an optional icon loaded at original size. Each image part is skipped
 * when the component returns null for it. An empty URL cancels that part's Glide request before
 * showing the default avatar or hiding the icon.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.PersonalAccountInfoComponent;

import app.ui.text.ImageComponent;
import app.viewmodel2.BaseComponentViewModel;

public class PersonalAccountInfoViewModel extends BaseComponentViewModel<PersonalAccountInfoViewModel.PersonalAccountData, PersonalAccountInfoComponent> {

    /**
     * Plain holder filled by the caller; zero resource ids, a zero colour and empty strings mean
     * the value is not set.
     */
    public static class PersonalAccountData {
        public String avatarUrl;
        @androidx.annotation.DrawableRes
        public int badgeResId;
        public CharSequence name;
        public @ColorInt
        int nameColor;
        public String iconUrl;
        public CharSequence desc;
    }

    @Override
    protected Class<PersonalAccountData> getDataClass() {
        return PersonalAccountData.class;
    }

    @Override
    public PersonalAccountInfoComponent createComponent() {
        return new PersonalAccountInfoComponent();
    }

    @Override
    protected boolean bindData(PersonalAccountData data) {
        if (data == null) {
            // Null data returns false and leaves the component unchanged.
            return false;
        }

        // name
        getComponent().setNameText(data.name);
        // A zero colour leaves the name colour from the previous bind or the component's default
        // in place.
        if (data.nameColor != 0) {
            getComponent().setNameColor(data.nameColor);
        }

        // desc
        getComponent().setDescText(data.desc);

        // avatar
        ImageComponent avatarImage = getComponent().getAvatar();
        if (avatarImage != null) {
            if (!TextUtils.isEmpty(data.avatarUrl)) {
                loadAvatar(avatarImage, data.avatarUrl);
            } else {
                // Cancelling first stops an earlier avatar request from replacing the default
                // drawable.
                GlideServiceHelper.getGlideService().cancel(getRootView(), avatarImage);
                avatarImage.setDrawable(DrawableGetter.getDrawable(R.drawable.defaultAvatar));
            }
        }

        // avatar badge
        ImageComponent avatarBadge = getComponent().getAvatarBadge();
        if (avatarBadge != null) {
            // Resource id 0 hides the badge without clearing its drawable.
            if (data.badgeResId != 0) {
                avatarBadge.setDrawable(DrawableGetter.getDrawable(data.badgeResId));
                avatarBadge.setVisible(true);

            } else {
                avatarBadge.setVisible(false);
            }
        }

        // icon
        ImageComponent icon = getComponent().getIconImage();
        if (icon != null) {
            if (!TextUtils.isEmpty(data.iconUrl)) {
                RequestBuilder<Drawable> requester = GlideServiceHelper.getGlideService().with(this)
                        .load(data.iconUrl)
                        .override(Target.SIZE_ORIGINAL);

                // The loaded drawable goes through the component's setIconDrawable rather than
                // straight into the icon image.
                GlideServiceHelper.getGlideService().into(this, requester,
                        icon,
                        getComponent()::setIconDrawable);
                icon.setVisible(true);
            } else {
                // The icon is hidden first, then any request still loading for it is cancelled.
                icon.setVisible(false);
                GlideServiceHelper.getGlideService().cancel(getRootView(), icon);
            }
        }

        return true;
    }

    private void loadAvatar(ImageComponent imageComponent, String avatarUrl) {
        // The circle crop and error drawable apply only to the avatar, so a failed load shows the
        // same default avatar as an empty URL.
        RequestBuilder<Drawable> requester = GlideServiceHelper.getGlideService().with(this)
                .load(avatarUrl)
                .circleCrop()
                .error(DrawableGetter.getDrawable(R.drawable.defaultAvatar));

        GlideServiceHelper.getGlideService().into(this, requester,
                imageComponent);
    }
}
