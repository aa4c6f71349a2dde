/*
 * Binds a PosterViewInfo to a PosterW784H330CalleLorComponent. createComponent builds that
 * component in deferred mode. After the base class has bound the data, onBindData copies
 * secondaryText into the component's title and date into its poster text. initView,
 * onLifecycleCreate, onUpdateUI and onUnbind only pass their calls through to the base class. The
 * item reports loading as enabled and a fixed focus scale.
 */
package poster3;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW784H330CalleLorComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.viewmodel2.BaseComponentViewModel;

/**
 * 每日推荐
 */
public class PosterCalleLorViewModel extends BaseComponentViewModel<PosterViewInfo, PosterW784H330CalleLorComponent> {

    @Override
    public PosterW784H330CalleLorComponent createComponent() {
        PosterW784H330CalleLorComponent posterW784H330LookbackComponent = new PosterW784H330CalleLorComponent();
        // The deferred flag is set before the component is returned, so the base class only ever
        // receives it in deferred mode.
        posterW784H330LookbackComponent.setDeferred(true);
        return posterW784H330LookbackComponent;
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner tvLifecycleOwner) {
        super.onLifecycleCreate(tvLifecycleOwner);
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo posterViewInfo) {
        return super.onUpdateUI(posterViewInfo);
    }

    @Override
    protected void onBindData(PosterViewInfo posterViewInfo) {
        super.onBindData(posterViewInfo);

        final PosterW784H330CalleLorComponent component = getComponent();
        // With no component available, binding ends here and the title and date text are left as
        // they were.
        if (component == null) return;

        // 标题
        component.setTitle(posterViewInfo.secondaryText);

        // 日期
        component.setPosterText(posterViewInfo.date);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner tvLifecycleOwner) {
        super.onUnbind(tvLifecycleOwner);
    }

    public boolean isLoadEnabled() {
        return true;
    }

    public float getFocusScale() {
        // A constant factor is returned for every item of this type, whatever data is bound.
        return 1.05F;
    }
}
