/*
 * Requests a scene code from the server and shows it in an ImageView that belongs to a fragment.
 * Builder calls add kv entries and URL params, and loadInto serializes the kv JSON into the kv
 * param and sends the request. On a successful result the image URL is loaded with Glide. If that
 * load fails, a QR bitmap is generated from the link text in an AsyncTask and set on the view. The
 * fragment and view are held only through weak references, and each render step first checks that
 * both still exist and that the fragment is resumed.
 */
package app.wxscene;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WxSceneCodeTask {
    private static final String TAG = "WxSceneCodeTask";

    /**
     * Used as the query part of the request URL, placed directly after the CGI base URL.
     */
    private final String sceneId;
    private final JSONObject kvJson;
    private final ActionValueMap actionValues;

    public WxSceneCodeTask(String sceneId) {
        this.sceneId = sceneId;
        kvJson = new JSONObject();
        actionValues = new ActionValueMap();
    }

    public void loadInto(Fragment fragment, ImageView imageView) {
        // The kv JSON is serialized at this point, so putKv calls made after loadInto do not reach
        // this request.
        actionValues.put("kv", kvJson.toString());
        BaseTvRequest<WxSceneCodeResponse> request =
                new WxSceneCodeRequest(sceneId, actionValues);
        request.setRequestMode(3);
        SceneCodeCallback callback = new SceneCodeCallback(fragment, imageView);
        // The response handler reaches the fragment and view only through the callback's weak
        // references.
        InterfaceTools.netWorkService().get(request, new SceneCodeResponse(callback));
    }

    /**
     * Returns this for chaining; on a JSONException the failure is logged and the entry is
     * skipped.
     */
    public WxSceneCodeTask putKv(String name, String value) {
        try {
            kvJson.put(name, value);
        } catch (JSONException jsonException) {
            TVCommonLog.e(TAG, "putKv: failed to put " + name + " -> " + value, jsonException);
        }
        return this;
    }

    public WxSceneCodeTask putParam(String name, String value) {
        actionValues.put(name, value);
        return this;
    }

    /**
     * Stored under rfrom as an int rather than a string.
     */
    public WxSceneCodeTask putRequestFrom(int requestFrom) {
        actionValues.put("rfrom", requestFrom);
        return this;
    }

    private static class SceneCodeResponse extends ITVResponse<WxSceneCodeResponse> {
        private final SceneCodeCallback callback;

        @Override
        public void onSuccess(WxSceneCodeResponse response, boolean fromCache) {
            // Success requires both ret and code to be 0; any other result is only logged, and the
            // view is left as it was.
            if (response.result != null && response.result.ret == 0
                    && response.result.code == 0) {
                // Data counts as empty only when both the image URL and the link are empty, so
                // either one on its own is passed on.
                if (response.data == null || isDataEmpty(response.data)) {
                    TVCommonLog.e("SceneCodeResponse", "onSuccess: empty data");
                    return;
                }
                callback.onDataLoaded(response.data.codeImgUrl, response.data.codeContent);
            } else {
                TVCommonLog.e("SceneCodeResponse",
                        "onSuccess: unexpected result: " + response.result);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            // Failures are only logged; nothing here retries or sets a placeholder.
            TVCommonLog.e("SceneCodeResponse", "onFailure " + errorData);
        }

        private boolean isDataEmpty(WxSceneCodeData data) {
            return TextUtils.isEmpty(data.codeImgUrl) && TextUtils.isEmpty(data.codeContent);
        }

        private SceneCodeResponse(SceneCodeCallback callback) {
            this.callback = callback;
        }
    }

    private static class SceneCodeCallback {
        /**
         * Weak references, so the pending request and image load do not keep the fragment or view
         * reachable.
         */
        private final WeakReference<Fragment> fragmentRef;
        private final WeakReference<ImageView> viewRef;

        /**
         * True when the fragment or view is gone or the fragment is below RESUMED.
         */
        private boolean shouldSkipRender(Fragment fragment, ImageView target) {
            // Rendering is skipped unless the fragment exists and is at least RESUMED and the view
            // still exists.
            return fragment == null ||
                    !fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                    || target == null;
        }

        public boolean isTargetGone() {
            return shouldSkipRender(fragmentRef.get(), viewRef.get());
        }

        public void onDataLoaded(String imgUrl, String codeContent) {
            Fragment fragment = fragmentRef.get();
            ImageView target = viewRef.get();
            if (shouldSkipRender(fragment, target)) {
                TVCommonLog.w("SceneCodeCallback", "onDataLoaded: fragment or view destroyed");
                return;
            }
            // Glide is bound to the fragment, and the listener receives the link text so a failed
            // image load can fall back to a locally generated QR code.
            GlideServiceHelper.getGlideService().with(fragment)
                    .load(imgUrl)
                    .listener(new QrImageLoadListener(this, codeContent))
                    .into(target);
        }

        public void showDrawable(Drawable drawable) {
            Fragment fragment = fragmentRef.get();
            ImageView target = viewRef.get();
            // Checked again because the QR bitmap is built in the background and the fragment may
            // have paused in the meantime.
            if (shouldSkipRender(fragment, target)) {
                TVCommonLog.w("SceneCodeCallback", "onDrawableReady: fragment or view destroyed");
                return;
            }
            target.setImageDrawable(drawable);
        }

        private SceneCodeCallback(Fragment fragment, ImageView target) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.viewRef = new WeakReference<>(target);
        }
    }

    private static class QrImageLoadListener implements RequestListener<Drawable> {
        private final SceneCodeCallback holder;
        private final String content;

        public QrImageLoadListener(SceneCodeCallback holder, String content) {
            this.holder = holder;
            this.content = content;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // image failed to load: generate the QR code locally from the link
            if (!holder.isTargetGone()) {
                new QrCodeGenerateTask(holder).execute(content);
            }
            // Returning true tells Glide the failure is handled, so the target's own failure
            // handling is not called.
            return true;
        }

        /**
         * Returning false lets Glide set the loaded image on the target as usual.
         */
        @Override
        public boolean onResourceReady(
                Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // do nothing
            return false;
        }
    }

    private static class QrCodeGenerateTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * QR size and margin are design pixels converted to device pixels once, when the class is
         * initialized.
         */
        private static final int qrSize = AutoDesignUtils.designpx2px(220.0F);
        private static final int qrMargin = AutoDesignUtils.designpx2px(8.0F);

        private final SceneCodeCallback holder;

        @Override
        protected Bitmap doInBackground(String... args) {
            // Exactly one non-empty string is required; otherwise no bitmap is made and
            // onPostExecute does nothing.
            if (args == null || args.length != 1 || TextUtils.isEmpty(args[0])) {
                return null;
            }
            return QRCodeUtils.createImage(qrSize, qrSize, qrMargin, args[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves the view as it is.
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(ApplicationConfig.getResources(), bitmap);
                holder.showDrawable(drawable);
            }
        }

        private QrCodeGenerateTask(SceneCodeCallback holder) {
            this.holder = holder;
        }
    }

}
