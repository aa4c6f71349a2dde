/*
 * Cuts the decimal part off selected time fields in a JSON string, and returns null or empty input
 * unchanged.
 */
package app.player.stats;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayTimeSanitizer {
    private static final Pattern timePattern = Pattern.compile("\"(pos|history_time|start_time|end_time|duration).{2}\\d+\\.\\d*");

    public static String stripFractionalTimes(String json) {
        if (json == null || json.isEmpty()) {
            return json;
        }
        Matcher matcher = timePattern.matcher(json);
        while (matcher.find()) {
            String time = matcher.group(0);
            // Every occurrence of the matched text is replaced, so "pos":12.75 becomes "pos":12. A
            // match such as "pos":12. keeps its dot, because the replacement needs a digit after
            // it.
            json = json.replace(time, time.replaceFirst("\\.\\d+", ""));
        }
        return json;
    }
}
