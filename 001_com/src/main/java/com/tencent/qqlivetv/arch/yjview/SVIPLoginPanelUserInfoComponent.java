/*
 * Lays out the signed-in user panel: a 784x396 background, a 96-px avatar, a nickname and
 * description to its right, two tag images after the nickname and a banner at the top right.
 * onCreate loads the background and styles both texts. onMeasure fixes the size and places every
 * element at design coordinates. The tag row follows the nickname's measured width, so the tags
 * move with the name. Each setter swaps one drawable or text and invalidates.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

/**
 * 超级会员登陆后用户展示信息
 */
public class SVIPLoginPanelUserInfoComponent extends TVBaseComponent {

    ImageComponent bg;
    ImageComponent avatar;
    ImageComponent secondTag;
    ImageComponent firstTag;
    ImageComponent banner;

    MarqueeTextDrawable nickname;
    MarqueeTextDrawable desc;

    /**
     * 超级会员第二个标签
     */
    public void setSecondTag(Drawable drawable) {
        secondTag.setDrawable(drawable);
        invalidate();
    }

    /**
     * 超级会员第一个标签
     */
    public void setFirstTag(Drawable drawable) {
        firstTag.setDrawable(drawable);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, layoutSize);
        layoutSize.setSize(784, 396);
        bg.setVisibleBounds(0, 0, 784, 396);
        avatar.setVisibleBounds(44, 62, 140, 158);
        // Text starts at 156: the avatar at 44, plus its 96 width, plus a 16 gap. The nickname's
        // right edge is 372 and the description's is 504, while their heights come from the
        // measured text.
        nickname.setVisibleBounds(44 + 96 + 16, 73, 624 - 252, 73 + nickname.getHeightDesign());
        desc.setVisibleBounds(44 + 96 + 16, 73 + 50, 624 - 120, 73 + 50 + desc.getHeightDesign());
        // Tags begin 12 after the nickname's actual width. For example, a 200-wide nickname puts
        // the first tag at 156+200+12=368, spanning 368..436.
        int tagStartX = 44 + 96 + 16 + nickname.getWidthDesign() + 12;
        firstTag.setVisibleBounds(tagStartX, 75, tagStartX + 68, 103);
        // The second tag's left edge uses the first tag's drawable width, not its fixed 68 box,
        // plus a 12 gap. Its right edge adds 68 to that same offset, so the second tag is always
        // 68 wide.
        secondTag.setVisibleBounds(tagStartX + firstTag.getDrawableWidth() + 12, 75, tagStartX + 68 + firstTag.getDrawableWidth() + 12, 103);
        banner.setVisibleBounds(784 - 252, 0, 752, 220);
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

    public ImageComponent getSecondTag() {
        return secondTag;
    }

    public ImageComponent getFirstTag() {
        return firstTag;
    }

    public void setBg(Drawable drawable) {
        bg.setDrawable(drawable);
        invalidate();
    }

    public void setAvatar(Drawable drawable) {
        avatar.setDrawable(drawable);
        invalidate();
    }

    public void setDesc(CharSequence desc) {
        this.desc.setTextIfChanged(desc);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bg, avatar, desc, nickname, firstTag, secondTag, banner);

        bg.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.ResourceIds.svipPanelBackground));

        nickname.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipNickname));
        nickname.setFakeBold(true);
        nickname.setEllipsize(TextUtils.TruncateAt.END);
        nickname.setMaxLines(1);
        nickname.setTextSizeDesign(32.0F);
        // With the nickname capped at 216, the first tag starts no further right than
        // 156+216+12=384.
        nickname.setMaxWidthDesign(216);

        desc.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipDescText));
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setMaxLines(1);
        desc.setTextSizeDesign(24.0F);
        desc.setMaxWidthDesign(348);
    }

    public void setNickname(CharSequence nickname) {
        this.nickname.setTextIfChanged(nickname);
        invalidate();
    }

    public void setBanner(Drawable banner) {
        this.banner.setDrawable(banner);
        invalidate();
    }

}
