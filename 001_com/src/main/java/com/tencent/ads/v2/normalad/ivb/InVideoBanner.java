package com.tencent.ads.v2.normalad.ivb;

public interface InVideoBanner {
}
