/*
 * Sets up Glide for the app in two phases that Glide runs in order. First, applyOptions reads
 * server config (the JSON glide_perf_cfg plus single switches) to size the memory cache, bitmap
 * pool and array pool, pick executors, the disk cache and default request options, and keep the
 * chosen pools and bitmap allocator in instance fields. Then registerComponents reads those fields
 * to build the app's decoders and encoders, prepends them to the registry, and installs the
 * network loader for GlideUrl. Static L1 cache settings filled in applyOptions are read elsewhere
 * through the static getters.
 */
package com.tencent.qqlivetv.arch.glide;

import collection.ParamMap;
import app.config5.CommonCfgUtils;
import app.data3.HandlerHolder;
import app.image.decode.JpegByteBufferDecoder;
import app.image.decode.JpegStreamDecoder;
import app.glide.GlidePictureConfig;
import app.glide.ImageUrlBuilder;
import app.glide.ProfileReporter;
import app.home.layout.CalibratorFactory;
import app.preload.PreloadThreadUtil;
import app.scene.ClientSceneProxy;
import app.scene.SceneOperateManager;
import app.stat.StatCgiUtil;
import app.ui.text.ViewConfig2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.bitmap.BitmapAllocator;
import com.bumptech.glide.load.bitmap.DalvikBitmapAllocator;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemoryCacheAdapter;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.ByteBufferFileLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapDrawableEncoder;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.R;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.bitmap.TVNativeBitmap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.TVDefaultNetworkRetryPolicy;
import com.tencent.qqlivetv.modules.ottglideservice.DiskExternalPreferredCacheFactory;
import com.tencent.qqlivetv.modules.ottglideservice.BitmapDownsampler;
import com.tencent.qqlivetv.modules.ottglideservice.GlideExecutorProvider;
import com.tencent.qqlivetv.modules.ottglideservice.DensityBitmapPool;
import com.tencent.qqlivetv.modules.ottglideservice.TvNetworkModelLoader;
import com.tencent.qqlivetv.modules.ottglideservice.OkHttpModelLoader;
import com.tencent.qqlivetv.modules.ottglideservice.GlideArrayPoolAdapter;
import com.tencent.qqlivetv.modules.ottglideservice.BitmapDrawableDecoder;
import com.tencent.qqlivetv.modules.ottglideservice.ResourceBitmapDrawableTranscoder;
import com.tencent.qqlivetv.modules.ottglideservice.TvStreamBitmapDecoder;
import com.tencent.qqlivetv.modules.ottglideservice.TvBitmapEncoder;
import com.tencent.qqlivetv.modules.ottglideservice.TvStreamEncoder;
import com.tencent.qqlivetv.modules.ottglideservice.DensityLruBitmapPool;
import com.tencent.qqlivetv.modules.ottglideservice.TvByteBufferBitmapDecoder;
import com.tencent.qqlivetv.modules.ottglideservice.TvByteBufferEncoder;
import com.tencent.qqlivetv.modules.ottglideservice.avif.AvifByteBufferDecoder;
import app.scene.AvifConfig;
import com.tencent.qqlivetv.modules.ottglideservice.avif.AvifImage;
import com.tencent.qqlivetv.modules.ottglideservice.avif.AvifResourceEncoder;
import com.tencent.qqlivetv.modules.ottglideservice.avif.AvifStreamDecoder;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.recycler.utils.ArrayPoolUtils;
import com.tencent.qqlivetv.utils.HttpDnsUtil;
import com.tencent.qqlivetv.utils.HttpProxyUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public final class GlideModule extends AppGlideModule {
    /**
     * Written only at the end of applyOptions; until then the getters return the Java defaults
     * false, false and 0.
     */
    private static boolean sEnableL1Cache;
    private static boolean sEnablePosterL1Cache;
    private static long sL1CacheMaxSize;
    /**
     * Created in applyOptions and passed to the decoders in registerComponents, so they are null
     * if registerComponents runs without applyOptions.
     */
    private ArrayPool mArrayPool;
    private BitmapPool mBitmapPool;
    private BitmapAllocator mBitmapAllocator;
    /**
     * Parsed glide_perf_cfg, or null when it is empty or invalid JSON; every read of it has a
     * default for the null case.
     */
    private JSONObject mPerfConfig;

    /**
     * The ashmem allocator can be chosen only on API 19 and below, when either the live scene
     * switch glide_ashmem or the cached MMKV flag ashmem_exp_cache is on; every other case returns
     * a_2.
     */
    private static BitmapAllocator createBitmapAllocator(@NonNull ArrayPool arrayPool) {
        if (Build.VERSION.SDK_INT <= 19) {
            // Restart the process when the server ashmem switch differs from the cached one
            ThreadPoolUtils.postDelayRunnableOnMainThread(
                    () -> SceneOperateManager.getInstance().getSceneLiveData().observeForever(list -> {
                        // The observer is attached ten seconds after this call. Null scene lists
                        // are ignored, so nothing is compared until a list arrives.
                        if (list == null) return;
                        boolean isOpen = MmkvUtils.getBool("ashmem_exp_cache", false);
                        boolean newStatus = SceneOperateManager.getInstance().isCfgEnable("glide_ashmem");
                        // The allocator is picked once per process, so a changed switch is cached
                        // before killProcessOnExit is called. For example, cached false and server
                        // true stores true, and on the next start the check below returns the
                        // ashmem allocator.
                        if (isOpen != newStatus) {
                            MmkvUtils.setBoolean("ashmem_exp_cache", newStatus);
                            AppEnvironment.killProcessOnExit();
                        }
                    }), 1000 * 10);

            // Either source enables it, so a value cached in an earlier run takes effect before
            // the scene config has loaded.
            if (SceneOperateManager.getInstance().isCfgEnable("glide_ashmem")
                    || MmkvUtils.getBool("ashmem_exp_cache", false)) {
                TVCommonLog.i("GlideModule", "ashmem");
                return new DalvikBitmapAllocator(arrayPool);
            }
        }
        return new com.bumptech.glide.load.bitmap.a_2();
    }

    public static long getL1CacheMaxSize() {
        return sL1CacheMaxSize;
    }

    /**
     * Null return means no perf config; a parse failure is logged and also gives null.
     */
    private static JSONObject getPerfConfig() {
        String perfCfgStr = ConfigManager.getInstance().getConfig("glide_perf_cfg");
        if (TextUtils.isEmpty(perfCfgStr)) {
            return null;
        }
        try {
            return new JSONObject(perfCfgStr);
        } catch (JSONException e) {
            TVCommonLog.e("GlideModule", "failed to parse perf cfg", e);
            return null;
        }
    }

    public static boolean isL1CacheEnabled() {
        return sEnableL1Cache;
    }

    public static boolean isPosterL1CacheEnabled() {
        return sEnablePosterL1Cache;
    }

    /**
     * Passes true in debug builds or when the config is exactly "1"; null or any other string
     * passes false outside debug.
     */
    public static void setDebugStateVerifier(@Nullable String config) {
        y1.c_2.e(TVCommonLog.isDebug() || "1".equals(config));
    }

    /**
     * The flag is stored in TVNativeBitmap before the load is posted. The tvbitmap library then
     * loads later on HandlerHolder's handler, and the listener added in registerComponents logs
     * the outcome.
     */
    public static void setNativeBitmapOpen(boolean open) {
        TVNativeBitmap.setOpened(open);
        if (open) {
            TVCommonLog.i("GlideModule", "Try load native bitmap decode !");
            HandlerHolder.getHandler().post(() -> PluginLoader.loadLibrary("tvbitmap"));
        } else {
            TVCommonLog.i("GlideModule", "Close native bitmap decode !");
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Glide requires the tag id to be set before any ViewTarget stores a tag, so it comes
        // first.
        ViewTarget.setTagId(R.id.glide_view_target_tag);
        super.applyOptions(context, builder);

        // 6 is the value of android.util.Log.ERROR.
        builder.setLogLevel(6);

        mPerfConfig = getPerfConfig();
        // Pool size is measured in screens: 0.25 by default. It drops to 0.05 whenever
        // bitmap_decoder_use_in_bitmap is not 1, whatever the perf config says.
        float bitmapPoolScreens = mPerfConfig == null ? 0.25f : (float) mPerfConfig.optDouble("bmp_pool_screens_low", 0.25f);
        boolean isUseInBitmap = ConfigManager.getInstance().getConfigIntValue("bitmap_decoder_use_in_bitmap", 1) == 1;
        if (!isUseInBitmap) {
            bitmapPoolScreens = 0.05f;
        }
        String picDecoder = ConfigManager.getInstance().getConfig("support_picture_decoder_switch");
        // b_2.d(true) runs unless static_webp_support is exactly 0; a missing key reads -1 and a
        // missing config takes the else branch, so both call it. b_2.c(false) runs only when
        // animated_webp_support is exactly 0. Invalid JSON calls neither.
        if (!TextUtils.isEmpty(picDecoder)) {
            try {
                JSONObject jsonObject = new JSONObject(picDecoder);
                int animatedWebp = jsonObject.optInt("animated_webp_support", -1);
                if (animatedWebp == 0) {
                    TVCommonLog.isDebug();
                    com.bumptech.glide.integration.webp.b_2.c(false);
                }
                int staticWebp = jsonObject.optInt("static_webp_support", -1);
                if (staticWebp != 0) {
                    TVCommonLog.isDebug();
                    com.bumptech.glide.integration.webp.b_2.d(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            com.bumptech.glide.integration.webp.b_2.d(true);
        }
        // AvifConfig is applied here, before registerComponents reads isAnimatedAvifEnabled, so
        // both phases see the same flags. The native loader is set only when static or animated
        // AVIF is enabled.
        AvifConfig.applyAvifConfig();
        TVCommonLog.i("GlideModule", "enable avif: " + AvifConfig.isAvifEnabled() + ", animated avif: "
                + AvifConfig.isAnimatedAvifEnabled());
        if (AvifConfig.isAvifEnabled() || AvifConfig.isAnimatedAvifEnabled()) {
            AvifConfig.setNativeLoader(new AvifPluginNativeLoader());
        }

        float memCacheScreens = (mPerfConfig == null) ? 0.4f : (float) mPerfConfig.optDouble("mem_cache_screens_low", 0.4f);

        // Screen counts become bytes as width × height × 4. On a 1920×1080 screen that is
        // 8,294,400 bytes, so 0.4 screens is about 3.3 MB of cache and 0.25 about 2.07 MB of pool.
        // Glide scales these down when they pass its share of the app's memory.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(memCacheScreens)
                .setBitmapPoolScreens(bitmapPoolScreens)
                .setArrayPoolSize(2 * 1024 * 1024)
                .build();

        int memCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        int arrayPoolSize = calculator.getArrayPoolSizeInBytes();
        TVCommonLog.i("GlideModule", "memSize: " + memCacheSize + ", bitmapPoolSize: "
                + bitmapPoolSize + ", arrayPoolSize: " + arrayPoolSize);

        // Source decoding is fixed at two threads.
        builder.setSourceExecutor(GlideExecutor.newSourceBuilder().setThreadCount(2).build());
        // A missing, zero or negative disk_cache_threads keeps Glide's default disk cache
        // executor.
        int diskCacheThreadNum = (mPerfConfig == null) ? 0 : mPerfConfig.optInt("disk_cache_threads");
        if (diskCacheThreadNum > 0) {
            builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheBuilder()
                    .setThreadCount(diskCacheThreadNum).setName("opt-disk-cache").build());
        } else {
            builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor());
        }
        builder.setAnimationExecutor(GlideExecutor.newAnimationExecutor());
        builder.setConnectivityMonitorFactory(new CalibratorFactory());

        // Both MMKV switches default to true. They are set on the class before the factory is
        // built, and the factory's strategy also feeds the default request options below.
        DiskExternalPreferredCacheFactory.setInternalCacheEnabled(MmkvUtils.getBool("bitmap_internal_diskcache_enable", true));
        DiskExternalPreferredCacheFactory.setExternalCacheEnabled(MmkvUtils.getBool("bitmap_external_diskcache_enable", true));
        DiskExternalPreferredCacheFactory factory = new DiskExternalPreferredCacheFactory(context);
        builder.setDiskCache(factory);

        // Defaults for every request: decode format from GlidePictureConfig, centerInside, no
        // hardware bitmaps, and the disk cache strategy of the factory above.
        RequestOptions requestOptions = new RequestOptions().format(GlidePictureConfig.getInstance().getDecodeFormat())
                .centerInside()
                .disallowHardwareConfig()
                .diskCacheStrategy(factory.getDiskCacheStrategy());
        MemoryCache memoryCache;
        BitmapAllocator bitmapAllocator;
        // The optimized mode uses Glide's MemoryCacheAdapter, which keeps nothing, and a
        // DensityLruBitmapPool built without the computed size. It also scales request sizes. The
        // other mode uses the computed cache and pool sizes. Both share the same array pool
        // wrapper and allocator choice.
        if (CommonCfgUtils.isOptimizeMemorySupported()) {
            memoryCache = new MemoryCacheAdapter();
            mArrayPool = new GlideArrayPoolAdapter(ArrayPoolUtils.getArrayPool());
            bitmapAllocator = createBitmapAllocator(mArrayPool);
            mBitmapPool = new DensityLruBitmapPool();
            // Config value is clamped to [0.5, 1]: "0.3" becomes 0.5, "1.5" becomes 1 and "0.8"
            // stays. An unparsable number keeps 0.7.
            float sizeMultiplier = 0.7f;
            try {
                String strOptMemorySize = CommonCfgUtils.getOptimizeMemoryGlideSize();
                TVCommonLog.i("GlideModule", "isSupportOptMemory: true, multiSize:" + strOptMemorySize);
                sizeMultiplier = Float.parseFloat(strOptMemorySize);
                if (sizeMultiplier > 1) {
                    sizeMultiplier = 1;
                } else if (sizeMultiplier < 0.5) {
                    sizeMultiplier = 0.5f;
                }
            } catch (NumberFormatException e) {
                TVCommonLog.e("GlideModule", "sizeMultiplier parse error", e);
            }
            // sizeMultiplier scales each request's target size, so bitmaps decode smaller than the
            // view.
            requestOptions.dontAnimate().sizeMultiplier(sizeMultiplier);
        } else {
            TVCommonLog.i("GlideModule", "isSupportOptMemory: false");
            memoryCache = new LruResourceCache(memCacheSize);
            mArrayPool = new GlideArrayPoolAdapter(ArrayPoolUtils.getArrayPool());
            bitmapAllocator = createBitmapAllocator(mArrayPool);
            mBitmapPool = new DensityBitmapPool(bitmapPoolSize);
            // Only this branch caps the shared array pool, at the calculator's array pool size.
            ArrayPoolUtils.setMaxSize(arrayPoolSize);
        }
        // The allocator goes to the app's BitmapDownsampler in registerComponents.
        mBitmapAllocator = bitmapAllocator;
        // Applied in both modes, so no request animates by default.
        requestOptions.dontAnimate();
        builder.setMemoryCache(memoryCache);
        builder.setBitmapPool(mBitmapPool);
        builder.setArrayPool(mArrayPool);
        builder.setDefaultRequestOptions(requestOptions);

        GlideServiceHelper.getGlideService().setEnableAsyncRequest(true);
        // Sampling follows the same in-bitmap switch used for pool sizing. Size jitter defaults
        // off (0). Prefer-RGB565 and TvBitmapEncoder logging default on (1), the latter read from
        // bitmap_encoder_jpeg_compress.
        BitmapDownsampler.setSamplingEnabled(isUseInBitmap);
        BitmapDownsampler.setSizeJitterEnabled(ConfigManager.getInstance().getConfigIntValue("bitmap_decoder_random_size", 0) == 1);
        BitmapDownsampler.setPreferRgb565Enabled(ConfigManager.getInstance().getConfigIntValue("bitmap_decoder_prefer_resize", 1) == 1);
        TvBitmapEncoder.setLogEnabled(ConfigManager.getInstance().getConfigIntValue("bitmap_encoder_jpeg_compress", 1) == 1);
        GlideServiceHelper.getGlideService().setGlideExecutor(new MainThreadGlideExecutor());
        // URL conversion is installed only for dual-stack domains.
        if (DomainHelper.isUseDualStackDomain()) {
            GlideServiceHelper.getGlideService().setGlideUrlConverter(DomainHelper::replaceServerUrlDomain);
        }

        // L1 cache size defaults to the calculator's memory cache size in both branches, even in
        // the optimized mode whose Glide cache keeps nothing. ViewConfig2's default is set only
        // when a perf config exists.
        if (mPerfConfig != null) {
            sEnableL1Cache = mPerfConfig.optBoolean("enable_l1_cache", true);
            sEnablePosterL1Cache = mPerfConfig.optBoolean("enable_poster_l1_cache", true);
            sL1CacheMaxSize = mPerfConfig.optLong("l1_cache_size", memCacheSize);
            ViewConfig2.setEnabledByDefault(mPerfConfig.optBoolean("filter_bitmap", true));
        } else {
            sEnableL1Cache = true;
            sEnablePosterL1Cache = true;
            sL1CacheMaxSize = memCacheSize;
        }
        setDebugStateVerifier(ConfigManager.getInstance().getConfig("glide_debug_state_verifier"));
        y1.c_2.f(TVCommonLog.isDebug() || (mPerfConfig != null && mPerfConfig.optBoolean("debug_single_request_running", false)));
    }

    /**
     * Returning false makes Glide skip looking for modules declared in AndroidManifest.
     */
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        Resources resources = context.getResources();
        // Both downsamplers share the pools chosen in applyOptions; only BitmapDownsampler gets
        // the allocator, and its reference size is the screen in pixels.
        Downsampler downsampler = new Downsampler(registry.getImageHeaderParsers(), resources.getDisplayMetrics(),
                mBitmapPool, mArrayPool);
        BitmapDownsampler tvDecoder = new BitmapDownsampler(registry.getImageHeaderParsers(), resources.getDisplayMetrics(),
                mBitmapPool, mArrayPool, mBitmapAllocator);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        tvDecoder.setReferenceSize(dm.widthPixels, dm.heightPixels);
        // Registered only when animated AVIF is on, matching the flag applied in applyOptions.
        if (AvifConfig.isAnimatedAvifEnabled()) {
            AvifByteBufferDecoder byteBufferDecoder = new AvifByteBufferDecoder(mBitmapPool);
            AvifStreamDecoder streamDecoder = new AvifStreamDecoder(byteBufferDecoder);
            AvifResourceEncoder resourceEncoder = new AvifResourceEncoder();

            registry.prepend(ByteBuffer.class, AvifImage.class, byteBufferDecoder)
                    .prepend(InputStream.class, AvifImage.class, streamDecoder)
                    .prepend(AvifImage.class, resourceEncoder);
        }
        // Each wrapper holds both the stock Downsampler and BitmapDownsampler.
        TvByteBufferBitmapDecoder adapter = new TvByteBufferBitmapDecoder(downsampler, tvDecoder, mArrayPool);
        TvStreamBitmapDecoder streamFrameDecoder2 = new TvStreamBitmapDecoder(downsampler, mArrayPool, tvDecoder);
        // The listener is added before setNativeBitmapOpen posts the load, so the load result is
        // reported to it.
        PluginLoader.addPluginLoadListener("tvbitmap", new TVBitmapLoadListener());
        setNativeBitmapOpen("1".equals(ConfigManager.getInstance().getConfig("bitmap_native_decoder")));

        JpegStreamDecoder jpegStreamDecoder = new JpegStreamDecoder(registry.getImageHeaderParsers(), mBitmapPool, mArrayPool);
        JpegByteBufferDecoder jpegByteBufferDecoder = new JpegByteBufferDecoder(registry.getImageHeaderParsers(), mBitmapPool);
        TvBitmapEncoder bitmapEncoder = new TvBitmapEncoder(mArrayPool);
        TvStreamEncoder streamEncoder = new TvStreamEncoder(mArrayPool, registry.getImageHeaderParsers());
        TvByteBufferEncoder byteBufferEncoder = new TvByteBufferEncoder(registry.getImageHeaderParsers());

        // Each prepend puts its component ahead of those already in the bucket, so the JPEG
        // decoders prepended later are tried before the Tv decoders. Glide falls through to the
        // next decoder when one does not handle the data. The transcoder is appended with
        // register.
        registry.prepend("Bitmap", ByteBuffer.class, Bitmap.class, adapter)
                .prepend("Bitmap", InputStream.class, Bitmap.class, streamFrameDecoder2)
                .prepend("BitmapDrawable", ByteBuffer.class, BitmapDrawable.class, new BitmapDrawableDecoder(resources, adapter))
                .prepend("BitmapDrawable", InputStream.class, BitmapDrawable.class, new BitmapDrawableDecoder(resources, streamFrameDecoder2))
                .prepend("Bitmap", ByteBuffer.class, Bitmap.class, jpegByteBufferDecoder)
                .prepend("Bitmap", InputStream.class, Bitmap.class, jpegStreamDecoder)
                .prepend("BitmapDrawable", ByteBuffer.class, BitmapDrawable.class, new BitmapDrawableDecoder(resources, jpegByteBufferDecoder))
                .prepend("BitmapDrawable", InputStream.class, BitmapDrawable.class, new BitmapDrawableDecoder(resources, jpegStreamDecoder))
                .register(Bitmap.class, BitmapDrawable.class, new ResourceBitmapDrawableTranscoder(resources))
                .prepend(ByteBuffer.class, byteBufferEncoder)
                .prepend(InputStream.class, streamEncoder)
                .prepend(Bitmap.class, bitmapEncoder)
                .prepend(BitmapDrawable.class, new BitmapDrawableEncoder(mBitmapPool, bitmapEncoder));

        // The HTTP proxy is set up before either network loader is created.
        HttpProxyUtils.initHttpProxy(ApplicationConfig.getApplication());

        // With new_url_loader the Tv loader is used, with a retry policy defaulting to a 10,000 ms
        // timeout, a net_torbeto_limit of 3 and a backoff of 1.0. Otherwise the OkHttp loader
        // reports each request to NetworkRequestReporter. Either way, replace drops every earlier
        // GlideUrl-to-InputStream loader.
        if (mPerfConfig != null && mPerfConfig.optBoolean("new_url_loader")) {
            ProfileReporter reporter = ProfileReporter.getInstance();
            reporter.setActive(true);
            TVDefaultNetworkRetryPolicy retryPolicy = new TVDefaultNetworkRetryPolicy(
                    mPerfConfig.optInt("net_timeout", 10 * 1000),
                    mPerfConfig.optInt("net_torbeto_limit", 3),
                    (float) mPerfConfig.optDouble("net_backoff_multiplier", 1.0f)
            );
            TvNetworkModelLoader.TvNetworkLoaderFactory factory = new TvNetworkModelLoader.TvNetworkLoaderFactory(
                    InterfaceTools.netWorkService(), new ImageUrlBuilder(ClientSceneProxy.getImageView2Config()), retryPolicy, reporter);
            registry.replace(GlideUrl.class, InputStream.class, factory);
        } else {
            OkHttpModelLoader.OkHttpLoaderFactory factory2 = new OkHttpModelLoader.OkHttpLoaderFactory(
                    new NetworkRequestReporter(), new ImageUrlBuilder(ClientSceneProxy.getImageView2Config()));
            registry.replace(GlideUrl.class, InputStream.class, factory2);
        }
        // Category priorities are parsed whichever loader was chosen.
        if (mPerfConfig != null) {
            ProfileReporter.getInstance().parseCategoryPriorities(mPerfConfig);
        }

        // File-to-ByteBuffer loading is reset to Glide's ByteBufferFileLoader only.
        registry.replace(File.class, ByteBuffer.class, new ByteBufferFileLoader.Factory());
    }

    /**
     * Success logs and calls TVNativeBitmap.clearLoaded; failure only logs.
     */
    private static class TVBitmapLoadListener implements PluginLoader.PluginLoadListener {
        @Override
        public void onLoadSuccess() {
            TVCommonLog.i("GlideModule", "TVBitmap load success " + TVNativeBitmap.isOpened());
            TVNativeBitmap.clearLoaded();
        }

        @Override
        public void onLoadFail() {
            TVCommonLog.i("GlideModule", "TVBitmap load failed " + TVNativeBitmap.isOpened());
        }
    }

    /**
     * Receives each OkHttp image request's details, first checking for network errors and then
     * sending CDN stats.
     */
    private static class NetworkRequestReporter implements OkHttpModelLoader.RequestInfoListener {
        /**
         * Tested with isInstance, so subclasses of these exceptions also match.
         */
        private static final Class<?>[] RETRY_EXCEPTION_CLASSES = {
                SocketTimeoutException.class,
                ConnectTimeoutException.class,
                UnknownHostException.class,
                ConnectException.class
        };

        private boolean isTimeoutException(@NonNull OkHttpModelLoader.PooledRequestInfo requestInfo) {
            Throwable t = requestInfo.error;
            if (t == null) {
                return false;
            }
            for (Class<?> clazz : RETRY_EXCEPTION_CLASSES) {
                if (clazz.isInstance(t)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Any 200 or 204 without an error counts here, whatever the body length.
         */
        private boolean isSuccessfulEmptyResponse(@NonNull OkHttpModelLoader.PooledRequestInfo requestInfo) {
            return requestInfo.error == null &&
                    (requestInfo.statusCode == HttpURLConnection.HTTP_OK ||
                            requestInfo.statusCode == HttpURLConnection.HTTP_NO_CONTENT);
        }

        /**
         * Returns early on success and when the device is offline. Only the exception types above
         * reach HttpDnsUtil, with the request's IP.
         */
        private void reportNetworkError(@NonNull OkHttpModelLoader.PooledRequestInfo requestInfo) {
            if (isSuccessfulEmptyResponse(requestInfo)) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(ApplicationConfig.getAppContext())) {
                return;
            }
            if (isTimeoutException(requestInfo))
                HttpDnsUtil.isRetryableError(requestInfo.ip, "", null);

        }

        /**
         * CDN success needs HTTP 200 and a qret of 0, so a 204 is reported as unsuccessful even
         * though the error path skips it. The unused fields are sent as 0.
         */
        private void reportRequestStats(@NonNull OkHttpModelLoader.PooledRequestInfo requestInfo) {
            int qret = StatCgiUtil.getQRet(requestInfo);
            ParamMap<String, Integer> commonParams = new ParamMap<>();
            commonParams.put("ARGS_HTTP_CODE", requestInfo.statusCode);
            commonParams.put("ARGS_RETURN_CODE", qret);
            commonParams.put("ARGS_DATA_LENGTH", requestInfo.contentLength);
            commonParams.put("ARGS_CONNECT_COST_TIME", requestInfo.retryCount);
            commonParams.put("ARGS_TRANSFER_COST_TIME", requestInfo.durationMs);
            commonParams.put("ARGS_QUEUE_TIME", 0);
            commonParams.put("ARGS_CACHE_QUEUE_TIME", 0);
            commonParams.put("ARGS_OPTION_TYPE", 0);
            commonParams.put("ARGS_PT_RATE", 0);
            commonParams.put("ARGS_RETRY_FLAG", 0);
            commonParams.put("ARGS_RETRY_STEP", 0);
            commonParams.put("ARGS_MODULE_ID", 0);
            StatCgiUtil.reportCdnQuality(commonParams,
                    requestInfo.statusCode == HttpURLConnection.HTTP_OK && qret == 0,
                    requestInfo.url,
                    requestInfo.protocol,
                    "",
                    requestInfo.cdnHost);
        }

        @Override
        public void onRequestInfo(@NonNull OkHttpModelLoader.PooledRequestInfo requestInfo) {
            reportNetworkError(requestInfo);
            reportRequestStats(requestInfo);
        }
    }

    /**
     * runOnMainThread runs inline when already on the main thread and posts otherwise. Delayed
     * posts and removal go through ThreadPoolUtils' main-thread queue. runDirectly runs on the
     * calling thread.
     */
    private static class MainThreadGlideExecutor implements GlideExecutorProvider {
        public MainThreadGlideExecutor() {
            PreloadThreadUtil.getHandler();
        }

        @Override
        public void runOnMainThread(@NonNull Runnable r) {
            if (MainThreadChecker.isMainThread()) {
                r.run();
            } else {
                ThreadPoolUtils.postRunnableOnMainThread(r);
            }
        }

        @Override
        public void postOnMainThreadDelayed(@NonNull Runnable r, long delay) {
            ThreadPoolUtils.postDelayRunnableOnMainThread(r, delay);
        }

        @Override
        public void removeFromMainThread(@NonNull Runnable r) {
            ThreadPoolUtils.removeRunnableOnMainThread(r);
        }

        @Override
        public void runDirectly(@NonNull Runnable r) {
            r.run();
        }
    }
}
