package com.tencent.ads.view.wsj.gl;

public class SuperCornerTextureRenderer {
}
