/*
 * Drives a fixed 120 by 56 curve card that shows a title and an icon image, and recolors the title
 * on every bind, state change and focus change. refreshTextColor is the single place that picks
 * colors. A focused root view takes its color from the style's pickColor, while an unfocused one
 * depends on state flag 2. The extra data flag enable_icon_highlight, read on each update and
 * false by default, additionally lets that same state flag fade or restore the icon.
 */
package app.ui.logotext;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH56AdaptiveComponent;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.cardstyle.IconRectFallbackStyle;
import app.poster.LogoTextCurveCard;
import app.ui.holder.LogoTextBinder;

public class LogoTextCurveH56Model extends LogoTextCurveCard<CPLogoTextCurveH56AdaptiveComponent> {
    private boolean highlightEnabled = false;

    @Override
    public CPLogoTextCurveH56AdaptiveComponent createComponent() {
        CPLogoTextCurveH56AdaptiveComponent component = new CPLogoTextCurveH56AdaptiveComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextCurveH56AdaptiveComponent> createBinding() {
        return new LogoTextBinder<CPLogoTextCurveH56AdaptiveComponent>();
    }

    @Override
    public IconRectFallbackStyle createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setViewSize(120, 56);
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo info) {
        String LOG_TAG = "LogoTextViewCurveH56Tag";
        TVCommonLog.i(LOG_TAG, "updateUI: " + info.mainText);
        highlightEnabled = TvVideoUtils.getBoolValue(getExtraData(),
                "enable_icon_highlight", false);
        super.onUpdateUI(info);
        return true;
    }

    @Override
    protected void onBindData(LogoTextViewInfo info) {
        super.onBindData(info);
        // The color set here is only the unfocused default; refreshTextColor then overrides it to
        // match the current focus and state.
        getComponent().setTitle(info.mainText);
        int titleColor = DrawableGetter.getColor(ResourceIds.resourceIdG2);
        getComponent().setTitleColor(titleColor);
        refreshTextColor();
    }

    @Override
    protected void applyLogoSize(int colorId) {
        // The argument is ignored, so the card stays 120 by 56 whatever size the base class asks
        // for.
        setViewSize(120, 56);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        refreshTextColor();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        refreshTextColor();
    }

    private void refreshTextColor() {
        boolean stateOn = getStateFlag(2);
        if (getRootView().hasFocus()) {
            int colorId = getCssData().pickColor(ResourceIds.resourceIdX, ResourceIds.resourceIdLowerA0);
            getComponent().setTitleColor(DrawableGetter.getColor(colorId));
        } else {
            if (stateOn) {
                getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerE0));
            } else {
                getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.resourceIdG2));
            }
        }
        // Icon alpha is only touched when highlighting is on: 255 with state flag 2 set, otherwise
        // 153, which is 60 percent of 255.
        if (highlightEnabled) {
            // 非高亮状态下图标半透明
            if (stateOn) {
                getComponent().getIconImage().setAlpha(255);
            } else {
                getComponent().getIconImage().setAlpha(153);
            }
        }
    }
}
