/*
 * Base for ad loaders: gives each loader a UUID loadId, queues delivery-report items and sends
 * them as one batch. The material lookups by type return empty defaults here, and the convenience
 * getters route to them with fixed type numbers, so a subclass overrides only the typed methods.
 */
package com.tencent.tads.data;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.report.AdReportItem;
import com.tencent.tads.report.AdReportSender;

import java.util.ArrayList;

public abstract class TadLoader {

    public String TAG;

    public String channel;

    /**
     * A fresh UUID per instance, attached to every report item built by addErrorCode.
     */
    public String loadId = AdCoreUtils.getUUID();

    public String text = "";

    /**
     * Created by the first addDp3Item, so it stays null until something is queued.
     */
    private ArrayList<AdReportItem> dp3FillItems;

    public void addDp3Item(AdReportItem reportItem) {
        if (reportItem == null)
            return;
        AdLogger.debug("addDp3Item:" + reportItem);
        if (dp3FillItems == null) {
            dp3FillItems = new ArrayList<AdReportItem>();
        }
        dp3FillItems.add(reportItem);
    }

    public void addErrorCode(int adType, int errorCode) {
        // Combines adType and errorCode with this loader's channel and loadId; the other string
        // fields are left empty.
        AdReportItem reportItem = new AdReportItem(adType, channel, "", "", loadId,
                "", errorCode);
        addDp3Item(reportItem);
    }

    public void addErrorCode(int adType, int errorCode, String footMaterialOid) {
        // Same as the two-argument form, but also records the given oid in the report item.
        AdReportItem reportItem = new AdReportItem(adType, channel, "", "", loadId,
                footMaterialOid, errorCode);
        addDp3Item(reportItem);
    }

    public String getBannerPath() {
        return getResourcePath(1);
    }

    public int getBannerTimelife() {
        return getTimeLife(1);
    }

    public int getDefaulTimeLife() {
        return getTimeLife(0);
    }

    public String getDefaultResourcePath() {
        return getResourcePath(0);
    }

    /**
     * 默认资源的类型
     */
    public int getDefaultResourceType() {
        return getResourceType(0);
    }

    public String getDefaultText() {
        return getText(2);
    }

    public String getResourcePath(int materialType) {
        return "";
    }

    public int getResourceType(int materialType) {
        return 0;
    }

    public String getText(int materialType) {
        return text;
    }

    public int getTimelife() {
        return getDefaulTimeLife();
    }

    public int getTimeLife(int materialType) {
        return 0;
    }

    public void onPageShown() {

    }

    public void reportDp3() {
        // Sends every queued item in order, then empties the list, so a second call sends nothing
        // until more are queued.
        if (AdCoreUtils.isEmpty(dp3FillItems))
            return;
        for (AdReportItem item : dp3FillItems) {
            AdReportSender.sendDp3Message(item);
        }
        dp3FillItems.clear();
    }
}
