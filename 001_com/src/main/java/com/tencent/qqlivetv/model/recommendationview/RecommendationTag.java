/*
 * Holds one recommendation tag's id, param, text, CSS id and pixel size. Gson can fill the four
 * string fields by their serialized names, while getImageTag builds tags from org.json data
 * instead. getImageTag checks keys tag_1 to tag_4 in that order, and for each key present a fresh
 * tag reads the nested object through getImgTag. getImgTag then sizes the tag with
 * getImgTagDimetion from app dimension resources chosen by the CSS id.
 */
package com.tencent.qqlivetv.model.recommendationview;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationTag {
    @SerializedName("id")
    private String mId = "";
    @SerializedName("param")
    private String mParam = "";
    @SerializedName("text")
    private String mText = "";
    @SerializedName("css_id")
    private String mCssId = "";
    /**
     * Pixel sizes cast from resource dimensions; they stay 0 until getImgTagDimetion runs with a
     * non-empty CSS id.
     */
    private int width = 0;
    private int height = 0;

    public RecommendationTag() {
    }

    /**
     * Leaves id and CSS id empty and the size at 0; no sizing happens here.
     */
    public RecommendationTag(String text, String param) {
        mParam = param;
        mText = text;
    }
    
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getparam() {
        return mParam;
    }

    public void setparam(String param) {
        mParam = param;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getCss_id() {
        return mCssId;
    }

    public void setCss_id(String css_id) {
        mCssId = css_id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 从 tag_1 到 tag_4 中解析图片标签，解析成功的标签加入返回列表
     */
    public static ArrayList<RecommendationTag> getImageTag(JSONObject vdata) throws JSONException {
        // List order follows the key number and absent keys are skipped, so data with only tag_2
        // and tag_4 gives a two-element list in that order.
        ArrayList<RecommendationTag> tags = new ArrayList<RecommendationTag>();
        if (vdata.has("tag_1")) {
            RecommendationTag tag = new RecommendationTag();
            if (tag.getImgTag(vdata, "tag_1")) {
                tags.add(tag);
            }
        }
        if (vdata.has("tag_2")) {
            RecommendationTag tag = new RecommendationTag();
            if (tag.getImgTag(vdata, "tag_2")) {
                tags.add(tag);
            }
        }
        if (vdata.has("tag_3")) {
            RecommendationTag tag = new RecommendationTag();
            if (tag.getImgTag(vdata, "tag_3")) {
                tags.add(tag);
            }
        }
        if (vdata.has("tag_4")) {
            RecommendationTag tag = new RecommendationTag();
            if (tag.getImgTag(vdata, "tag_4")) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * Returns false only for null data or an absent key. id and param use optString and fall back
     * to empty, but text and css_id use getString and throw JSONException when missing, which
     * aborts getImageTag and discards tags already parsed.
     */
    private boolean getImgTag(JSONObject vdata, String tagName) throws JSONException {
        if (vdata != null && vdata.has(tagName)) {
            JSONObject imgTagObj = vdata.getJSONObject(tagName);
            setId(imgTagObj.optString("id"));
            setparam(imgTagObj.optString("param"));
            setText(imgTagObj.getString("text"));
            setCss_id(imgTagObj.getString("css_id"));
            // Must follow setCss_id, because the sizing reads mCssId.
            getImgTagDimetion();
            return true;
        }
        return false;
    }

    // 获取tag的宽高，根据css_id区分
    public void getImgTagDimetion() {
        // A null or empty CSS id leaves the size as it was, which is 0 for a new tag.
        if(mCssId == null || mCssId.isEmpty()){
            return ;
        }
        
        // Matching is by substring and the first match wins, so "square_short" takes this branch
        // with tagWidth on both sides. "tag_short" gives height tagHeight and width tagShortWidth.
        // getDimension returns float pixels and the cast truncates them.
        if (mCssId.contains("square")) {
            setHeight((int) ApplicationConfig.getAppContext().getResources().getDimension(R.dimen.tagWidth));
            setWidth((int) ApplicationConfig.getAppContext().getResources().getDimension(R.dimen.tagWidth));
        } else if (mCssId.contains("short")) {
            setHeight((int) ApplicationConfig.getAppContext().getResources().getDimension(R.dimen.tagHeight));
            setWidth((int) ApplicationConfig.getAppContext().getResources().getDimension(R.dimen.tagShortWidth));
        } else {
            setHeight((int) ApplicationConfig.getAppContext().getResources().getDimension(R.dimen.tagHeight));
            setWidth((int) ApplicationConfig.getAppContext().getResources().getDimension(R.dimen.tagWidth));
        }
    }
}
