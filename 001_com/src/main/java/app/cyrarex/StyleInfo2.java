/*
 * Carries the style that a matching policy hands back, filled by Gson from its JSON keys.
 */
package app.cyrarex;

import com.google.gson.annotations.SerializedName;

public class StyleInfo2 {

    @SerializedName("header_type")
    public int headerType;

    @SerializedName("video_ui_type")
    public int videoUiType;

    @SerializedName("specify_ui_type")
    public String specifyUiType;

    @SerializedName("fullscreen_focused_icon")
    public String fullscreenFocusedIcon;

    @SerializedName("play_focused_icon")
    public String playFocusedIcon;

    /**
     * Lists all five fields, so a logged policy shows the full style it would apply.
     */
    @Override
    public String toString() {
        return "StyleInfo{" +
                "headerType=" + headerType +
                ", videoUIType=" + videoUiType +
                ", fullscreenFocusedIcon='" + fullscreenFocusedIcon + '\'' +
                ", playFocusedIcon='" + playFocusedIcon + '\'' +
                ", uiType = " + specifyUiType + '\''+
                '}';
    }
}
