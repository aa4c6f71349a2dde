package daltatix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;

/**
 * Loads the image of the sports no-right page (the QR code picture whose URL carries the page's
 * parameters) and reports the outcome once: loaded with its drawable, or failed. A new request
 * cancels the one still running, so only the latest URL is reported.
 */
public class DaltaTixNoRightDataModel {
    private static final String TAG = "DaltaTixNoRightDataModel";

    public interface ImageListener {
        void onImageLoaded(String url, Drawable drawable);

        void onImageFailed(String url);
    }

    private TVCustomTarget<Drawable> target;

    public void requestImage(Context context, final String url, final ImageListener listener) {
        cancel();
        TVCommonLog.i(TAG, "requestImage: " + url);
        if (TextUtils.isEmpty(url)) {
            listener.onImageFailed(url);
            return;
        }
        target = GlideServiceHelper.getGlideService().into(context, url, new TVCustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                listener.onImageLoaded(url, resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                TVCommonLog.w(TAG, "image load failed: " + url);
                listener.onImageFailed(url);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public void cancel() {
        if (target != null) {
            GlideServiceHelper.getGlideService().cancel(target);
            target = null;
        }
    }
}
