/*
 * Rewrites image URLs before loading: it can replace the scheme part with the app's request type,
 * then appends an imageView2 resize query when a size is given and the host is enabled in
 * ImageView2Config. If neither step applies, transform returns the URL unchanged.
 */
package app.glide;

import android.text.TextUtils;

import app.scene.ImageView2Config;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.tencent.qqlivetv.modules.ottglideservice.UrlTransformer;

public class ImageUrlBuilder implements UrlTransformer {
    private final ImageView2Config urlConfig;

    public ImageUrlBuilder(ImageView2Config config) {
        urlConfig = config;
    }

    private StringBuilder appendResize(String url, StringBuilder builder, int width, int height) {
        if (width <= 0 && height <= 0) {
            return builder;
        }
        if (!urlConfig.isEnabledForHost(url)) {
            return builder;
        }
        TVCommonLog.isDebug();
        if (builder == null) {
            builder = new StringBuilder(url.trim());
        }
        if (builder.lastIndexOf("?") >= 0) {
            builder.append('&');
        } else {
            builder.append('?');
        }

        float multiplier = urlConfig.getMultiplier();
        builder.append("imageView2/").append(urlConfig.getMode());
        if (width > 0) {
            builder.append("/w/").append((int) (width * multiplier));
        }
        if (height > 0) {
            builder.append("/h/").append((int) (height * multiplier));
        }
        return builder;
    }

    private StringBuilder applyRequestType(String url) {
        String requestType = HttpHelper.getAPPRequestType();
        if (TextUtils.isEmpty(requestType))
            return null;

        StringBuilder builder = new StringBuilder(url.trim());
        // A url already starting with the request type is left alone.
        if (builder.toString().startsWith(requestType))
            return null;

        int index = builder.indexOf("//");
        if (index < 0)
            return null;

        builder.replace(0, index + "//".length(), requestType);
        return builder;
    }

    @Override
    public String transform(String url, boolean applyRequestType, int overrideWidth, int overrideHeight) {
        StringBuilder builder = null;
        if (applyRequestType) {
            builder = applyRequestType(url);
        }

        builder = appendResize(url, builder, overrideWidth, overrideHeight);
        if (builder != null) {
            url = builder.toString();
            TVCommonLog.isDebug();
        }
        return url;
    }
}
