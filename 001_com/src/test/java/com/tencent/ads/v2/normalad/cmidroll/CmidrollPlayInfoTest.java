package com.tencent.ads.v2.normalad.cmidroll;

import static org.junit.Assert.assertEquals;

import com.tencent.ads.data.ReportItem;

import org.junit.Test;

/** A mid-roll's report links carry the ad unit and the begin time they are given. */
public class CmidrollPlayInfoTest {

    @Test
    public void reportLinksCarryTheGivenBeginTime() {
        CmidrollPlayInfo info = new CmidrollPlayInfo();
        info.setStartPosition(1000);
        ReportItem[] items = {new ReportItem("http://r/?u=[VIN_ADUNIT]&b=[VIN_BEGINTIME]", 0)};

        info.addReportItemsWithParams(items, "unit", 5000);
        info.addOtherReportItemsWithParams(items, "unit", 5000);

        assertEquals("http://r/?u=unit&b=5000", info.getOtherReportItems().get(0).getUrl());
        assertEquals("http://r/?u=unit&b=5000", info.getMmaReportItems().get(0).getUrl());
    }
}
