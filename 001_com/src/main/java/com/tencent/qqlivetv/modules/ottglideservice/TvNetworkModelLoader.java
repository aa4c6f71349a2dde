/*
 * Connects Glide's GlideUrl-to-InputStream loading to the app's network service. The factory holds
 * the network service, URL rewriter, retry policy and quality listener, and hands them to each
 * loader it builds. The loader in turn passes them, along with the request size and options, to a
 * new TvNetworkStreamFetcher for every load. The listener interface is how the fetcher reports
 * access-quality data after each request.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.request.c_2;
import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;
import com.tencent.qqlivetv.modules.ott.network.NetworkRetryPolicy;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import java.io.InputStream;

public class TvNetworkModelLoader implements ModelLoader<GlideUrl, InputStream> {
    private final ITVNetworkService networkService;
    private final UrlTransformer urlRewriter;
    private final NetworkRetryPolicy retryPolicy;
    private final AccessQualityListener qualityListener;

    public TvNetworkModelLoader(ITVNetworkService networkService, UrlTransformer urlRewriter,
            NetworkRetryPolicy retryPolicy, AccessQualityListener qualityListener) {
        this.networkService = networkService;
        this.urlRewriter = urlRewriter;
        this.retryPolicy = retryPolicy;
        this.qualityListener = qualityListener;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
        // A new fetcher is made per load, so no request state is shared between loads.
        return new LoadData<>(url,
                new TvNetworkStreamFetcher(url, networkService, urlRewriter, qualityListener, width, height, retryPolicy,
                        options));
    }

    @Override
    public boolean handles(GlideUrl url) {
        // Accepts every GlideUrl, leaving URL selection to however the loader is registered.
        return true;
    }

    /**
     * Holds the four collaborators and passes the same instances to every loader it builds.
     * Teardown is empty, so the factory releases nothing itself.
     */
    public static class TvNetworkLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final ITVNetworkService networkService;
        private final UrlTransformer urlRewriter;
        private final NetworkRetryPolicy retryPolicy;
        private final AccessQualityListener qualityListener;

        public TvNetworkLoaderFactory(ITVNetworkService networkService, UrlTransformer urlRewriter,
                NetworkRetryPolicy retryPolicy, AccessQualityListener qualityListener) {
            this.networkService = networkService;
            this.urlRewriter = urlRewriter;
            this.retryPolicy = retryPolicy;
            this.qualityListener = qualityListener;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new TvNetworkModelLoader(networkService, urlRewriter, retryPolicy, qualityListener);
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * 访问质量监听器.
     */
    public interface AccessQualityListener {
        /**
         * 接收访问质量.
         *
         * @param data 访问质量统计数据
         */
        void reportAccessQuality(CgiAccessQualityData data, c_2 cDataCallback);
    }
}
