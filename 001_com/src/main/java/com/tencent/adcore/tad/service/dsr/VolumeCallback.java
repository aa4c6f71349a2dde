package com.tencent.adcore.tad.service.dsr;

public class VolumeCallback {

    public VolumeCallback(DsrManager dsrManager) {
    }
}
