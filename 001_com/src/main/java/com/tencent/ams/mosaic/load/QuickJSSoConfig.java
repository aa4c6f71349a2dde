package com.tencent.ams.mosaic.load;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the QuickJS library of each cpu abi is downloaded from, for one library version.
 */
public class QuickJSSoConfig {

    /**
     * One library file: url, md5 and name, its place in the list and why it failed to load
     * (0: it did not).
     */
    public static class SoItem {

        public String url;

        public String md5;

        public String name;

        public int index;

        public int failReason;
    }

    public String version;

    private final List<QuickJSSoItem> arm64V8aItems;

    private final List<QuickJSSoItem> armeabiV7aItems;

    private final List<QuickJSSoItem> armeabiItems;

    private final List<QuickJSSoItem> x86Items;

    private final List<QuickJSSoItem> x86_64Items;

    public QuickJSSoConfig(String version, List<QuickJSSoItem> arm64V8aItems, List<QuickJSSoItem> armeabiV7aItems,
            List<QuickJSSoItem> armeabiItems, List<QuickJSSoItem> x86Items, List<QuickJSSoItem> x86_64Items) {
        this.version = version;
        this.arm64V8aItems = arm64V8aItems;
        this.armeabiV7aItems = armeabiV7aItems;
        this.armeabiItems = armeabiItems;
        this.x86Items = x86Items;
        this.x86_64Items = x86_64Items;
    }

    /**
     * The files for the device's preferred abi.
     */
    public List<SoItem> getQuickJSSoItemList(Context context) {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        List<QuickJSSoItem> items;
        if ("arm64-v8a".equals(abi)) {
            items = arm64V8aItems;
        } else if ("armeabi-v7a".equals(abi)) {
            items = armeabiV7aItems;
        } else if ("x86_64".equals(abi)) {
            items = x86_64Items;
        } else if ("x86".equals(abi)) {
            items = x86Items;
        } else {
            items = armeabiItems;
        }
        return items == null ? new ArrayList<SoItem>() : new ArrayList<SoItem>(items);
    }
}
