package com.tencent.ads.service;

public class DownloadService {

    private static final DownloadService INSTANCE = new DownloadService();

    public static DownloadService getInstance() {
        return INSTANCE;
    }
}
