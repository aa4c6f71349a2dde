/*
 * Draws a fixed 400 by 504 account card: a round avatar with a small badge at its lower right, a
 * nickname and subtitle under it, and a button image with a hint label centred on it. A shadow is
 * shown for focus. Every element is styled and positioned once in onBind, so the geometry never
 * depends on content. A focus change only recolours the hint text, through setHintColor.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class LoginAccountInfoComponent extends TVBaseComponent {
    ImageCanvas avatar;
    ImageCanvas badge;
    ImageCanvas cardBg;
    ImageCanvas decoration;
    TextCanvas hintText;
    ImageCanvas loginButton;
    TextCanvas nickname;
    ImageCanvas shadow;
    TextCanvas subtitle;

    public enum BtnType {
        BTN_TYPE_CURE,
        BTN_TYPE_RECT
    }

    @Override
    public void onBind() {
        super.onBind();
        addElement(this.cardBg, new Element[]{this.avatar, this.badge, this.nickname, this.subtitle, this.decoration, this.loginButton, this.hintText, this.shadow});
        // The shadow is the only element that depends on focus. All others are always drawn.
        setFocusedElement(new Element[]{this.shadow});
        this.shadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        // The shadow overhangs the 400 by 504 card by 60 on each side, making it 520 by 624.
        this.shadow.setDesignRect(-60, -60, 460, 564);
        this.cardBg.setDesignRect(0, 0, 400, 504);
        // The card background is a colour resource fetched as a drawable and rounded with the
        // shared border radius.
        this.cardBg.setDrawable(DrawableGetter.getDrawable(R.color.ui_color_white_10));
        this.cardBg.setCornerType(RoundType.ALL);
        this.cardBg.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        // The avatar is a 140 by 140 square centred horizontally (130+70=200). A corner radius of
        // 70, half its side, makes it a circle.
        this.avatar.setDesignRect(130, 56, 270, 196);
        this.avatar.setDrawable(DrawableGetter.getDrawable(R.drawable.user_default_avatar));
        this.avatar.setCornerType(RoundType.ALL);
        this.avatar.setCornerRadius(70.0f);
        // The 32 by 32 badge shares the avatar's bottom-right corner at 270,196.
        this.badge.setDesignRect(238, 164, 270, 196);
        this.nickname.setMaxLines(1);
        this.nickname.setTextColor(DrawableGetter.getColor(R.color.ui_color_gold1_100));
        this.nickname.setTextSize(36.0F);
        // The nickname is capped at 280 inside a 340-wide rectangle (30..370), so it is truncated
        // before it reaches the rectangle's edges.
        this.nickname.setMaxWidth(280);
        this.nickname.setEllipsize(TextUtils.TruncateAt.END);
        this.nickname.setDesignRect(30, 238, 370, 286);
        this.nickname.setGravity(48);
        this.subtitle.setMaxLines(1);
        this.subtitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_gold1_60));
        this.subtitle.setTextSize(28.0F);
        this.subtitle.setMaxWidth(340);
        this.subtitle.setDesignRect(30, 296, 370, 334);
        this.subtitle.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitle.setGravity(17);
        this.loginButton.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_gray));
        // The button covers 40..360 by 356..468. The hint occupies the middle 240 of that span
        // (80..320, centred on x=200) and the same vertical band, so the label sits on the button.
        this.loginButton.setDesignRect(40, 356, 360, 468);
        this.hintText.setMaxLines(1);
        this.hintText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        this.hintText.setTextSize(32.0F);
        this.hintText.setMaxWidth(240);
        this.hintText.setDesignRect(80, 356, 320, 468);
        this.hintText.setEllipsize(TextUtils.TruncateAt.END);
        this.hintText.setGravity(17);
    }

    @Override
    protected void onFocusChanged(boolean state) {
        super.onFocusChanged(state);
        // super runs first. The hint then takes the focused or normal main-text colour for the new
        // state.
        setHintColor(getColor(state ? R.color.color_main_text_focused : R.color.color_main_text_normal));
    }

    public void setHintColor(int color) {
        this.hintText.setTextColor(color);
    }
}
