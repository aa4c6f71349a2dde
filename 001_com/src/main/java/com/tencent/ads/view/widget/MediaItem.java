package com.tencent.ads.view.widget;

public class MediaItem {
}
