package com.tencent.ams.mosaic.load;

import android.content.Context;
import java.util.List;

public class QuickJSSoConfig {


    public QuickJSSoConfig(String string, List<QuickJSSoItem> list1, List<QuickJSSoItem> list2, List<QuickJSSoItem> list3, List<QuickJSSoItem> list4, List<QuickJSSoItem> list5) {
    }
    // from com/tencent/tads/dynamic/DynamicAdManager.java: return new QuickJSSoConfig("1.1.2", arm64_v8aItems, armeaV7Items, armeabiItems, x86Items, x86_64Items);

    public List<QuickJSSoConfig.SoItem> getQuickJSSoItemList(Context context) {
        return null;
    }  // List<QuickJSSoConfig.SoItem> items = mQuickJSSoConfig.getQuickJSSoItemList(context);

    public int version;  // if (config != null && MosaicUtils.compareVersion(config.version, mQuickJSSoConfig.version) > 0) {
}
