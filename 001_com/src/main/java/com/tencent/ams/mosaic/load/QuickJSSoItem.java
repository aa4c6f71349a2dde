package com.tencent.ams.mosaic.load;

public class QuickJSSoItem {
}
