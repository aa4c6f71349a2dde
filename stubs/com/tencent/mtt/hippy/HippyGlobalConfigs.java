// Stand-in for the Hippy engine's HippyGlobalConfigs: the host's adapters an engine is built with.
package com.tencent.mtt.hippy;

import android.content.Context;

import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.adapter.http.HippyHttpAdapter;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorAdapter;
import com.tencent.mtt.hippy.adapter.platform.HippyPlatformAdapter;
import com.tencent.mtt.hippy.adapter.soloader.HippySoLoaderAdapter;

public class HippyGlobalConfigs {

    private Context mContext;
    private HippyEngineMonitorAdapter mEngineMonitorAdapter;
    private HippyHttpAdapter mHttpAdapter;
    private HippyImageLoader mImageLoaderAdapter;
    private HippySoLoaderAdapter mSoLoaderAdapter;
    private HippyExceptionHandlerAdapter mExceptionHandler;
    private HippyPlatformAdapter mPlatformAdapter;


    public static class Builder {

        private final HippyGlobalConfigs mConfigs = new HippyGlobalConfigs();

        public Builder setContext(Context context) {
            mConfigs.mContext = context;
            return this;
        }

        public Builder setEngineMonitorAdapter(HippyEngineMonitorAdapter adapter) {
            mConfigs.mEngineMonitorAdapter = adapter;
            return this;
        }

        public Builder setHttpAdapter(HippyHttpAdapter adapter) {
            mConfigs.mHttpAdapter = adapter;
            return this;
        }

        public Builder setImageLoaderAdapter(HippyImageLoader adapter) {
            mConfigs.mImageLoaderAdapter = adapter;
            return this;
        }

        public Builder setSoLoaderAdapter(HippySoLoaderAdapter adapter) {
            mConfigs.mSoLoaderAdapter = adapter;
            return this;
        }

        public Builder setExceptionHandler(HippyExceptionHandlerAdapter adapter) {
            mConfigs.mExceptionHandler = adapter;
            return this;
        }

        public Builder setEvvivoPlatformAdapter(HippyPlatformAdapter adapter) {
            mConfigs.mPlatformAdapter = adapter;
            return this;
        }

        public HippyGlobalConfigs build() {
            return mConfigs;
        }
    }
}
