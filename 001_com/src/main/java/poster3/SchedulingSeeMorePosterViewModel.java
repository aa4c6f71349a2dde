/*
 * Shows a "see more" poster at a fixed 260 by 376 size. bindData loads the background picture into
 * the main image through a setter, and nothing else from the data is bound here.
 */
package poster3;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.SchedulingSeeMoreComponent;

import app.viewmodel2.BaseComponentViewModel;

/**
 * 更多推荐
 */
public class SchedulingSeeMorePosterViewModel extends BaseComponentViewModel<PosterViewInfo, SchedulingSeeMoreComponent> {

    @Override
    public void initView(View parent) {
        super.initView(parent);
        // The view size and the component's content height both use 376, so the content fills the
        // whole height.
        setViewSize(260, 376);
        getComponent().setContentHeight(376);
        parent.setFocusable(true);
        parent.setFocusableInTouchMode(true);
    }

    public boolean isFocusEnabled() {
        return true;
    }

    @Override
    public SchedulingSeeMoreComponent createComponent() {
        SchedulingSeeMoreComponent component = new SchedulingSeeMoreComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        // Unlike the round poster, there is no empty check here; the background URL is always
        // passed to the Glide service.
        GlideServiceHelper.getGlideService().into(
                this,
                data.backgroundPic,
                getComponent().getMainImage(),
                getComponent()::setMainDrawable
        );
        return true;
    }
}
