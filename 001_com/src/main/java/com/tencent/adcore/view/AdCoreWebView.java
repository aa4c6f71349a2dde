/*
 * A WebView base built on AdWebViewAdapter that adds settings for ad pages and an over-scroll
 * hook. The boolean constructor sets wide view port, optional overview mode, media playback
 * without a user gesture, mixed content and geolocation. setJsWebChromeClient then turns on
 * JavaScript and storage and ties a chrome client and a jsBridge to this view. overScrollBy keeps
 * the superclass result and reports each call to an optional OverScrollListener.
 */
package com.tencent.adcore.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adwebview.adapter.client.AdCoreJsWebChromeClient;
import com.tencent.adwebview.adapter.view.AdSysWebViewWrapperImpl;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adwebviewadapter.view.AdWebViewAdapter;

public class AdCoreWebView extends AdWebViewAdapter {
    private final static String TAG = "AdCoreWebView";

    private OverScrollListener overScrollHandler;

    public AdCoreWebView(Context context) {
        super(context);
    }

    public AdCoreWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCoreWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdCoreWebView(Context context, AttributeSet attrs, int defStyle,
                         boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    public AdCoreWebView(Context context, boolean isUseWideViewPort) {
        super(context);
        // Wide view port is set whatever the flag says; isUseWideViewPort only decides whether the
        // page is also zoomed out to fit by overview mode.
        getSettings().setUseWideViewPort(true);
        if (isUseWideViewPort) {
            getSettings().setLoadWithOverviewMode(true);
        }

        // 支持用户不触发视频播放
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // API 21以上允许https页面加载http图片和媒体内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content, such as images and
            // media, without opening up every kind of mixed content.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // allow location
        getSettings().setGeolocationEnabled(true);
    }

    // 定义一个 WebChromeClient，用于回调监听
    public void setJsWebChromeClient(AdCoreJsBridge jsBridge, WebChromeClient client) {
        // make Webview has JavaScript support
        // setJavaScriptEnabled可能抛异常，捕获后记录日志
        try {
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            AdLogger.e(TAG, e.getMessage());
        }
        getSettings().setDomStorageEnabled(true);

        getSettings().setDatabaseEnabled(true);
        // Below API 19 the database path is set explicitly, to the databases directory built from
        // the app's package name.
        if (Build.VERSION.SDK_INT < 19) {
            String dbPath = "/data/data/" + getContext().getPackageName() + "/databases/";
            getSettings().setDatabasePath(dbPath);
        }

        if (null != client) {
            setWebChromeClient(client);
        }

        // A client supplied by the caller takes priority, since the bridge client is only created
        // when client is null; either way the bridge is still linked to this view.
        if(null != jsBridge){
          if (null == client) {
            setWebChromeClient(new AdCoreJsWebChromeClient(jsBridge));
          }
          // 将WebView关联到jsBridge
          jsBridge.setWebView(new AdSysWebViewWrapperImpl(this));
        }
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY,
                                int scrollX, int scrollY,
                                int scrollRangeX, int scrollRangeY,
                                final int maxOverScrollX, final int maxOverScrollY,
                                final boolean isTouchEvent) {

        // The superclass result is returned unchanged, so the listener only observes the
        // over-scroll and cannot cancel or alter it.
        boolean result = super.overScrollBy(deltaX, deltaY,
                scrollX, scrollY,
                scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY,
                isTouchEvent);
        if (overScrollHandler != null) {
            overScrollHandler.onOverScrolled(deltaX, deltaY,
                    scrollX, scrollY,
                    scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY,
                    isTouchEvent);
        }
        return result;
    }

    public void setOverScrollHandler(OverScrollListener listener) {
        overScrollHandler = listener;
    }

    /**
     * Called with the same arguments as overScrollBy, after the superclass has already handled
     * them.
     */
    public interface OverScrollListener {

        void onOverScrolled(int deltaX, int deltaY,
                            int scrollX, int scrollY,
                            int scrollRangeX, int scrollRangeY,
                            int maxOverScrollX, int maxOverScrollY,
                            boolean isTouchEvent);

    }
}
