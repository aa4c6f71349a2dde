/*
 * Shows a focusable tips card whose texts and images come from a TipsInfo. onBindData puts the
 * three texts on the component. bindData, which the base runs when pending data is rendered,
 * cancels the Glide loads on the root view and requests the two images. setCountText fills the
 * component title from a string resource with a count. Because isEasyMode returns true, the base
 * sets the HiveView to easy mode and releases or resets the component when stopped.
 */
package app.viewmodel2;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.yjview.NextVideoRecommendTipsComponent;

import java.util.Locale;

public class NextVideoRecommendTipsModel extends BaseComponentViewModel<NextVideoRecommendTipsModel.TipsInfo, NextVideoRecommendTipsComponent> {
    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setFocusScaleEnabled(false);
    }

    @Override
    protected Class<TipsInfo> getDataClass() {
        return TipsInfo.class;
    }

    @Override
    public NextVideoRecommendTipsComponent createComponent() {
        return new NextVideoRecommendTipsComponent();
    }

    @Override
    protected boolean bindData(TipsInfo data) {
        // Cancelling first keeps an image load for earlier data from finishing after the new one.
        // An empty URL or a missing component image skips that load.
        super.bindData(data);
        GlideServiceHelper.getGlideService().cancel(getRootView());
        if (data == null) {
            return true;
        }
        if (!TextUtils.isEmpty(data.backgroundUrl) && getComponent().getPlayIcon() != null) {
            GlideServiceHelper.getGlideService().into(this, data.backgroundUrl, getComponent().getPlayIcon());
        }
        if (!TextUtils.isEmpty(data.focusBackgroundUrl) && getComponent().getCoverImage() != null) {
            GlideServiceHelper.getGlideService().into(this, data.focusBackgroundUrl, getComponent().getCoverImage());
        }
        return true;
    }

    @Override
    protected void onBindData(TipsInfo data) {
        super.onBindData(data);
        if (data == null) {
            return;
        }
        getComponent().setSubtitle(data.title);
        getComponent().setEpisodeText(data.subtitle);
        getComponent().setDurationText(data.tag);
    }

    /**
     * Formats the string resource with the default locale, passing the count as its format
     * argument.
     */
    public void setCountText(int count) {
        getComponent().setTitle(String.format(Locale.getDefault(),
                ApplicationConfig.getApplication().getString(R.string.next_video_recommend_tips_title), count));
    }

    @Override
    public boolean isEasyMode() {
        return true;
    }

    /**
     * A plain data holder whose fields start as null; an empty or null URL skips its image load.
     */
    public static class TipsInfo {
        public String title;
        public String subtitle;
        public String tag;
        public String backgroundUrl;
        public String focusBackgroundUrl;
    }
}
