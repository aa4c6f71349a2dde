package com.tencent.ads.view.supercorner;

public class ShowEndRunnable {
}
