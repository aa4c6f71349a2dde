/*
 * Configures a Hippy engine host for one bundle type. The type given at construction decides which
 * core bundle is loaded from assets, and the native map given with it reaches the platform adapter
 * inside the global configs. The constructor also hands the EvvivoDTReport, EvvivoDialog and
 * EvvivoDimensions singletons to uimanager objects, so every new host repeats that step. The
 * overridden methods supply the core loader, the global configs and the API packages.
 */
package com.lanvenex.video.evvivo;

import android.app.Application;
import android.text.TextUtils;

import com.lanvenex.video.evvivo.adapter.EngineMonitorAdapter;
import com.lanvenex.video.evvivo.adapter.ExceptionHandler;
import com.lanvenex.video.evvivo.adapter.HttpAdapter;
import com.lanvenex.video.evvivo.adapter.ImageLoaderAdapter;
import com.lanvenex.video.evvivo.adapter.SoLoadAdapter;
import com.lanvenex.video.evvivo.adapter.TvEvvivoPlatformAdapter;
import com.lanvenex.video.evvivo.custom.EvvivoDTReport;
import com.lanvenex.video.evvivo.custom.EvvivoDialog;
import com.lanvenex.video.evvivo.custom.EvvivoDimensions;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineHost;
import com.tencent.mtt.hippy.HippyGlobalConfigs;
import com.tencent.mtt.hippy.bridge.bundleloader.HippyAssetBundleLoader;
import com.tencent.mtt.hippy.bridge.bundleloader.HippyBundleLoader;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.d_2;
import com.tencent.mtt.hippy.uimanager.e_2;
import com.tencent.mtt.hippy.uimanager.f_2;
import com.tencent.mtt.svg.SvgPackage;

import java.util.ArrayList;
import java.util.List;

public class TvEvvivoEngineHost extends HippyEngineHost {

    private Application mApplication;

    private String mCurBundleType;

    private HippyMap mNativeMap;

    public TvEvvivoEngineHost(Application application, String bundleType, HippyMap map) {
        super(application);
        this.mApplication = application;
        this.mCurBundleType = bundleType;
        this.mNativeMap = map;
        d_2.b().c(EvvivoDTReport.getInstance());
        e_2.b().c(EvvivoDialog.getInstance());
        f_2.b().c(EvvivoDimensions.getInstance());
    }

    @Override
    protected HippyBundleLoader getCoreBundleLoader() {
        String fileName = "base.android.jsbundle";
        String unzipDirName = "common";
        // The REACT test changes nothing unless REACT and VUE are equal, so in effect VUE selects
        // vendor.android.js unpacked into common-vue, and every other type, null included, keeps
        // base.android.jsbundle in common.
        if (!TextUtils.equals(this.mCurBundleType, CoreBundleType.REACT) && TextUtils.equals(this.mCurBundleType, CoreBundleType.VUE)) {
            fileName = "vendor.android.js";
            unzipDirName = "common-vue";
        }
        return new HippyAssetBundleLoader(this.mApplication, fileName, true, unzipDirName);
    }

    @Override
    public HippyGlobalConfigs getEvvivoGlobalConfigs() {
        // Each call builds fresh adapter instances; only the platform adapter receives state,
        // namely the native map given to the constructor.
        return new HippyGlobalConfigs.Builder().setContext(this.mApplication).setEngineMonitorAdapter(new EngineMonitorAdapter()).setHttpAdapter(new HttpAdapter()).setImageLoaderAdapter(new ImageLoaderAdapter()).setSoLoaderAdapter(new SoLoadAdapter()).setExceptionHandler(new ExceptionHandler()).setEvvivoPlatformAdapter(new TvEvvivoPlatformAdapter(this.mNativeMap)).build();
    }

    @Override
    protected List<HippyAPIProvider> getPackages() {
        List<HippyAPIProvider> arrayList = new ArrayList<>();
        // TvExtendPackages is listed before SvgPackage.
        arrayList.add(new TvExtendPackages());
        arrayList.add(new SvgPackage());
        return arrayList;
    }
}
