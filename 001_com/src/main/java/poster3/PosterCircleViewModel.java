/*
 * Shows a round poster with a title and subtitle. bindData loads the background picture
 * circle-cropped into the poster image, and onBindData sets the title from mainText and the
 * subtitle from secondaryText, or from thirdaryText when secondaryText is empty.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW172H272StarComponent;

import app.viewmodel2.BaseComponentViewModel;

public class PosterCircleViewModel extends BaseComponentViewModel<PosterViewInfo, PosterW172H272StarComponent> {

    @Override
    public void initView(View parent) {
        super.initView(parent);
        parent.setFocusable(true);
        parent.setFocusableInTouchMode(true);
        parent.setClickable(true);
        // The focus scale of 1.1 is set once here, when the view is created.
        setFocusScale(1.1f);
    }

    public boolean isFocusEnabled() {
        return true;
    }

    @Override
    protected boolean needsUpdateOnResume() {
        return true;
    }

    @Override
    public PosterW172H272StarComponent createComponent() {
        PosterW172H272StarComponent component =  new PosterW172H272StarComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {

        // No request is made for an empty picture URL. circleCrop makes the loaded image round
        // before it goes into the poster image.
        if (!TextUtils.isEmpty(data.backgroundPic)) {
            GlideServiceHelper.getGlideService().into(
                    this,
                    GlideServiceHelper.getGlideService().with(getRootView())
                            .asDrawable()
                            .load(data.backgroundPic)
                            .circleCrop(),
                    getComponent().getPosterImage()
            );
        }
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        String title = data.mainText;
        String subTitle = data.secondaryText;
        // thirdaryText is used only when secondaryText is empty, so the subtitle never shows both.
        if (TextUtils.isEmpty(subTitle)) {
            subTitle = data.thirdaryText;
        }
        getComponent().setTitle(title);
        getComponent().setSubtitle(subTitle);
    }
}
