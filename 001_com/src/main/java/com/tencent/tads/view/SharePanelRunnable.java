package com.tencent.tads.view;

public class SharePanelRunnable {


    public SharePanelRunnable(CommonAdServiceHandler commonAdServiceHandler, CommonAdServiceHandler.ShareRequest shareRequest1) {
    }
    // from com/tencent/tads/view/CommonAdServiceHandler.java: request.activity.runOnUiThread(new SharePanelRunnable(this, request));
}
