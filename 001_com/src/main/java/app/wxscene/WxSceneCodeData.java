/*
 * Gson model of the scene code payload. It holds the ticket, the QR image URL under the url key,
 * and, under link, the text that WxSceneCodeTask encodes into a local QR code when the image fails
 * to load.
 */
package app.wxscene;

import com.google.gson.annotations.SerializedName;

public class WxSceneCodeData {
    @SerializedName("ticket")
    public String ticket;

    @SerializedName("url")
    public String codeImgUrl;

    @SerializedName("link")
    public String codeContent;

    @Override
    public String toString() {
        return "WxSceneCodeData{" +
               "ticket='" + ticket + '\'' +
               ", codeImgUrl='" + codeImgUrl + '\'' +
               ", codeContent='" + codeContent + '\'' +
               '}';
    }

}
