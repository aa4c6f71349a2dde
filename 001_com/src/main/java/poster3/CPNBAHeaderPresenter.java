/*
 * Presents a header card built from PosterViewInfo: each data change derives a CardStyle and, when
 * it carries an underlineLong URL, loads that image through the Glide service into the component's
 * accent bar. Each refresh copies mainText and secondaryText into the component's title and
 * subtitle. initView fixes the card at 408 by 116, makes it focusable by key and touch, and gives
 * every instance the same view id. The component is created deferred and bound through a plain
 * BaseComponentBinder.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPNBAHeaderItemComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.poster.TvBaseViewModel;

import app.style.CardStyle;

import app.ui.holder.BaseComponentBinder;

import com.lanvenex.video.R;

public class CPNBAHeaderPresenter extends TvBaseViewModel<PosterViewInfo, CPNBAHeaderItemComponent,
        BaseComponentBinder<CPNBAHeaderItemComponent, PosterViewInfo>> {

    @Override
    public void onDataChanged(String itemId, UiType uiType, String gkey, String dataKey) {
        super.onDataChanged(itemId, uiType, gkey, dataKey);

        CardStyle cardStyle = buildStyle();
        // buildStyle may yield null; then no image load is attempted for this data change.
        if (cardStyle == null) {
            return;
        }
        String url = cardStyle.underlineLong;
        // A null or empty URL starts no request, so the accent bar gets no new image for this
        // style.
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder builder = GlideServiceHelper.getGlideService().with(this).load(url);
            // The accent bar view is handed over as the request's target, and setAccentBar
            // receives the loaded result.
            GlideServiceHelper.getGlideService().into(this, builder, getComponent().getAccentBarView(),
                    getComponent()::setAccentBar);
        }

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setViewSize(408, 116);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setId(R.id.nbaHeaderItem);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    protected BaseComponentBinder<CPNBAHeaderItemComponent, PosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public CPNBAHeaderItemComponent createComponent() {
        CPNBAHeaderItemComponent nbaHeaderItemComponent = new CPNBAHeaderItemComponent();
        nbaHeaderItemComponent.setDeferred(true);
        return nbaHeaderItemComponent;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        // Always reports success, whatever the superclass returned.
        return true;
    }

    @Override
    protected void onRefreshData(PosterViewInfo data) {
        super.onRefreshData(data);
        // Title and subtitle are set on every refresh, so they always follow the latest data.
        getComponent().setTitle(data.mainText);
        getComponent().setSubtitle(data.secondaryText);
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

}
