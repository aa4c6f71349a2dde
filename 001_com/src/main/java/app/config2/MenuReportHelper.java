/*
 * Measures how long a menu takes to show. toggleTracking opens a session holding a
 * start_show_event mark and discards it when called again. The three mark methods record times
 * only while a session exists and its start mark is present. When the map holds all four required
 * events, tryReport sends one tech event with total and per-step times and then closes the
 * session. All state is one static ordered map.
 */
package app.config2;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class MenuReportHelper {
    /**
     * All four keys must be present before a report is sent; index 0 is the session's start mark.
     */
    private static final String[] requiredEvents = new String[]{
            "start_show_event",
            "draw_view",
            "animation_start",
            "animation_end",
    };

    /**
     * null means no session. Insertion order is kept because status_msg lists the steps in that
     * order.
     */
    private static LinkedHashMap<String, TimeMark> events;

    private static void tryReport(TimeMark start, TimeMark end) {
        if (events == null) {
            return;
        }
        // The report comes from whichever of markDrawView or markAnimationEnd completes the set;
        // markAnimationStart never reports.
        for (String key : requiredEvents) {
            if (!events.containsKey(key)) {
                return;
            }
        }
        reportShowMenuTime(start, end, events);
        events = null;
    }

    public static void markDrawView(String panelId) {
        if (events == null) {
            return;
        }
        // Only the first draw in a session is kept, so its panel id becomes sub_scene_id.
        if (events.containsKey("draw_view")) {
            return;
        }

        TimeMark start = events.get(requiredEvents[0]);
        if (start == null) {
            return;
        }

        TimeMark end = new TimeMark(panelId);
        TVCommonLog.isDebug();
        events.put("draw_view", end);

        tryReport(start, end);
    }

    public static void markAnimationEnd() {
        if (events == null) {
            return;
        }
        // animation_end counts only after animation_start; repeating it before the report
        // overwrites the time but keeps the map position.
        if (!events.containsKey("animation_start")) {
            return;
        }

        TimeMark start = events.get(requiredEvents[0]);
        if (start == null) {
            return;
        }

        TimeMark end = new TimeMark();
        TVCommonLog.isDebug();
        events.put("animation_end", end);

        tryReport(start, end);
    }

    public static void markAnimationStart() {
        if (events == null) {
            return;
        }
        if (!events.containsKey(requiredEvents[0])) {
            return;
        }
        TimeMark time = events.get(requiredEvents[0]);
        if (time == null) {
            return;
        }
        TimeMark mark = new TimeMark();
        TVCommonLog.isDebug();
        events.put("animation_start", mark);
    }

    private static void reportShowMenuTime(TimeMark start, TimeMark end, LinkedHashMap<String, TimeMark> events) {
        Properties properties = new NullableProperties();
        properties.put("scene_id", "show_menu");
        // total_time runs from the start mark to the mark whose call completed the set.
        properties.put("total_time", end.time - start.time);

        {
            TimeMark drawView = events.get("draw_view");
            if (drawView != null) {
                properties.put("sub_scene_id", drawView.label);
                TVCommonLog.isDebug();
            }
        }

        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, TimeMark> entry : events.entrySet()) {
                // Each step is the gap since the previous mark, appended straight after its key
                // with no separator. For example, marks at 0, 40, 55 and 90 ms give
                // "start_show_event0draw_view40animation_start15animation_end35".
                sb.append(entry.getKey()).append(entry.getValue().time - start.time);
                start = entry.getValue();
            }
        } catch (Exception e) {
            TVCommonLog.e("MenuReportHelper", "linkMsg Exception " + e.getMessage());
        }
        properties.put("status_msg", sb.toString());
        StatHelper.dtReportTechEvent("event_show_menu_time", properties);

    }

    public static void toggleTracking() {
        if (events != null) {
            events = null;
        } else {
            events = new LinkedHashMap<>();
            events.put("start_show_event", new TimeMark());
        }
    }

    static class TimeMark {
        public final long time;
        public final String label;

        public TimeMark(String label) {
            // uptimeMillis is monotonic, so differences between marks can't go negative.
            this.time = SystemClock.uptimeMillis();
            this.label = label;
        }

        public TimeMark() {
            this("");
        }
    }
}
