/*
 * Draws an account card: a round avatar with a VIP badge on its lower-right, a nickname and a
 * subtitle beside it, and a wide rounded action image below. Setters change text or drawables and
 * request layout, and onLayout places everything at fixed positions except the action image, which
 * follows the component size.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

/**
 * K歌账号头像信息组件
 */
public class KSongAccountInfoComponent extends TVBaseComponent {
    ImageCanvas avatar;
    ImageCanvas vipBadge;

    TextCanvas nickname;
    TextCanvas accountSubtitle;
    ImageCanvas actionButton;

    @Override
    public void onBind() {
        super.onBind();
        addElement(avatar, new Element[]{vipBadge, nickname, accountSubtitle, actionButton});
        avatar.setDrawable(DrawableGetter.getDrawable(R.drawable.user_default_avatar));
        avatar.setRoundType(RoundType.ALL);
        // A radius of 39, half the 78 avatar size, makes the avatar a circle.
        avatar.setRadius(78 / 2);
        nickname.setMaxLines(1);
        nickname.setColor(DrawableGetter.getColor(R.color.ui_color_gold1_100));
        nickname.setFontSize(28);
        // 246 leaves the text within the 130–376 span set in onLayout.
        nickname.setMaxWidth(282 - 36);
        nickname.setEllipsize(TextUtils.TruncateAt.END);
        accountSubtitle.setMaxLines(1);
        accountSubtitle.setColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        accountSubtitle.setMaxWidth(282 - 36);
        accountSubtitle.setEllipsize(TextUtils.TruncateAt.END);
        accountSubtitle.setFontSize(24);
        actionButton.setRoundType(RoundType.ALL);
        actionButton.setRadius(78 / 2);
    }

    public void setNickname(String nicknameStr) {
        nickname.setText(nicknameStr);
        requestLayout();
    }

    @Override
    public void onLayout() {
        super.onLayout();
        // The avatar is 78x78 at (32, 96). The badge is the avatar's bottom-right 28x28 square,
        // from 82 to 110 on both axes.
        avatar.setDesignRect(32, 96, 32 + 78, 96 + 78);
        vipBadge.setDesignRect(32 + 50, 96 + 50, 32 + 78, 96 + 78);
        // Both text lines start at x 130, right of the avatar, and end at 376. The nickname is 42
        // high from y 96, and the subtitle is 34 high from y 140.
        nickname.setDesignRect(98 + 32, 96, 376, 96 + 42);
        accountSubtitle.setDesignRect(98 + 32, 140, 376, 140 + 34);

        // The action image keeps 32 margins on each side and runs from y 312 to 40 above the
        // bottom, so its size depends on the component size.
        actionButton.setDesignRect(32, 312, getWidth() - 32, getHeight() - 40);
    }

    public void setNicknameColor(int color) {
        nickname.setColor(color);
    }

    public void setSubtitle(CharSequence subtitle) {
        accountSubtitle.setText(subtitle);
        requestLayout();
    }

    public ImageCanvas getAvatar() {
        return avatar;
    }

    public void setVipBadgeDrawable(Drawable drawable) {
        vipBadge.setDrawable(drawable);
        requestLayout();
    }

    public ImageCanvas getActionButton() {
        return actionButton;
    }
}
