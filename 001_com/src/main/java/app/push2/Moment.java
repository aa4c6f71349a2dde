/*
 * Gson fills each field from the snake_case key named in its annotation; a missing key leaves
 * strings and maps null and the numeric fields 0.
 */
package app.push2;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Moment {
    // 触发条件
    @SerializedName(value = "moment_id")
    public String momentId; // 节点 ID

    @SerializedName(value = "scene")
    public String scene; // 场景

    @SerializedName(value = "page_id")
    public String pageId; // 页面 ID

    @SerializedName(value = "page_site")
    public String pageSite; // 页面 Site

    @SerializedName(value = "page_args")
    public Map<String, String> pageArgs; // 页面参数

    @SerializedName(value = "play_status")
    public int playStatus;// 播放状态

    @SerializedName(value = "play_args")
    public Map<String, String> playArgs; // 播放参数

    /**
     * Read from background_status; like playStatus, it stays 0 when the key is absent.
     */
    @SerializedName(value = "background_status")
    public int backgroundStatus;

    @SerializedName(value = "delay")
    public long delay; // 延迟时间

    /**
     * Prints only some fields: pageSite, playArgs and backgroundStatus are left out, and pageArgs
     * is quoted like the strings.
     */
    @Override
    public String toString() {
        return "Moment{" +
                "momentId='" + momentId + '\'' +
                ", scene='" + scene + '\'' +
                ", pageId='" + pageId + '\'' +
                ", pageArgs='" + pageArgs + '\'' +
                ", playStatus=" + playStatus +
                ", delay=" + delay +
                '}';
    }
}
