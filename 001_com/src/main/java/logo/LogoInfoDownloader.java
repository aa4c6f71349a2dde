/*
 * Fetches a scene config from the stored URL and reports it to a DownloadCallback. The response
 * body is parsed with LogoUtils.parseDynamicLogo; a parse exception and an HTTP failure both reach
 * onError, while a parsed config reaches onSuccess5.
 */
package logo;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import java.util.concurrent.Executor;

import logo.data.SceneConfig;
import logo2.LogoUtils;
import util.HttpClient2;
import util.LogUtil;

public class LogoInfoDownloader {
    private final String url;
    private final String logTag = "[DynamicsLogoMgr]TVKDynamicLogoInfoDownload";
    public LogoInfoDownloader(String url) {
        this.url = url;
    }

    public void download(final DownloadCallback callback) throws IllegalArgumentException{
        // Throws at once for a null callback or an empty URL, before any request is sent.
        if(callback == null || TextUtils.isEmpty(this.url)) {
            throw new IllegalArgumentException();
        }
        HttpClient2.getInstance().getAsync(url, null, 15000, new ITVKHttpProcessor.ITVKHttpCallback() {
            @Override
            public void onSuccess(ITVKHttpProcessor.HttpResponse response) {
                SceneConfig sceneConfig;
                try {
                    // The body bytes are decoded with the platform default charset.
                    sceneConfig = LogoUtils.parseDynamicLogo(new String(response.mData));
                } catch (Exception e) {
                    LogUtil.printException(logTag, e);
                    callback.onError(e);
                    return;
                }
                // A null parse result calls neither callback method, so the caller gets no answer.
                if(sceneConfig != null) {
                    callback.onSuccess5(sceneConfig);
                }
            }

            @Override
            public void onFailure(int rspCode, int errCode, String errMsg) {
                callback.onError(new Exception("response:"+rspCode+", errCode:"+errCode+", errMsg:"+errMsg));
            }

            @Override
            public Executor getCallbackExecutor() {
                // Keeps the interface's default executor for delivering the callback.
                return ITVKHttpProcessor.ITVKHttpCallback.super.getCallbackExecutor();
            }
        });
    }

    interface DownloadCallback {
        void onSuccess5(SceneConfig info);
        void onError(Exception e);
    }
}
