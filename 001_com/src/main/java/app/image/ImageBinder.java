package app.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.batch.LineUtils;

/**
 * Loads a poster item's picture into its component's main image: the GIF when the poster has one
 * (backgroundGif), else its picture (backgroundPic). update with a null item stops the load and
 * clears the image.
 */
public class ImageBinder<Component extends CPPosterComponent> {
    private static final String TAG = "ImageBinder";

    private Component component;
    private TVCustomTarget<Drawable> target;
    private String loadedUrl;

    private ImageBinder() {
    }

    public static <Component extends CPPosterComponent> ImageBinder<Component> create() {
        return new ImageBinder<>();
    }

    public void bindComponent(Component component) {
        this.component = component;
    }

    public void update(BaseViewModel<?> viewModel, ItemInfo itemInfo) {
        if (component == null) {
            TVCommonLog.w(TAG, "update: no component bound");
            return;
        }
        PosterViewInfo info = itemInfo == null ? null : LineUtils.convertItemViewData(itemInfo, PosterViewInfo.class);
        String url = null;
        if (info != null) {
            url = !TextUtils.isEmpty(info.backgroundGif) ? info.backgroundGif : info.backgroundPic;
        }
        if (TextUtils.isEmpty(url)) {
            stop();
            return;
        }
        if (target != null && TextUtils.equals(url, loadedUrl)) {
            return;
        }
        stop();
        final Component current = component;
        RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(viewModel).load(url);
        target = GlideServiceHelper.getGlideService().into(viewModel, requestBuilder, current.getMainImage(),
                current::setMainDrawable);
        loadedUrl = url;
    }

    private void stop() {
        if (target != null) {
            GlideServiceHelper.getGlideService().cancel(target);
            target = null;
        }
        loadedUrl = null;
        component.setMainDrawable(null);
    }
}
