package com.tencent.qqlive.projection;

import java.io.Serializable;

/**
 * The phone that asked for a cast play, passed along with the play intent
 * ("control_phone_info") for reporting: its guid, where the binding came from ("weixin",
 * "qqliveAPP") and, for the app, the phone type ("iphone", "aphone").
 */
public class ReportPhoneInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String phoneGuid;
    public String bindFrom;
    public String phoneType;
}
