/*
 * Shows a 512 by 72 card with a logo and a title from a LogoTextViewInfo, and a click on it also
 * asks ReComposeLineDataManager to refresh by the clicked item. The base presenter gets the
 * binding and the component from createBinding and createComponent; bindData then sets the size,
 * the text and the logos for both states.
 */
package app.viewmodel2;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjview.LogoTextCurveH72Component;

import app.cardstyle.WideRectStyle;
import app.home.data.ReComposeLineDataManager;
import app.ui.holder.LogoTextBinder;

public class LogoTextCurveH72ViewModel extends AbstractLogoTextCurvePresenter<LogoTextCurveH72Component> {
    @Override
    protected LogoTextBinder<LogoTextCurveH72Component> createBinding() {
        return new LogoTextBinder<LogoTextCurveH72Component>();
    }

    @Override
    public LogoTextCurveH72Component createComponent() {
        LogoTextCurveH72Component mComponentHolder = new LogoTextCurveH72Component();
        // The gap of 4 design px is converted to screen px for the current display.
        mComponentHolder.setGap(AutoDesignUtils.designpx2px(4f));
        return mComponentHolder;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        // Runs after the base click handling, with the item info held at click time.
        ReComposeLineDataManager.getInstance().refreshByItem(getItemInfo());
    }

    @Override
    protected boolean bindData(LogoTextViewInfo itemInfo) {
        super.bindData(itemInfo);
        // Size and readiness are set before the component properties; the title comes from
        // mainText at a fixed text size of 28, with separate normal and focused logos.
        setViewSize(512,72);
        setBindingReady(true);

        getComponent().setTextSize( 28);
        getComponent().setTitle(itemInfo.mainText);
        getComponent().setLogoDrawable(DrawableGetter.getDrawable(R.drawable.logo_normal));
        getComponent().setFocusLogoDrawable(DrawableGetter.getDrawable(R.drawable.logo_highlight));
        return true;
    }

    @Override
    public WideRectStyle createCssData() {
        return new WideRectStyle();
    }
}
