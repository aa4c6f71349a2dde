/*
 * Builds a string map for a popup report event and passes it with the event id to the report
 * helper. The four public methods fill unsupplied arguments with -1, and reportEvent leaves each
 * -1 field out of the map, so only supplied fields are sent.
 */
package app.popup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.HashMap;
import java.util.Map;

public class PopupStatistics {
    public static void reportPopup(String eventId, int popupAction) {
        reportEvent(eventId, popupAction, -1, -1, -1L);
    }

    public static void reportPopupWithType(String eventId, int popupAction, int popupShowType) {
        reportEvent(eventId, popupAction, popupShowType, -1, -1L);
    }

    public static void reportPopupWithResult(String eventId, int popupAction, int popupShowType, int isSuccess) {
        reportEvent(eventId, popupAction, popupShowType, isSuccess, -1L);
    }

    public static void reportPopupWithTime(String eventId, int popupAction, int popupShowType, int isSuccess, long timeStamp) {
        reportEvent(eventId, popupAction, popupShowType, isSuccess, timeStamp);
    }

    private static void reportEvent(String eventId, int popupAction, int popupShowType, int isSuccess, long timeStamp) {
        Map<String, String> report = new HashMap();
        // A timestamp of zero or below is replaced by the synced current time, so the -1L from the
        // shorter overloads reports the current time.
        long toReport = timeStamp <= 0L ? RenbeLixManager.getInstance().getCurrentTimeSync() : timeStamp;
        report.put("time_stamp", String.valueOf(toReport));
        if (popupShowType != -1) {
            report.put("popup_show_type", String.valueOf(popupShowType));
        }

        if (popupAction != -1) {
            report.put("popup_action", String.valueOf(popupAction));
        }

        if (isSuccess != -1) {
            report.put("is_success", String.valueOf(isSuccess));
        }

        DatongReportHelper.report(eventId, report);
    }
}
