/*
 * A poster card for a half-screen chase view: a PosterPresenter binds PosterViewInfo into a
 * HalfScreenChaseCidPosterComponent. The card has a fixed size and takes no focus. It copies the
 * main and secondary text into the component and reports an impression each time it becomes
 * visible.
 */
package app.solrania;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.poster.HalfScreenChaseCidPosterComponent;

import app.poster.PosterCard;

import poster.PosterPresenter;

public class HalfScreenChasePosterFragment extends PosterCard<HalfScreenChaseCidPosterComponent,
        PosterPresenter<HalfScreenChaseCidPosterComponent>> {


    @Override
    protected PosterPresenter<HalfScreenChaseCidPosterComponent> createBinding() {
        return new PosterPresenter<HalfScreenChaseCidPosterComponent>();
    }

    @Override
    public HalfScreenChaseCidPosterComponent createComponent() {
        HalfScreenChaseCidPosterComponent component = new HalfScreenChaseCidPosterComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The size is applied after super.initView, so the base view setup runs first.
        applyPosterSize(111);
    }

    @Override
    protected boolean isFocusEnabled(PosterViewInfo data) {
        // Returns false for any data, so these posters never take focus.
        return false;
    }

    @Override
    public void updateViewData(PosterViewInfo data) {
        // The base binding runs first, then the main and secondary text are pushed to the
        // component.
        super.updateViewData(data);
        getComponent().setMainText(data.mainText);
        getComponent().setSubtitle(data.secondaryText);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Reports only on a change to visible, so every return to visible reports again.
        if (visible) {
            HalfScreenUtils.reportImpression(getRootView(), getDtReportInfo());
        }
    }

    public boolean isFixedSize() {
        return true;
    }
}
