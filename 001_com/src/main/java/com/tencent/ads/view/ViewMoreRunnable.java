package com.tencent.ads.view;

public class ViewMoreRunnable {
}
