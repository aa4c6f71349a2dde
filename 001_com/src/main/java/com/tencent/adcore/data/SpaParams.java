package com.tencent.adcore.data;

public class SpaParams {


    public int spaType;  // && (spaParams.spaType == 2 || spaParams.spaType == 3)) {

    public Object effectUrl;  // TYPE?  // spaParams.effectUrl = json.optString("effect_url");

    public Object aid;  // TYPE?  // spaParams.aid = json.optString("aid");

    public Object posId;  // TYPE?  // spaParams.posId = json.optString("pos_id");
}
