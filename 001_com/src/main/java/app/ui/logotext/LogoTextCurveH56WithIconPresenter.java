/*
 * Logo-text card with a curved H56 shape and two icons. On top of the parent's binding, it sets
 * the logo size from logoTextType on bind, sets the title on refresh, and in bindData loads the
 * normal and focused icons through the image service into the component. Its style pairs the
 * normal text color with a tint chosen by the UI type, and focus scales the view to 1.03.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextCurveH56WithIconComponent;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.BaseRectStyle;
import app.cardstyle.IconRectFallbackStyle;
import app.poster.LogoTextCurveCard;
import app.ui.holder.LogoTextBinder;

public class LogoTextCurveH56WithIconPresenter extends LogoTextCurveCard<LogoTextCurveH56WithIconComponent> {

    /**
     * 加载图片
     */
    private void loadImage(String url, DrawableTagSetter setter, DrawableSetter drawableSetter) {
        // A non-empty URL starts a load into the given target; an empty or null one cancels any
        // pending load for that target and clears the drawable, so the previous icon does not
        // remain.
        if (!TextUtils.isEmpty(url)) {
            GlideServiceHelper.getGlideService().into(this, url, setter, drawableSetter);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), setter);
            drawableSetter.setDrawable(null);
        }
    }


    @Override
    public void initView(final View view) {
        super.initView(view);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        // The size follows logoTextType only at bind time, not on refresh.
        applyLogoSize(data.logoTextType);
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo data) {
        super.onRefreshData(data);
        getComponent().setTitle(data.mainText);
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
    }

    @Override
    public LogoTextCurveH56WithIconComponent createComponent() {
        LogoTextCurveH56WithIconComponent component = new LogoTextCurveH56WithIconComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected LogoTextBinder<LogoTextCurveH56WithIconComponent> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public BaseRectStyle createCssData() {
        return new IconRectFallbackStyle() {
            @Override
            protected void applyDefaultColor() {
                // The first color is the normal text color; the second comes from the tint color
                // of the current uiType.
                textColor.setColors(DrawableGetter.getColor(ResourceIds.color_text_normal),
                        DrawableGetter.getColor(UiTypeCompat.getTintColorForType(uiType)));
            }
        };
    }

    @Override
    public float getFocusScale() {
        return 1.03f;
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        // The parent's result is ignored; this returns true once both icon loads have started.
        super.bindData(data);
        // Each load uses the component's existing icon target as the setter and the matching set
        // method as the drawable callback.
        this.loadImage(data.logoPic, getComponent().getIcon(), getComponent()::setIcon);

        this.loadImage(data.focusLogoPic, getComponent().getFocusIcon(), getComponent()::setFocusIcon);
        return true;
    }

}
