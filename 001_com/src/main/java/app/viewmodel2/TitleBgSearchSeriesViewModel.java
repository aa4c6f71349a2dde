/*
 * Title view model for a search-series header that keeps the last BackgroundColor it was given and
 * applies it to a TitleBgSearchSeriesComponent. onBackgroundColor stores the colour and applies it
 * at once only if the component is already created. bindData applies the stored colour along with
 * the subtitle, so a colour that arrives first is not lost. onStop2 clears the stored colour.
 */
package app.viewmodel2;

import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.tencent.qqlivetv.arch.component.TitleBgSearchSeriesComponent;
import com.tencent.qqlivetv.arch.component.TitleComponent;
import com.tencent.qqlivetv.arch.yjviewutils.BackgroundColorCallback;

/**
 * 标题背景的UI组件， based on TitleViewModel
 */
public class TitleBgSearchSeriesViewModel extends TitleViewModel implements BackgroundColorCallback {
    /**
     * Null until onBackgroundColor runs and null again after onStop2; bindData passes on whatever
     * it holds, null included.
     */
    private BackgroundColor backgroundColor = null;

    @Override
    public void onBackgroundColor(BackgroundColor backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Before the component is created only the field changes, and the next bindData applies
        // it.
        if (getComponent().isCreated()) {
            var component = getComponent();
            if (component instanceof TitleBgSearchSeriesComponent) {
                ((TitleBgSearchSeriesComponent) component).setBackgroundColor(backgroundColor);
            }
        }
    }

    @Override
    public TitleComponent createComponent() {
        return new TitleBgSearchSeriesComponent();
    }


    @Override
    protected boolean bindData(TitleViewInfo titleViewInfo) {
        super.bindData(titleViewInfo);
        var component = getComponent();
        if (component instanceof TitleBgSearchSeriesComponent) {
            TitleBgSearchSeriesComponent titleBgSearchSeriesComponent = (TitleBgSearchSeriesComponent) getComponent();
            // titleViewInfo is dereferenced here, so it must not be null.
            titleBgSearchSeriesComponent.setSubTitle(titleViewInfo.subTitle);
            titleBgSearchSeriesComponent.setBackgroundColor(backgroundColor);
        }
        return true;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // After a stop, a bind uses no colour until onBackgroundColor is called again.
        this.backgroundColor = null;
    }
}
