package com.tencent.tads.view;

public class SharePanelRunnable {

    public SharePanelRunnable(CommonAdServiceHandler commonAdServiceHandler, CommonAdServiceHandler.ShareRequest shareRequest1) {
    }
}
