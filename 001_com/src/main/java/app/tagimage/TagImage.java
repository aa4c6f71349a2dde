/*
 * Reads a corner tag's type, size and image param from JSON and derives the image URL, shrinking
 * the size for column type 1.
 */
package app.tagimage;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class TagImage {

    @SerializedName(value = "width")
    private int width;
    @SerializedName(value = "height")
    private int height;
    @SerializedName(value = "tag_type")
    private int tagType;
    @SerializedName(value = "param")
    private String param;

    /**
     * 最终使用的图片Url
     */
    private String imageUrl;

    private void buildImageUrl(int columnType){
        if(TextUtils.isEmpty(imageUrl)){
            return;
        }
        // column type 1 shrinks the tag to 90/110 of its size
        if(columnType == 1){
            // Multiplying before dividing keeps integer precision: 55 * 90 / 110 is 45.
            width = width * 90 / 110;
            height = height * 90 / 110;
        }
        // Drops the last four characters, expected to be .png, and appends _height.png. For type
        // 1, a 110x55 tag with a.png becomes 90x45 with a_45.png. A non-empty URL shorter than
        // four characters makes substring throw.
        imageUrl = imageUrl.substring(0,imageUrl.length() - 4) + "_" + height + ".png";
    }

    public int getHeight() {
        return height;
    }

    public int getTagType() {
        return tagType;
    }

    public String getImageUrl() {
        // An empty URL is rebuilt from param with column type 0, which leaves the size alone; if
        // param is also empty, the URL stays empty and is retried on each call.
        if(TextUtils.isEmpty(imageUrl)) {
            imageUrl = param;
            buildImageUrl(0);
        }
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public boolean parseJson(JSONObject json,int columnType) throws JSONException {
        if(json == null){
            return false;
        }
        // A missing tag_type reads as 0 and so places the tag top-left.
        setTagType(json.optInt("tag_type"));
        setWidth(json.optInt("width"));
        setHeight(json.optInt("height"));
        setParam(json.optString("param"));
        setImageUrl(json.optString("param"));

        if(TextUtils.isEmpty(imageUrl)){
            return false;
        }
        buildImageUrl(columnType);
        return true;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
