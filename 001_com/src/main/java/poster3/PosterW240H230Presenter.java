/*
 * Presents a poster whose size comes from a poster view type. PosterViewTypeConvert maps the type
 * to a size when the view is created, and again from data.posterType on each UI update. bindData
 * loads backgroundPic into the poster image, and each refresh sets the title from mainText. The
 * card uses ImageCard styling data and scales to 1.05 on focus.
 */
package poster3;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW240H230Component;
import com.tencent.qqlivetv.uikit.UiType;

import app.cardstyle.ImageCard;

import app.glide.GlideUtils;

import app.viewconvert.PosterViewTypeConvert;

import app.poster.TvBaseViewModel;

import app.ui.holder.BaseComponentBinder;

public class PosterW240H230Presenter extends TvBaseViewModel<PosterViewInfo, PosterW240H230Component,
        BaseComponentBinder<PosterW240H230Component, PosterViewInfo>> {

    @Override
    public ImageCard createCssData() {
        return new ImageCard();
    }

    @Override
    public void onDataChanged(String itemId, UiType uiType, String gkey, String dataKey) {
        super.onDataChanged(itemId, uiType, gkey, dataKey);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public void createView(ViewGroup parent, int viewtype) {
        super.createView(parent, viewtype);
        // Sizing from the view type gives the view a size as soon as it is created; onUpdateUI
        // later resizes it from the data.
        applySize(viewtype);
    }

    @Override
    protected BaseComponentBinder<PosterW240H230Component, PosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public PosterW240H230Component createComponent() {
        PosterW240H230Component poster = new PosterW240H230Component();
        poster.setDeferred(true);
        return poster;
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        // backgroundPic is passed as is, with no empty check before the load.
        GlideUtils.loadUrlWithSetter(this, data.backgroundPic, getComponent().getPosterImage(),
                getComponent()::setPosterDrawable);
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        // The size is derived again from the data's posterType, which may differ from the view
        // type used at creation.
        applySize(data.posterType);
        return true;
    }

    @Override
    protected void onRefreshData(PosterViewInfo data) {
        super.onRefreshData(data);
        getComponent().setTitle(data.mainText);
    }


    /**
     * The first two entries of the returned array are passed in order to setViewSize, so the array
     * must hold at least two values.
     */
    protected void applySize(int viewtype) {
        int[] size = PosterViewTypeConvert.getPosterSize(viewtype);
        setViewSize(size[0], size[1]);
    }

    @Override
    public float getFocusScale() {
        return 1.05F;
    }
}
