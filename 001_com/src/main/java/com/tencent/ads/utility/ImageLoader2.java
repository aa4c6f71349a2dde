package com.tencent.ads.utility;

public class ImageLoader2 {
}
