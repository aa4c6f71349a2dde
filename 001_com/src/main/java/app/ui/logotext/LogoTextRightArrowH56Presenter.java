/*
 * Shows a fixed-size logo-and-text card with a right arrow. The view becomes focusable, clickable
 * and sized when it is initialised, and its title follows the bound main text. It grows to 1.1
 * times its size on focus.
 */
package app.ui.logotext;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRightArrowH56Component;

import app.cardstyle.IconRectFallbackStyle;
import app.cardstyle.ImageCard;

import app.poster.LogoTextCard;

import app.ui.holder.LogoTextBinder;

import app.viewconvert.LogoTextViewTypeConvert;

public class LogoTextRightArrowH56Presenter extends LogoTextCard<LogoTextRightArrowH56Component, LogoTextBinder<LogoTextRightArrowH56Component>> {

    @Override
    public ImageCard createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        // Sizes the view once at init from logo type 166. Bound data does not resize it in the
        // shown code.
        applyLogoSize(166);
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo data) {
        super.onUpdateUI(data);
        getComponent().setTitle(data.mainText);
        return true;
    }

    @Override
    protected void applyLogoSize(int type) {
        // getViewSize returns a pair where index 0 is used as the width and index 1 as the height.
        int[] sizes = LogoTextViewTypeConvert.getViewSize(type);
        setViewSize(sizes[0], sizes[1]);
    }

    @Override
    public LogoTextRightArrowH56Component createComponent() {
        return new LogoTextRightArrowH56Component();
    }

    @Override
    protected LogoTextBinder<LogoTextRightArrowH56Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public float getFocusScale() {
        return 1.1f;
    }
}
