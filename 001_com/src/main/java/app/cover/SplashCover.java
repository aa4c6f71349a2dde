/*
 * Describes one splash cover: where its image comes from, the file name derived from that address,
 * and the date and daily time window in which it may be shown. Instances come from fromJson or the
 * full constructor. The checks isExpired, isWithinValidDate and isShowingNow each join a date
 * field with its time field, parse the result as yyyy-MM-dd HH:mm:ss, and compare it against the
 * current time cut down to the minute. Each check builds its own SimpleDateFormat and Calendar, so
 * the object keeps no clock state between calls, and a malformed date makes any of them return
 * false.
 */
package app.cover;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.utils.QQLiveUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashCover {

    private int id;
    private int type;
    private String url;
    private String fileName;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private int minShowTime;
    private int maxShowTime;
    private long timestamp;
    private int showMode;

    /**
     * Look-ahead window in days used by isWithinValidDate.
     */
    private final int validDays = 15;

    /**
     * Parses a JSON object string and returns null for null input or malformed JSON. Missing keys
     * take the org.json defaults (0 for ints and long, empty string for strings), so url is never
     * null here and the length check below cannot fail on null. fileName is never read from the
     * JSON.
     */
    public static SplashCover fromJson(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }

        JSONObject jsonObject;
        SplashCover cover = new SplashCover();
        try {
            jsonObject = new JSONObject(jsonStr);
            cover.setId(jsonObject.optInt("id"));
            cover.setType(jsonObject.optInt("type"));
            cover.setUrl(jsonObject.optString("url"));
            cover.setStartDate(jsonObject.optString("startDate"));
            cover.setEndDate(jsonObject.optString("endDate"));
            cover.setStartTime(jsonObject.optString("startTime"));
            cover.setEndTime(jsonObject.optString("endTime"));
            cover.setMinShowTime(jsonObject.optInt("minShowTime"));
            cover.setMaxShowTime(jsonObject.optInt("maxShowTime"));
            cover.setTimestamp(jsonObject.optLong("timestamp"));
            cover.setShowMode(jsonObject.optInt("showMode"));
            // fileName is everything after the last slash, so a/b/splash.png gives splash.png.
            // With no slash, lastIndexOf returns -1 and the whole url is kept; an empty url leaves
            // fileName null.
            if (cover.getUrl().length() > 0) {
                int start = cover.getUrl().lastIndexOf("/");
                cover.setFileName(cover.getUrl().substring(start + 1));
            }
        } catch (JSONException e) {
            TVCommonLog.e("SplashCover", "kelly splash getCoverFromString:JSONException");
            e.printStackTrace();
            cover = null;
        }
        return cover;
    }

    /**
     * Unlike fromJson, this constructor needs a non-null url because url.length() is called
     * directly; fileName is derived the same way.
     */
    public SplashCover(int id, int type, String url, String startDate, String endDate, String startTime, String endTime,
                       int minShowTime, int maxShowTime, long timestamp, int showMode) {
        super();
        this.id = id;
        this.type = 1;
        this.url = url;
        if (url.length() > 0) {
            int start = url.lastIndexOf("/");
            fileName = url.substring(start + 1);
        }
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.minShowTime = minShowTime;
        this.maxShowTime = maxShowTime;
        this.timestamp = timestamp;
        this.showMode = showMode;

    }

    public SplashCover() {
        super();
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFileName() {
        return fileName;
    }

    public long getId() {
        return id;
    }

    public int getMaxShowTime() {
        return maxShowTime;
    }

    public int getMinShowTime() {
        return minShowTime;
    }

    public int getShowMode() {
        return showMode;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A cover counts as expired when its end instant lies strictly before the current minute. An
     * empty endDate counts as expired, while an unparsable end date or time returns false.
     */
    public boolean isExpired() {
        if (QQLiveUtils.isEmpty(endDate)) {
            return true;
        }
        boolean result = false;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Seconds and milliseconds are zeroed, so the current time is compared at minute
            // precision: at 10:15:42 the comparison uses 10:15:00.
            Calendar c_time = Calendar.getInstance();
            c_time.set(Calendar.MINUTE, c_time.get(Calendar.MINUTE));
            c_time.set(Calendar.MILLISECOND, 0);
            c_time.set(Calendar.SECOND, 0);
            Date date = c_time.getTime();
            // endTime must include seconds to match the pattern: 18:30:00 parses, but 18:30 alone
            // throws ParseException.
            Date endTimeDate = format.parse(endDate + " " + endTime);

            result = endTimeDate.before(date);
            TVCommonLog.isDebug();
            TVCommonLog.isDebug();
        } catch (ParseException e) {
            TVCommonLog
                    .i("SplashCover",
                            "splash SplashCover::isExpired validate whether splash show time period is out of date");
            TVCommonLog.e("SplashCover", e);
        }
        return result;
    }

    /**
     * Returns true only when the current minute lies inside the whole start-to-end span and also
     * inside the daily startTime to endTime hours. An empty date on either side, or a parse
     * failure, gives false.
     */
    public boolean isShowingNow() {

        if (QQLiveUtils.isEmpty(endDate) || QQLiveUtils.isEmpty(startDate)) {
            return false;
        }
        boolean result = false;
        boolean start = false;
        boolean end = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar c_time = Calendar.getInstance();
            c_time.set(Calendar.MINUTE, c_time.get(Calendar.MINUTE));
            c_time.set(Calendar.MILLISECOND, 0);
            c_time.set(Calendar.SECOND, 0);
            Date c_date = c_time.getTime();
            Date startDateTime = format.parse(startDate + " " + startTime);
            Date endDateTime = format.parse(endDate + " " + endTime);

            TVCommonLog.isDebug();
            TVCommonLog.isDebug();
            // Both bounds are strict, so a cover starting exactly at the current minute is not yet
            // showing.
            start = startDateTime.before(c_date);
            end = endDateTime.after(c_date);
            result = start && end;
            // The second stage applies the hours check to every day of the span by comparing
            // zero-padded HH:mm:ss strings, whose lexicographic order equals time order; since
            // seconds were zeroed, the string always ends in :00. Example: the span covers today,
            // with startTime 08:00:00 and endTime 22:00:00. At 09:05 the string 09:05:00 passes
            // both inclusive tests. At 23:10 the first stage may pass, but 23:10:00 exceeds
            // endTime, so the result is false.
            if (result) {
                int hour = c_time.get(Calendar.HOUR_OF_DAY);
                int minu = c_time.get(Calendar.MINUTE);
                int second = c_time.get(Calendar.SECOND);
                String hour_s = "" + c_time.get(Calendar.HOUR_OF_DAY);
                String minu_s = "" + c_time.get(Calendar.MINUTE);
                String second_s = "" + c_time.get(Calendar.SECOND);

                String currTimeStr = (hour < 10 ? "0" + hour_s : hour_s) + ":" + (minu < 10 ? "0" + minu_s : minu_s) + ":"
                        + (second < 10 ? "0" + second_s : second_s);
                TVCommonLog.isDebug();
                start = currTimeStr.compareTo(startTime) >= 0;
                end = currTimeStr.compareTo(endTime) <= 0;
                result = start && end;
            }

        } catch (ParseException e) {
            TVCommonLog.i("SplashCover", "validate whether splash show time period is out of date");
            TVCommonLog.e("SplashCover", e);
        }
        return result;
    }

    /**
     * True when the start instant comes strictly before now plus validDays (15), meaning the cover
     * has started or starts within the next 15 days: a start 10 days ahead gives true, 20 days
     * ahead gives false. An empty startDate returns true and a parse failure returns false.
     */
    public boolean isWithinValidDate() {
        if (QQLiveUtils.isEmpty(startDate)) {
            return true;
        }
        boolean start = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar c_time = Calendar.getInstance();
            c_time.add(Calendar.DAY_OF_YEAR, validDays);
            c_time.set(Calendar.MINUTE, c_time.get(Calendar.MINUTE));
            c_time.set(Calendar.MILLISECOND, 0);
            c_time.set(Calendar.SECOND, 0);
            Date c_date = c_time.getTime();
            Date startDateTime = format.parse(startDate + " " + startTime);

            start = startDateTime.before(c_date);
            TVCommonLog.isDebug();
            TVCommonLog.isDebug();

        } catch (ParseException e) {
            TVCommonLog
                    .i("SplashCover",
                            "splash SplashCover::isWithInValidDate validate whether splash show time period is within date");
            TVCommonLog.e("SplashCover", e);
        }
        return start;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxShowTime(int maxShowTime) {
        this.maxShowTime = maxShowTime;
    }

    public void setMinShowTime(int minShowTime) {
        this.minShowTime = minShowTime;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Emits JSON-shaped text in which every value, numbers included, is wrapped in quotes, and a
     * null field prints as the word null inside quotes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{\"id\":\"");
        sb.append(getId()).append("\",\"type\":\"");
        sb.append(getType()).append("\",\"url\":\"");
        sb.append(getUrl()).append("\",\"fileName\":\"");
        sb.append(getFileName()).append("\",\"startDate\":\"");
        sb.append(getStartDate()).append("\",\"endDate\":\"");
        sb.append(getEndDate()).append("\",\"startTime\":\"");
        sb.append(getStartTime()).append("\",\"endTime\":\"");
        sb.append(getEndTime()).append("\",\"minShowTime\":\"");
        sb.append(getMinShowTime()).append("\",\"maxShowTime\":\"");
        sb.append(getMaxShowTime()).append("\",\"timestamp\":\"");
        sb.append(getTimestamp()).append("\",\"showMode\":\"");
        sb.append(getShowMode()).append("\"}");
        return sb.toString();
    }

}
