package com.tencent.tads.stream.interfaces;

public interface IStreamAd {


    String getExposureUrl();  // String url = streamAd.getExposureUrl();

    Object getOtherExposureReportItems();  // TYPE?  // AdReportSender.reportOutPlayerItems(streamAd.getOtherExposureReportItems(), 1);
}
