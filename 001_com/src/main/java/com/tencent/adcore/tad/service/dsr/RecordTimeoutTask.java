package com.tencent.adcore.tad.service.dsr;

public class RecordTimeoutTask {

    public RecordTimeoutTask(DsrManager dsrManager) {
    }
}
