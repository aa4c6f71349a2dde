package model;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * One splash screen the server offers: its image, its time window (epoch seconds, 0 for open),
 * its weight and play count, and whether it is a service-stop notice (service flag -1), which is
 * kept and shown whatever its window.
 */
public class SplashCover {
    private int id;
    private String imageUrl = "";
    private String fileName = "";
    private int serviceFlag;
    private int weight;
    private int playTimes;
    private int showStatus;
    private int minShowTime;
    private long startTime;
    private long endTime;

    public SplashCover() {
    }

    /**
     * A cover as the splash cover request reads it: the window is the start and end date with its
     * time of day ("yyyy-MM-dd" and "HH:mm:ss"), and the file name is the last part of the URL.
     * The reply carries no service flag, weight, play count or show status; they stay 0.
     */
    public SplashCover(int id, int type, String url, String startDate, String endDate, String startTime,
                       String endTime, int minShowTime, int maxShowTime, long timestamp, int showMode) {
        this.id = id;
        this.imageUrl = url;
        this.fileName = url.substring(url.lastIndexOf('/') + 1);
        this.minShowTime = minShowTime;
        this.startTime = toSeconds(startDate, startTime);
        this.endTime = toSeconds(endDate, endTime);
    }

    private static long toSeconds(String date, String time) {
        if (date == null || date.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " " + time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The cover stored by toString(), or null when the text is not one.
     */
    public static SplashCover parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            SplashCover cover = new SplashCover();
            cover.id = o.optInt("id");
            cover.imageUrl = o.optString("image_url");
            cover.serviceFlag = o.optInt("service_flag");
            cover.weight = o.optInt("weight");
            cover.playTimes = o.optInt("play_times");
            cover.showStatus = o.optInt("show_status");
            cover.minShowTime = o.optInt("min_show_time");
            cover.startTime = o.optLong("start_time");
            cover.endTime = o.optLong("end_time");
            cover.fileName = cover.imageUrl.substring(cover.imageUrl.lastIndexOf('/') + 1);
            return cover;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The local file name: the last part of the image URL.
     */
    public String getFileName() {
        return fileName;
    }

    public int getServiceFlag() {
        return serviceFlag;
    }

    public int getWeight() {
        return weight;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public int getMinShowTime() {
        return minShowTime;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public boolean isExpired() {
        return endTime > 0 && now() > endTime;
    }

    /**
     * True once the window has begun.
     */
    public boolean isValid() {
        return startTime <= 0 || now() >= startTime;
    }

    /**
     * True while the window is open and plays are left.
     */
    public boolean isAvailable() {
        return isValid() && !isExpired() && playTimes > 0;
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            o.put("image_url", imageUrl);
            o.put("service_flag", serviceFlag);
            o.put("weight", weight);
            o.put("play_times", playTimes);
            o.put("show_status", showStatus);
            o.put("min_show_time", minShowTime);
            o.put("start_time", startTime);
            o.put("end_time", endTime);
        } catch (JSONException e) {
            // values are plain numbers and strings
        }
        return o.toString();
    }
}
