/*
 * Collects dp3 report items and cost items and turns them into a single JSON post. createSendTask
 * moves the current contents into a Dp3MessageSendTask, so the buffer can keep filling while the
 * task builds JSON through buildMessageJson. That method folds all dp3 items into one, writes the
 * shared fields plus the "adfill" and "adcost" arrays, and clears the lists it was given. Both
 * lists are unsynchronized ArrayLists.
 */
package com.tencent.tads.report;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.TadParam;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dp3MessageBuffer {

    private ArrayList<ReportSourceInfo> costItems = new ArrayList<ReportSourceInfo>();
    private ArrayList<AdReportItem> dp3Items = new ArrayList<AdReportItem>();

    public Dp3MessageBuffer() {
    }

    /**
     * 所有的消息全部清除
     */
    public void clear() {
        dp3Items.clear();
        costItems.clear();
    }

    public boolean isEmpty() {
        return AdCoreUtils.isEmpty(dp3Items) && AdCoreUtils.isEmpty(costItems);
    }

    /**
     * 添加回传
     *
     * @param item SourceInfo
     */
    public void addCostItem(ReportSourceInfo item) {
        // Items without a namespace are dropped. The first stored item whose merge accepts the new
        // one absorbs it; otherwise it is appended.
        if (item != null && !TextUtils.isEmpty(item.getNamespace())) {
            // 同一个namespace , 将type 进行组合
            for (ReportSourceInfo arrayListItem : costItems) {
                if (arrayListItem != null) {
                    if (arrayListItem.merge(item)) {
                        AdLogger.debug("AdMonitor", "merge:" + item);
                        return;
                    }
                }
            }
            // 没有找到对应的namespace, 直接添加
            AdLogger.debug("AdMonitor", "add:" + item);
            costItems.add(item);
        }
    }

    /**
     * 消息拷贝
     */
    public Dp3MessageBuffer(Dp3MessageBuffer builder) {
        // Copies the list references only, so both buffers then share the same item objects.
        if (builder != null) {
            // cost
            if (builder.costItems != null) {
                costItems.addAll(builder.costItems);
            }
            // dp3
            if (builder.dp3Items != null) {
                dp3Items.addAll(builder.dp3Items);
            }
        }
    }

    /**
     * 添加DP3 消息
     */
    public void addDp3Item(AdReportItem item) {
        if (item == null) {
            return;
        }
        AdLogger.verbose("AdMonitor", "add dp3 item:"
                + "adType[" + item.adType + "]ec[" + item.errorCode + "]");
        // No merging happens on add. Duplicates stay until mergeDp3Items runs while the message is
        // built.
        dp3Items.add(item);
    }

    /**
     * DP3 post请求消息生成
     *
     * @return String
     */
    public String buildMessage() {
        return buildMessageJson(dp3Items, costItems);
    }

    /**
     * 创建异步发送DP3消息任务
     *
     * @param message 用于发送的消息
     * @return Runnable Task
     */
    public Runnable createSendTask(Message message) {
        Dp3MessageSendTask task = null;
        // Returns null when the message or its target handler is missing, or when both lists are
        // empty. The buffer's lists are emptied only when the message is usable.
        if (message != null && message.getTarget() != null) {
            ArrayList tmpdp3Items = new ArrayList();
            if (!AdCoreUtils.isEmpty(dp3Items)) {
                tmpdp3Items.addAll(dp3Items);
                dp3Items.clear();
            }
            ArrayList tmpCostItems = new ArrayList();
            if (!AdCoreUtils.isEmpty(costItems)) {
                tmpCostItems.addAll(costItems);
                costItems.clear();
            }
            if (!AdCoreUtils.isEmpty(tmpdp3Items) || !AdCoreUtils.isEmpty(tmpCostItems)) {
                task = new Dp3MessageSendTask(this, tmpdp3Items, tmpCostItems, message);
            }
        }
        return task;
    }

    String buildMessageJson(final ArrayList<AdReportItem> dp3Items,
            final ArrayList<ReportSourceInfo> costItems) {
        // An empty result means nothing to send. The same "" is returned if anything throws. In
        // both cases the finally block clears the passed lists, so buildMessage empties the buffer
        // itself.
        if (AdCoreUtils.isEmpty(dp3Items) && AdCoreUtils.isEmpty(costItems)) {
            return "";
        }
        String dp3Msg = "";
        try {
            String configVersion = AdCoreConfig.getInstance().getConfigSource();
            String encryptDataStr = TadUtil.getEncryptDataStr();
            JSONObject tmpRoot = new JSONObject();
            tmpRoot.put("configversion", configVersion);
            tmpRoot.put("data", encryptDataStr);
            tmpRoot.put("pf", DeviceInfoUtil.getPlatform());
            tmpRoot.put("appversion", TadParam.deviceType);
            tmpRoot.put("chid", AdCoreSetting.getChid());
            // Merging runs before serialization and leaves only one item in dp3Items.
            mergeDp3Items(dp3Items);
            if (!AdCoreUtils.isEmpty(dp3Items)) {
                JSONArray dp3ItemsJson = new JSONArray();
                for (AdReportItem item : dp3Items) {
                    JSONObject itemJson = item.toJson();
                    if (itemJson != null) {
                        dp3ItemsJson.put(itemJson);
                    }
                }
                tmpRoot.put("adfill", dp3ItemsJson);
            }
            if (!AdCoreUtils.isEmpty(costItems)) {
                JSONArray costItemsJson = new JSONArray();
                for (ReportSourceInfo costItem : costItems) {
                    JSONObject costJson = costItem.toJson();
                    if (costJson != null) {
                        costItemsJson.put(costJson);
                    }
                }
                tmpRoot.put("adcost", costItemsJson);
            }
            dp3Msg = tmpRoot.toString();
        } catch (Throwable e) {
            AdLogger.error("generateDp3Message:" + e.getLocalizedMessage());
        } finally {
            if (!AdCoreUtils.isEmpty(dp3Items)) {
                dp3Items.clear();
            }
            if (!AdCoreUtils.isEmpty(costItems)) {
                costItems.clear();
            }
        }
        return dp3Msg;
    }

    /**
     * 检查是否在名单范围内拉取的广告
     */
    private boolean isWhitelisted(String adType, String monitorTime) {
        // "splash" always passes. Any other monitor time must be listed under adType in the
        // configured monitoring range.
        if ("splash".equals(monitorTime)) {
            return true;
        }

        HashMap<String, ArrayList<String>> whitelist = SplashConfigManager.getInstance().getMonitoringRange();
        if (whitelist.containsKey(adType)) {
            ArrayList<String> monitorTimes = whitelist.get(adType);
            if (monitorTimes != null && monitorTimes.contains(monitorTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将多条请求进行合并
     */
    private void mergeDp3Items(ArrayList<AdReportItem> items) {
        // Sorts by AdReportItem's natural order, then folds every later item into the first one
        // and removes it. loadId and requestId become comma lists in which a value equal to the
        // last distinct one is written as "1". For example, load ids A, A, B become "A,1,B".
        if (AdCoreUtils.isEmpty(items)) {
            return;
        }
        Collections.sort(items);
        Iterator<AdReportItem> iterator = items.iterator();
        AdReportItem first = iterator.next();
        String lastLoadId = first.loadId;
        String lastRequestId = first.requestId;
        StringBuilder loadIds = new StringBuilder(lastLoadId);
        StringBuilder requestIds = new StringBuilder(lastRequestId);
        while (iterator.hasNext()) {
            final AdReportItem item = iterator.next();
            first.merge(item);
            loadIds.append(",");
            requestIds.append(",");

            if (TadUtil.isSame(item.loadId, lastLoadId)) {
                loadIds.append("1");
            } else {
                lastLoadId = item.loadId;
                loadIds.append(lastLoadId);
            }

            if (TadUtil.isSame(item.requestId, lastRequestId)) {
                requestIds.append("1");
            } else {
                lastRequestId = item.requestId;
                requestIds.append(lastRequestId);
            }
            iterator.remove();
        }
        first.loadId = loadIds.toString();
        first.requestId = requestIds.toString();
    }
}
