package com.tencent.ads.data;

import org.json.JSONObject;

public class AdConstants {


    public static boolean eP;  // if (AdConstants.eP.equals(adItem.g()))

    public static boolean eH;  // if (AdConstants.eH.equals(type))

    public static boolean eO;  // } else if (AdConstants.eO.equals(type))

    public static boolean cS;  // if (AdConstants.cS.equals(type))

    public static boolean cT;  // } else if (AdConstants.cT.equals(type))

    public static boolean cV;  // } else if (AdConstants.cV.equals(type))

    public static boolean cU;  // } else if (AdConstants.cU.equals(type))

    public static Object eM;  // TYPE?  // storeAnchorBindings(cMidRollAnchorSlots, AdConstants.eM);

    public static boolean eN;  // || AdConstants.eN.equals(type);

    public static boolean TYPE_LINEAR;  // if (AdConstants.TYPE_LINEAR.equals(type)) {

    public static boolean TYPE_FIRST;  // } else if (AdConstants.TYPE_FIRST.equals(type)) {

    public static boolean WK_AD_TYPE;  // if (!sponsoredPlayed && AdConstants.WK_AD_TYPE.equals(item.getType())) {

    public static boolean SUPER_CORNER_LABEL;  // if (!AdConstants.SUPER_CORNER_LABEL.equals(anchorBinding.getLabel())) {

    public static boolean OFFLINE_TYPE;  // if (!AdConstants.OFFLINE_TYPE.equals(tempAdItem.getType())) {

    public static JSONObject KEY_QV;  // JSONObject qvObj = indexItemObj.optJSONObject(AdConstants.KEY_QV);

    public static JSONObject KEY_TP;  // JSONObject tpObj = indexItemObj.optJSONObject(AdConstants.KEY_TP);

    public static JSONObject KEY_FA;  // JSONObject faObj = indexItemObj.optJSONObject(AdConstants.KEY_FA);

    public static JSONObject KEY_RA;  // JSONObject raObj = indexItemObj.optJSONObject(AdConstants.KEY_RA);

    public static boolean ANCHOR_AD_TYPE;  // if (AdConstants.ANCHOR_AD_TYPE.equals(adType)) {

    public static int CMIDROLL_LABEL;  // AdDp3Monitor.startPlayContext(AdConstants.CMIDROLL_LABEL, adRequest.getRequestId(), adRequest.getVid(), adRequ

    public static int CMIDROLL_LABEL_ALT;  // AdDp3Monitor.startPlayContext(AdConstants.CMIDROLL_LABEL_ALT, adRequest.getRequestId(), adRequest.getVid(), ad

    public static JSONObject FREQUENCY_KEY_PAUSE;  // JSONObject frequencyJson = FrequencyManager.getFrequencyJson(AdConstants.FREQUENCY_KEY_PAUSE);

    public static Object AD_TYPE_20_ITEM_KEY;  // TYPE?  // items = new AdItem[]{(AdItem) AnchorAdHelper.adItemMap.get(AdConstants.AD_TYPE_20_ITEM_KEY)};

    public static boolean eF;  // if (AdConstants.eF.equals(item.g()))

    public static boolean TYPE_SPONSORED;  // if (!sponsorShown && AdConstants.TYPE_SPONSORED.equals(currentAdItem.getType())) {

    public static Object AD_TYPE_16;  // TYPE?  // addRecord(AdConstants.AD_TYPE_16, Status.ST_2150, des);

    public static Object AD_TYPE_14;  // TYPE?  // flushPlayContext(AdConstants.AD_TYPE_14);

    public static boolean MAD_TYPE_VIDEO;  // if (AdConstants.MAD_TYPE_VIDEO.equals(type)) {

    public static boolean MAD_TYPE_LOAD_WEB;  // } else if (AdConstants.MAD_TYPE_LOAD_WEB.equals(type)) {

    public static boolean MAD_TYPE_IMAGE;  // } else if (AdConstants.MAD_TYPE_IMAGE.equals(type)) {

    public static boolean MAD_VIDEO_AFTER_AD;  // } else if (AdConstants.MAD_VIDEO_AFTER_AD.equals(type)) {

    public static Object WIDGET_VID_TOP;  // TYPE?  // AdConstants.WIDGET_VID_TOP);

    public static Object WIDGET_IMGTXT_TOP;  // TYPE?  // AdConstants.WIDGET_IMGTXT_TOP);

    public static Object WIDGET_VID_BOTTOM;  // TYPE?  // AdConstants.WIDGET_VID_BOTTOM);

    public static Object WIDGET_IMGTXT_BOTTOM;  // TYPE?  // AdConstants.WIDGET_IMGTXT_BOTTOM);

    public static boolean SECONDARY_AD_TYPE;  // if (AdConstants.SECONDARY_AD_TYPE.equals(item.getType())) {
}
