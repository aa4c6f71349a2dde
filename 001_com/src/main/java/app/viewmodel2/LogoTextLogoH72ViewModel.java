/*
 * Builds a logo-text-logo card with a 56-high rect whose root view is dimmed to 0.6 alpha unless
 * it is focused. onStateChanged keeps the alpha in line with state flag 2, and onResetLogo applies
 * the dimming, text size, background, highlight and title colour again after the base reset.
 */
package app.viewmodel2;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.LogoTextLogoW40H40RectH72Component;

public class LogoTextLogoH72ViewModel extends LogoTextPresenter {

    @Override
    public LogoTextLogoW40H40RectH72Component createComponent() {
        LogoTextLogoW40H40RectH72Component component = new LogoTextLogoW40H40RectH72Component();
        component.setRectHeight(56);
        return component;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // Only a change of state 2 touches alpha: 1 when its flag is set and 0.6 when it is not.
        if (state == 2) {
            if (getStateFlag(2)) {
                getRootView().setAlpha(1f);
            } else {
                getRootView().setAlpha(0.6f);
            }
        }
    }

    @Override
    protected void onResetLogo() {
        super.onResetLogo();
        // Uses isFocusedState rather than the state flag, and only dims; the alpha stays as it is
        // when focused.
        if (!isFocusedState()) {
            getRootView().setAlpha(0.6f);
        }
        getComponent().setTextSize(124);
        getComponent().setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_background));
        getComponent().setHighlightImage(DrawableGetter.getDrawable(R.drawable.bg_tertiary));
        getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.title_color));
        getComponent().setSubtitleSelected(true);
    }
}
