package com.tencent.tads.netmovie;

public class NetMovieManager {
}
