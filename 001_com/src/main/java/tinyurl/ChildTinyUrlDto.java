/*
 * Holds one key response: the result code, the message, the key, and its lifetime in seconds,
 * which ChildTinyUrlMaker multiplies by 1000 to schedule a refresh. ChildTinyUrlRequest fills
 * these fields from JSON by hand.
 */
package tinyurl;

import com.google.gson.annotations.SerializedName;

public class ChildTinyUrlDto {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("key")
    public String key;
    @SerializedName("expire")
    public int expire;

    @Override
    public String toString() {
        return "ChildTinyUrlDto{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                ", key='" + key + '\'' +
                ", expire=" + expire +
                '}';
    }
}
