package com.lanvenex.video.widget;

import static org.junit.Assert.assertEquals;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The break-window ad's receive event marks an empty answer with ad_is_empty "1", as the splash
 * show event does.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class BreakWindowAdReporterTest {

    private final List<Map<String, String>> events = new ArrayList<>();

    @After
    public void tearDown() {
        VideoReport.startWithComponent(null, null);
    }

    @Test
    public void receiveReportsWhetherTheAnswerIsEmpty() {
        VideoReport.startWithComponent(null, DTReportComponent.builder(null).dtReport(new IDTReport() {
            @Override
            public boolean dtEvent(Object element, String eventName, Map<String, String> dtParams, boolean isRealtime) {
                events.add(dtParams);
                return true;
            }

            @Override
            public boolean dtEvent(Object element, String eventName, Map<String, String> dtParams, boolean isRealtime,
                    String accessKey) {
                return dtEvent(element, eventName, dtParams, isRealtime);
            }
        }).build());

        BreakWindowAdReporter.reportReceiveBreakWindowAd(true);
        BreakWindowAdReporter.reportReceiveBreakWindowAd(false);

        assertEquals(2, events.size());
        assertEquals("1", events.get(0).get("ad_is_empty"));
        assertEquals("0", events.get(1).get("ad_is_empty"));
    }
}
