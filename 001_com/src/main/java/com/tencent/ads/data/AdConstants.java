package com.tencent.ads.data;

/**
 * Names the ad data uses: ad and anchor types, labels, json keys and report keys.
 */
public class AdConstants {

    public static final String eP = "eP";

    public static final String eH = "eH";

    public static final String eO = "eO";

    public static final String cS = "cS";

    public static final String cT = "cT";

    public static final String cV = "cV";

    public static final String cU = "cU";

    public static final String eM = "eM";

    public static final String eN = "eN";

    public static final String TYPE_LINEAR = "TYPE_LINEAR";

    public static final String TYPE_FIRST = "TYPE_FIRST";

    public static final String WK_AD_TYPE = "WK_AD_TYPE";

    public static final String SUPER_CORNER_LABEL = "SUPER_CORNER_LABEL";

    public static final String OFFLINE_TYPE = "OFFLINE_TYPE";

    public static final String KEY_QV = "KEY_QV";

    public static final String KEY_TP = "KEY_TP";

    public static final String KEY_FA = "KEY_FA";

    public static final String KEY_RA = "KEY_RA";

    public static final String ANCHOR_AD_TYPE = "ANCHOR_AD_TYPE";

    public static final String CMIDROLL_LABEL = "CMIDROLL_LABEL";

    public static final String CMIDROLL_LABEL_ALT = "CMIDROLL_LABEL_ALT";

    public static final String FREQUENCY_KEY_PAUSE = "FREQUENCY_KEY_PAUSE";

    public static final String AD_TYPE_20_ITEM_KEY = "AD_TYPE_20_ITEM_KEY";

    public static final String eF = "eF";

    public static final String TYPE_SPONSORED = "TYPE_SPONSORED";

    public static final String AD_TYPE_16 = "AD_TYPE_16";

    public static final String AD_TYPE_14 = "AD_TYPE_14";

    public static final String MAD_TYPE_VIDEO = "MAD_TYPE_VIDEO";

    public static final String MAD_TYPE_LOAD_WEB = "MAD_TYPE_LOAD_WEB";

    public static final String MAD_TYPE_IMAGE = "MAD_TYPE_IMAGE";

    public static final String MAD_VIDEO_AFTER_AD = "MAD_VIDEO_AFTER_AD";

    public static final String WIDGET_VID_TOP = "WIDGET_VID_TOP";

    public static final String WIDGET_IMGTXT_TOP = "WIDGET_IMGTXT_TOP";

    public static final String WIDGET_VID_BOTTOM = "WIDGET_VID_BOTTOM";

    public static final String WIDGET_IMGTXT_BOTTOM = "WIDGET_IMGTXT_BOTTOM";

    public static final String SECONDARY_AD_TYPE = "SECONDARY_AD_TYPE";
}
