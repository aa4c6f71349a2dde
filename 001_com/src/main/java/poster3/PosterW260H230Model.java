/*
 * Binds a poster item's title and background image to a focusable component. The view's size
 * starts at 288 by 288 in initView. createView then replaces it with the size
 * PosterViewTypeConvert gives for the view type, and each UI update sets it again from the bound
 * data's posterType. The image is loaded in bindData and the title is set in onBindData.
 */
package poster3;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW260H230Component;
import com.tencent.qqlivetv.uikit.UiType;

import app.cardstyle.ImageCard;
import app.glide.GlideUtils;
import app.poster.TvBaseViewModel;
import app.ui.holder.BaseComponentBinder;
import app.viewconvert.PosterViewTypeConvert;

public class PosterW260H230Model extends TvBaseViewModel<PosterViewInfo,
        CPPosterW260H230Component, BaseComponentBinder<CPPosterW260H230Component, PosterViewInfo>> {

    @Override
    public ImageCard createCssData() {
        return new ImageCard();
    }

    @Override
    public void onDataChanged(String key, UiType uiType, String state, String
            operation) {
        super.onDataChanged(key, uiType, state, operation);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // This first size lasts only until createView applies the size for the view type.
        setViewSize(288, 288);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public void createView(ViewGroup parent, int viewType) {
        super.createView(parent, viewType);
        updateSizeByType(viewType);
    }

    @Override
    public CPPosterW260H230Component createComponent() {
        CPPosterW260H230Component component = new CPPosterW260H230Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected BaseComponentBinder<CPPosterW260H230Component, PosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        // The background picture loads into the poster image, and the result is handed over
        // through setPosterDrawable.
        GlideUtils.loadUrlWithSetter(this, data.backgroundPic, getComponent().getPosterImage(), getComponent()::setPosterDrawable);
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        // The size follows the item's own posterType, which can differ from the view type the view
        // was created with.
        updateSizeByType(data.posterType);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        getComponent().setTitle(data.mainText);
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    /**
     * The converter's array is read as width at index 0 and height at index 1.
     */
    protected void updateSizeByType(int viewType) {
        int[] size = PosterViewTypeConvert.getPosterSize(viewType);
        setViewSize(size[0], size[1]);
    }
}
