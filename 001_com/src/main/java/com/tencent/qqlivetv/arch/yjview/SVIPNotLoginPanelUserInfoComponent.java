/*
 * Lays out the panel for a user who is not signed in: the shared panel background, a 96-px avatar,
 * a one-line nickname beside it and a wide banner across the lower part. onCreate loads the
 * background and styles the nickname. onMeasure places all four elements at fixed design
 * coordinates, and each setter swaps one element's content and invalidates.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

/**
 * 超级会员未登陆用户展示信息
 */
public class SVIPNotLoginPanelUserInfoComponent extends TVBaseComponent {

    ImageComponent bg;
    ImageComponent avatar;
    ImageComponent banner;

    MarqueeTextDrawable nickname;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, layoutSize);
        bg.setVisibleBounds(0, 0, 784, 396);
        avatar.setVisibleBounds(44, 36, 140, 132);
        // The nickname starts at 156 (avatar at 44, plus 96, plus a 16 gap) and spans 468,
        // matching the max width set in onCreate, so it ends at 624. Its height is the measured
        // text height.
        nickname.setVisibleBounds(44 + 96 + 16, 72, 44 + 96 + 16 + 468, 72 + nickname.getHeightDesign());
        // The banner spans 44..740, which leaves a 44 margin on each side of the 784-wide
        // background.
        banner.setVisibleBounds(44, 148, 740, 272);
    }

    public ImageComponent getBg() {
        return bg;
    }

    public ImageComponent getAvatar() {
        return avatar;
    }

    public ImageComponent getBanner() {
        return banner;
    }

    public void setBg(Drawable drawable) {
        bg.setDrawable(drawable);
        invalidate();
    }

    public void setAvatar(Drawable drawable) {
        avatar.setDrawable(drawable);
        invalidate();
    }

    public void setNickname(CharSequence nickname) {
        this.nickname.setTextIfChanged(nickname);
        invalidate();
    }

    public void setBanner(Drawable banner) {
        this.banner.setDrawable(banner);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bg, avatar, nickname, banner);
        bg.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.ResourceIds.svipPanelBackground));

        nickname.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipNickname));
        nickname.setMaxLines(1);
        nickname.setEllipsize(TextUtils.TruncateAt.END);
        nickname.setTextSizeDesign(24.0F);
        nickname.setMaxWidthDesign(468);
        nickname.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

}
