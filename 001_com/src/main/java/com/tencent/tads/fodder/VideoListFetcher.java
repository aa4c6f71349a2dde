package com.tencent.tads.fodder;

public class VideoListFetcher {
}
