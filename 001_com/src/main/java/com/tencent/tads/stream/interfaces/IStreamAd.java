package com.tencent.tads.stream.interfaces;

import android.content.Context;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.ads.data.OutPlayerReportItem;

import java.util.List;
import java.util.Map;

public interface IStreamAd {

    String getOid();

    String getAdParams();

    String getExposureUrl();

    String getClickReportUrl();

    List<OutPlayerReportItem> getOtherExposureReportItems();

    List<OutPlayerReportItem> getOtherClickReportItems();

    AdShareInfo getShareInfo();

    boolean isClickable();

    boolean useSafeInterface();

    void setJumpInfo(boolean jumpNative, String jumpUrl);

    void jump(Context context, int index, int channelType, int playerController, long position,
            Map<String, String> extraReportInfo);
}
