/*
 * An AI recognition menu item whose title stays on one line at most 240 wide, ending in an
 * ellipsis when idle and scrolling as a marquee when focused or selected. Bitmap focus shadows are
 * turned into nine-patch drawables before they reach the base class. The selected text color can
 * be given as a color string. The first onShow sends one exposure report keyed by the type set
 * through setMenuType.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.NinePatchUtil;
import com.tencent.qqlivetv.ai.model.AbstractAIBaseMenuModel;
import com.tencent.qqlivetv.ai.utils.AIRecognizeStateHelper;

public class AIMagicHorizontalMenuItemComponent extends HorizontalMenuItemComponent {
    /**
     * Passed to NinePatchUtil.buildNinePatchDrawable, together with ninePatchInsets, each time a
     * bitmap shadow is set; the same Rect instances are reused across calls.
     */
    private Rect ninePatchPadding = new Rect();
    private Rect ninePatchInsets = new Rect();
    /**
     * Set to true after the first report in onShow and never cleared in this class, so each
     * instance reports at most once.
     */
    private boolean reported = false;
    /**
     * Defaults to STAR, so the first show reports "ai_star" if setMenuType is never called. Any
     * type other than LINE or STAR reports nothing but still sets reported.
     */
    private AbstractAIBaseMenuModel.AIMenuType menuType = AbstractAIBaseMenuModel.AIMenuType.AI_MENU_TYPE_STAR;

    @Override
    public void onCreate() {
        super.onCreate();
        setTextPadding(60);
        titleText.setMaxWidth(240);
        titleText.setMaxLines(1);
        titleText.setSingleLine(true);
        // END is the idle mode; onStateChanged switches between this and MARQUEE as focus and
        // selection change.
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMarqueeRepeatLimit(-1);
    }

    protected void initDrawables() {
        // This goes through the setFocusShadowDrawable override below, so a BitmapDrawable is
        // converted to a nine-patch.
        setFocusShadowDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));
        setUnderlineDrawable(DrawableGetter.getDrawable(R.drawable.common_navigate_underline_horizontal_normal));
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        // 使用自动生成ninepatch图的方案
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bmpDrawable.getBitmap();
            NinePatchDrawable nbmp = NinePatchUtil.buildNinePatchDrawable(ApplicationConfig.getResources(),
                    bitmap, ninePatchInsets, ninePatchPadding);
            // buildNinePatchDrawable can return null; the raw bitmap drawable is then used
            // instead.
            if (nbmp != null) {
                super.setFocusShadowDrawable(nbmp);
            } else {
                // The density is set on the bitmap itself, not on the drawable wrapping it.
                bmpDrawable.getBitmap().setDensity(320);
                super.setFocusShadowDrawable(bmpDrawable);
            }
        } else {
            // Drawables that are not bitmaps, such as ones that are already nine-patches, pass
            // through unchanged.
            super.setFocusShadowDrawable(drawable);
        }
    }

    public void setSelectColor(String color) {
        // A null or empty string keeps the current selected color. A string Color.parseColor
        // rejects, for example "#GG0000", is logged and also ignored.
        if (!TextUtils.isEmpty(color)) {
            try {
                int selectColor = Color.parseColor(color);
                setSelectedTextColor(selectColor);
            } catch (Exception e) {
                TVCommonLog.e("AIMagicHorizontalMenuItemView", "setSelectColor parseColor error " + color);
            }
        }
    }

    @Override
    protected void onStateChanged() {
        // Either focus or selection is enough to turn on the marquee, so a truncated title scrolls
        // in both states.
        if (!isFocused() && !isSelected()) {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        super.onStateChanged();
    }

    protected void onShow() {
        super.onShow();
        // If titleText is null the method returns before reporting, and reported stays false, so a
        // later show can still report.
        if (titleText == null) {
            return;
        }
        if (!reported) {
            // 每个菜单项只上报一次
            if (menuType == AbstractAIBaseMenuModel.AIMenuType.AI_MENU_TYPE_LINE) {
                AIRecognizeStateHelper.reportExposure("ai_words_baike");
            } else if (menuType == AbstractAIBaseMenuModel.AIMenuType.AI_MENU_TYPE_STAR) {
                AIRecognizeStateHelper.reportExposure("ai_star");
            }
            reported = true;
        }
    }

    /**
     * Only has an effect if called before the first onShow; after the report is sent, changing the
     * type changes nothing.
     */
    public void setMenuType(AbstractAIBaseMenuModel.AIMenuType menuType) {
        this.menuType = menuType;
    }
}
