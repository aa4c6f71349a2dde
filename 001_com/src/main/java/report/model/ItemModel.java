package report.model;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * An item as it comes in JSON, under the names of the ItemInfo structure: its view, action, report
 * data and extra data. toItemInfo makes the app's ItemInfo of it.
 */
public class ItemModel {
    public View view;
    public ActionModel action;
    public ReportInfo reportInfo;
    public Map<String, ValueModel> extraData;
    public DTReportInfo dtReportInfo;

    /**
     * Null for a null model; parts the JSON lacks stay null in the ItemInfo.
     */
    public static ItemInfo toItemInfo(ItemModel model) {
        if (model == null) {
            return null;
        }
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = model.view;
        if (model.action != null) {
            Action action = new Action();
            action.actionId = model.action.actionId;
            action.actionArgs = CommonUtils2.toValueMap(CommonUtils2.toActionValueMap(model.action));
            itemInfo.action = action;
        }
        itemInfo.reportInfo = model.reportInfo;
        if (model.extraData != null) {
            Map<String, Value> extraData = new HashMap<>();
            for (Map.Entry<String, ValueModel> entry : model.extraData.entrySet()) {
                if (entry.getValue() != null) {
                    extraData.put(entry.getKey(), CommonUtils2.toValue(CommonUtils2.toActionValue(entry.getValue(), false)));
                }
            }
            itemInfo.extraData = extraData;
        }
        itemInfo.dtReportInfo = model.dtReportInfo;
        return itemInfo;
    }
}
