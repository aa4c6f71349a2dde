package com.tencent.tads.netmovie;

public class AbsNativeNetMovieAdView {
}
