/*
 * A Gson-mapped player function item whose raw func_detail string is turned into a typed object in
 * data according to func_type. parseFuncDetail must be called after deserialization, before data
 * is read.
 */
package feature.video;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.util.JsonParser;

import app.model3.VideoItem2;
import dalmetra.RecommendDalmeTra;

public class FuncItem {
    /** 播放内业务功能类型 */
    public static final int FUNC_TYPE_VIDEO_ITEM = 6;
    /** 播放内业务功能类型 */
    public static final int FUNC_TYPE_RECOMMEND_PLAY_TIPS = 8;

    @SerializedName("func_type")
    public int funcType;
    @SerializedName("func_detail")
    public String funcDetail;
    /**
     * Filled only by parseFuncDetail; stays null for any other func_type.
     */
    public Object data;

    public void parseFuncDetail(String videoCid) {
        switch (funcType) {
            case FUNC_TYPE_VIDEO_ITEM:
                this.data = JsonParser.parseData(funcDetail, VideoItem2.class);
                if (data instanceof VideoItem2) {
                    ((VideoItem2) data).vid = videoCid;
                }
                break;
            case FUNC_TYPE_RECOMMEND_PLAY_TIPS:
                // For this type only the "data" field inside func_detail is parsed.
                String dataStr = JsonParser.getJsonValue(funcDetail, "data");
                data = JsonParser.parseData(dataStr, RecommendDalmeTra.class);
                break;
        }
    }
}
