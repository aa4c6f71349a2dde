package com.tencent.qqlivetv.model.charge;

/**
 * One "charge succeeded" toast for the player: who charged (vuid, avatar), for which play request
 * (toastId, matched against the current request id) and the charge count shown in the toast.
 * Only the fields the player's toast presenter and view read or set.
 */
public class ChargeToastInfo {
    public String vuid = "";
    public String toastId = "";
    public int serial;
    public String vid = "";
    public String title = "";
    public String content = "";
    public String avatarUrl = "";
    public int electricCount;
}
