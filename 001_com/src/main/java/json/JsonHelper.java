package json;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the exit dialog's image tags from org.json objects; the tag objects carry the fields of
 * OttTag and SquareTag under their own names (as RecommendInfo2 maps them).
 */
public class JsonHelper {

    public static boolean hasKey(JSONObject object, String key) {
        return object != null && object.has(key) && !object.isNull(key);
    }

    /**
     * The ott tag at the given position of the array, as a list of one (empty when absent).
     */
    public static ArrayList<OttTag> getOttImgTag(JSONArray array, int index) {
        ArrayList<OttTag> tags = new ArrayList<>();
        JSONObject object = array == null ? null : array.optJSONObject(index);
        if (object != null) {
            OttTag tag = new OttTag();
            tag.picUrl = object.optString("picUrl");
            tag.tagPos = object.optInt("tagPos");
            tag.width = object.optInt("width");
            tag.height = object.optInt("height");
            tags.add(tag);
        }
        return tags;
    }

    /**
     * The square tag at the given position of the array, as a list of one (empty when absent).
     */
    public static ArrayList<SquareTag> getSquareImgTag(JSONArray array, int index) {
        ArrayList<SquareTag> tags = new ArrayList<>();
        JSONObject object = array == null ? null : array.optJSONObject(index);
        if (object != null) {
            SquareTag tag = new SquareTag();
            tag.picUrl = object.optString("picUrl");
            tag.width = object.optInt("width");
            tag.height = object.optInt("height");
            tags.add(tag);
        }
        return tags;
    }
}
