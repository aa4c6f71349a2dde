package com.tencent.adcore.tad.service.dsr;

public class RecordTimeoutTask {


    public RecordTimeoutTask(DsrManager dsrManager) {
    }
    // from com/tencent/adcore/tad/service/dsr/DsrManager.java: RecordTimeoutTask task = new RecordTimeoutTask(this);
}
