package texticon;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.LogoTextViewRectW112H156Component;

import app.cardstyle.CssColorHelper;
import app.ui.text.ImageComponent;
import app.viewmodel2.BaseComponentViewModel;

import model.ButtonData;

/**
 * Text-and-icon button bound from a ButtonData: the title with the normal icon when unfocused, the
 * title with the focused icon when focused. Title colors come from titleColor/focusTitleColor,
 * falling back to getDefaultTitleColor (the data's textColor) and the logo text second color.
 */
public class TextIconViewModel extends BaseComponentViewModel<ButtonData, LogoTextViewRectW112H156Component> {

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<ButtonData> getDataClass() {
        return ButtonData.class;
    }

    @Override
    public LogoTextViewRectW112H156Component createComponent() {
        return new LogoTextViewRectW112H156Component();
    }

    /**
     * The unfocused title color used when titleColor is empty or does not parse.
     */
    protected int getDefaultTitleColor(ButtonData data) {
        return data.textColor;
    }

    @Override
    protected boolean onUpdateUI(ButtonData data) {
        super.onUpdateUI(data);
        if (data == null) {
            return false;
        }
        LogoTextViewRectW112H156Component component = getComponent();
        component.setTexts(data.title, data.title);
        component.setTextColors(CssColorHelper.parseColorOrDefault(data.titleColor, getDefaultTitleColor(data)),
                CssColorHelper.parseColorOrDefault(data.focusTitleColor, DrawableGetter.getColor(ResourceIds.logoTextSecondColor)));
        ImageComponent icon = component.getFirstIcon();
        if (!TextUtils.isEmpty(data.iconUrl)) {
            GlideServiceHelper.getGlideService().into(this, data.iconUrl, icon);
        } else {
            // An empty URL cancels any pending load and clears the icon, so a reused view shows no
            // stale image.
            GlideServiceHelper.getGlideService().cancel(getRootView(), icon);
            component.setFirstIcon(null);
        }
        ImageComponent focusIcon = component.getSecondIcon();
        if (!TextUtils.isEmpty(data.focusIconUrl)) {
            GlideServiceHelper.getGlideService().into(this, data.focusIconUrl, focusIcon);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), focusIcon);
            component.setSecondIcon(null);
        }
        return true;
    }
}
