package com.tencent.adcore.tad.service.dsr;

public class VolumeCallback {


    public VolumeCallback(DsrManager dsrManager) {
    }
    // from com/tencent/adcore/tad/service/dsr/DsrManager.java: callback = new VolumeCallback(this);
}
