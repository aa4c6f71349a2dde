package com.tencent.ams.mosaic.load;

/**
 * A QuickJS library file of one cpu abi.
 */
public class QuickJSSoItem extends QuickJSSoConfig.SoItem {

    public QuickJSSoItem(String url, String md5, String name, int index) {
        this.url = url;
        this.md5 = md5;
        this.name = name;
        this.index = index;
    }
}
