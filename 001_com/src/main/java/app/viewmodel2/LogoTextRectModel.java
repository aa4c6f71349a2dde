/*
 * Presents a rectangular logo-text cell. bindData sets logo size and title from a
 * LogoTextViewInfo, the component is created deferred, and focus scales the cell slightly. Its
 * style is a DescriptionStyle whose default color comes from a resource id.
 */
package app.viewmodel2;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextViewRectW740H72Component;

import app.cardstyle.DescriptionStyle;
import app.poster.LogoTextCard;
import app.ui.holder.LogoTextBinder;

public class LogoTextRectModel extends LogoTextCard<LogoTextViewRectW740H72Component, LogoTextBinder<LogoTextViewRectW740H72Component>>
{
    @Override
    protected boolean bindData(LogoTextViewInfo data)
    {
        // The parent binding runs first, then logo size and title are applied from the same info;
        // binding always reports success.
        super.bindData(data);

        applyLogoSize(data.logoTextType);
        getComponent().setTitle(data.mainText);

        return true;
    }

    @Override
    public LogoTextViewRectW740H72Component createComponent()
    {
        LogoTextViewRectW740H72Component component = new LogoTextViewRectW740H72Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    public float getFocusScale() {
        // A focused cell grows by 2 percent, e.g. a 100 px edge becomes 102 px.
        return 1.02f;
    }

    @Override
    protected LogoTextBinder<LogoTextViewRectW740H72Component> createBinding()
    {
        return new LogoTextBinder<>();
    }

    @Override
    public LogoTextRectStyle createCssData()
    {
        return new LogoTextRectStyle();
    }

    /**
     * Differs from DescriptionStyle only in the default color.
     */
    static class LogoTextRectStyle extends DescriptionStyle
    {
        @Override
        protected int defaultColor()
        {
            return DrawableGetter.getColor(ResourceIds.logoTextRectDefault);
        }
    }
}
