/*
 * Shows a compact curved logo-and-text card fixed at 196 by 56. The title comes from the bound
 * main text. When the extra data marks the feed button type as "pgc", the card shows a fixed pgc
 * icon and sets the logo width and height from it. In every other case it clears the icon and sets
 * both logo dimensions to -1. The remaining lifecycle and focus overrides only pass the call on,
 * and the click override first records the click with the event collector.
 */
package logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH56Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.cardstyle.IconRectFallbackStyle;

import app.poster.LogoTextCurveCard;

import app.ui.holder.LogoTextBinder;

public class LogoTextCurveW196H56ViewModel extends LogoTextCurveCard<CPLogoTextCurveH56Component> {

    private void setCompactSize() {
        setViewSize(196, 56);
    }

    @Override
    public IconRectFallbackStyle createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The fixed size is set after the superclass initialises the view.
        setCompactSize();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        return true;
    }

    @Override
    public CPLogoTextCurveH56Component createComponent() {
        CPLogoTextCurveH56Component component = new CPLogoTextCurveH56Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextCurveH56Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo item) {
        super.onUpdateUI(item);
        getComponent().setTitle(item.mainText);

        // A missing feeds_button_type reads as "", which takes the no-icon branch.
        if (TextUtils.equals(TvVideoUtils.getStringValue(getExtraData(), "feeds_button_type", ""), "pgc")) {
            getComponent().setIconDrawable(DrawableGetter.getDrawable(R.drawable.pgcIcon));
            setLogoWidth(R.drawable.pgcIcon);
            setLogoHeight(R.drawable.pgcIcon);
        } else {
            getComponent().setIconDrawable(null);
            // A width and height of -1 are passed together with the cleared icon.
            setLogoWidth(-1);
            setLogoHeight(-1);
        }
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    public void onClick(View v) {
        // The click is recorded with the event collector before the superclass handles it.
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }


    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }


    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
    }
}
