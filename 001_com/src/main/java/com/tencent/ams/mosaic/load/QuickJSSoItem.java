package com.tencent.ams.mosaic.load;

public class QuickJSSoItem {


    public QuickJSSoItem(String string, String string1, String string2, int value3) {
    }
    // from com/tencent/tads/dynamic/DynamicAdManager.java: QuickJSSoItem x86QuickJSSoItem = new QuickJSSoItem(
}
