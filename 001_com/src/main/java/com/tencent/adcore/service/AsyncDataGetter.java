package com.tencent.adcore.service;

public interface AsyncDataGetter {

    String getAlsara36();

    String getCommonCookie();

    String getGuid();

    String getLicenseTag();

    String getMediaPlayerPlatform();

    String getMid();

    String getOTTBoard();

    String getOTTDevice();

    String getOTTDeviceExtend();

    String getOTTModel();

    String getOmgBizId();

    String getOmgId();

    String getUin();

    String getVuid();

    int getDeviceLevel();
}

