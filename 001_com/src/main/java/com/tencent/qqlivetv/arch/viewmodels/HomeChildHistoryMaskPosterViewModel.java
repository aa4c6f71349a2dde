package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ProgressInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.HomeChildHistoryMaskPosterComponent;

import app.cardstyle.CssColorHelper;
import app.viewmodel2.BaseComponentViewModel;

/**
 * Child history poster whose title, subtitle, mask gradient and progress-based corner are
 * refreshed on every data update.
 */
public class HomeChildHistoryMaskPosterViewModel extends BaseComponentViewModel<PosterViewInfo, HomeChildHistoryMaskPosterComponent> {

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Focus is enabled in touch mode as well, so the poster can take focus without a D-pad.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public HomeChildHistoryMaskPosterComponent createComponent() {
        HomeChildHistoryMaskPosterComponent component = new HomeChildHistoryMaskPosterComponent();
        component.setPosterSize(DrawableGetter.getColor(R.color.child_history_color_primary), DrawableGetter.getColor(R.color.child_history_color_secondary));
        return component;
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        GlideServiceHelper.getGlideService().into(this, data.backgroundPic, getComponent().getMaskImage(), getComponent()::setMaskImage);
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        getComponent().setTitle(data.mainText);
        getComponent().setSubtitle(data.secondaryText);
        // An unparsable or missing mask colour falls back to the default mask_fg_default.
        getComponent().setGradientColor(CssColorHelper.parseColorOrDefault(data.maskFgColor, DrawableGetter.getColor(R.color.mask_fg_default)));
        ProgressInfo progressInfo = data.progressInfo;
        if (progressInfo != null && progressInfo.progressValid) {
            // The progress percentage is passed straight to setPosterRadius; without valid
            // progress it is 0.
            getComponent().setPosterRadius(progressInfo.percentage);
        } else {
            getComponent().setPosterRadius(0);
        }
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }
}
