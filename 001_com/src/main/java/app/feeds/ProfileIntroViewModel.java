/*
 * Binds a StarViewInfo profile intro card. bindData loads a circle-cropped avatar with a default
 * placeholder, and onBindData sets the title, subtitle and a one-line tag. The background color
 * arrives through BackgroundColorCallback and is stored. It is applied at once if the component
 * exists and again in each onBindData. onStop2 clears the stored color.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.data.jce.tvVideoSuper.StarViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.ProfileIntroComponent;
import com.tencent.qqlivetv.arch.yjviewutils.BackgroundColorCallback;

import app.viewmodel2.BaseComponentViewModel;

import app.glide.GlideUtils;

import app.viewconvert.SolraNiaAltViewTypeConvert;

public class ProfileIntroViewModel extends BaseComponentViewModel<StarViewInfo, ProfileIntroComponent> implements BackgroundColorCallback {
    /**
     * Holds the last color from onBackgroundColor so onBindData can apply it after the component
     * is built; null before any callback and after onStop2.
     */
    private BackgroundColor backgroundColor = null;

    @Override
    public void initView(View view) {
        super.initView(view);
        getRootView().setFocusable(false);
        getRootView().setFocusableInTouchMode(false);
        // Preset 2 is looked up through SolraNiaAltViewTypeConvert.defaultSize; index 0 is the
        // width and index 1 the height.
        applySizePreset(2);
    }

    @Override
    protected Class<StarViewInfo> getDataClass() {
        return StarViewInfo.class;
    }

    @Override
    public void onBackgroundColor(BackgroundColor color) {
        backgroundColor = color;
        // Applied now only when the component is created; otherwise the stored value is applied
        // later by onBindData.
        if (getComponent().isCreated() && getComponent() != null) {
            getComponent().applyBackgroundColor(color);
        }
    }

    public int getIntroWidth() {
        return getComponent().getDesignWidth();
    }

    @Override
    public float getFocusScale() {
        return 1f;
    }

    @Override
    public ProfileIntroComponent createComponent() {
        ProfileIntroComponent component = new ProfileIntroComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean bindData(StarViewInfo data) {
        super.bindData(data);
        // With no data, any pending avatar load is cancelled and the drawable is cleared, so a
        // reused card does not keep the previous face.
        if (data == null) {
            TVCommonLog.i("ProfileIntroViewModel", "onRequestBgSync return,data:" + data);
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getPosterImage());
            getComponent().setPosterDrawable(null);
        } else {
            GlideUtils.loadPictureWithSetter(this,
                    (RequestBuilder) ((RequestBuilder) GlideServiceHelper.getGlideService().with(this).load(data.faceUrl)
                            .placeholder(R.drawable.default_avatar)).circleCrop(),
                    getComponent().getPosterImage(), getComponent()::setPosterDrawable);
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(StarViewInfo bindData) {
        // The title is set here and again in onBindData from the same starName field.
        getComponent().setTitle(bindData.starName);
        return super.onUpdateUI(bindData);
    }

    @Override
    protected void onBindData(StarViewInfo data) {
        super.onBindData(data);
        if (data == null) {
            TVCommonLog.i("ProfileIntroViewModel", "onUpdateUiAsync return,data:" + data);
            return;
        }
        getComponent().applyBackgroundColor(backgroundColor);
        getComponent().setTitle(data.starName);
        getComponent().setSubtitle(data.secondaryText);
        if (!TextUtils.isEmpty(data.thirdText)) {
            // The regex removes every CR and LF, so "a\r\nb" becomes "ab"; null or empty text sets
            // an empty tag.
            getComponent().setTag(data.thirdText.replaceAll("\r|\n", ""));
        } else {
            getComponent().setTag("");
        }
    }

    public boolean isAsyncModel() {
        return true;
    }

    protected void applySizePreset(int screenMode) {
        int[] sizes = SolraNiaAltViewTypeConvert.defaultSize(screenMode);
        setViewSize(sizes[0], sizes[1]);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        backgroundColor = null;
    }
}
