package model;

import org.json.JSONException;
import org.json.JSONObject;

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
