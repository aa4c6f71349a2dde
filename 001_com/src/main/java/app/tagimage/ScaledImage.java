/*
 * Holds one image's size and URL read from JSON, then adjusts both for the column type.
 */
package app.tagimage;

import org.json.JSONException;
import org.json.JSONObject;

public class ScaledImage {

    private int width;
    private int height;
    private String url;

    /**
     * Column type 1 scales both sides by 0.8, truncating, so 100x25 becomes 80x20, and adds _24
     * before .png. Type 0 keeps the size and adds _30, and other types change nothing. URLs
     * without .png keep their text.
     */
    private void applyScale(int columnType){
        if(columnType == 1){
            width = (int) (width * 0.8);
            height = (int) (height * 0.8);
            if(url != null && url.contains(".png")){
                url = withSuffix(url, "_24");
            }
        }else if(columnType == 0){
            if(url != null && url.contains(".png")){
                url = withSuffix(url, "_30");
            }
        }
    }

    /**
     * Puts the suffix before the last ".png" and keeps what follows it, so a.png?v=1 with "_24"
     * gives a_24.png?v=1. The url must contain ".png".
     */
    private static String withSuffix(String url, String suffix) {
        int index = url.lastIndexOf(".png");
        return url.substring(0, index) + suffix + url.substring(index);
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean parseJson(JSONObject json,int columnType) throws JSONException {
        if(json == null){
            return false;
        }
        // Missing keys give 0 sizes and an empty param, which has no .png and so is left as is;
        // any non-null object returns true.
        setWidth(json.optInt("width"));
        setHeight(json.optInt("height"));
        setUrl(json.optString("param"));

        applyScale(columnType);
        return true;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
