package com.tencent.tads.stream.interfaces;

public interface IStreamAd {

    String getExposureUrl();

    Object getOtherExposureReportItems();
}
