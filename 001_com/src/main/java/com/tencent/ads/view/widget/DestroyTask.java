package com.tencent.ads.view.widget;

public class DestroyTask {
}
