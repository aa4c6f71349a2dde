/*
 * Carries one charge card's data: the star's avatar and name, charge text, QR code URL and image,
 * two flags, a style block and a rank tag. It has two encodings, Gson field names from the
 * SerializedName annotations and JCE tags 0 to 9 used by writeTo and readFrom. writeTo writes the
 * tags in ascending order and skips any null object field. readFrom reads every tag with the
 * required flag set to false.
 */
package com.tencent.qqlivetv.model.charge;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChargeViewInfo extends JceStruct
{
    private static final long serialVersionUID = 0L;

    @SerializedName("starUrl")
    public String starUrl = ""; // 明星头像URL
    @SerializedName("starName")
    public String starName = ""; // 明星名称
    @SerializedName("chargeContent")
    public String chargeContent = ""; // 充电文案，请为Ta打call~
    @SerializedName("chargedText")
    public String chargedText = ""; // 已充电次数文案
    @SerializedName("qrCodeUrl")
    public String qrCodeUrl = ""; // 二维码图片的URL
    @SerializedName("qrCodeImage")
    public String qrCodeImage = ""; // 扫一扫二维码图片base64encode
    @SerializedName("hasCharged")
    public boolean hasCharged = false; // 是否已经充过电
    @SerializedName("isMore")
    public boolean isMore = false; // 独占榜更多入口

    /**
     * Style fields are bound only through Gson's snake_case names; the class has no JCE methods of
     * its own.
     */
    static public class ChargeStyle{
        @SerializedName("background_color")
        public String backgroundColor; // 背景色
        @SerializedName("charge_color")
        public String chargeColor; // 充电有礼渐变色
        @SerializedName("avatar_clip_path")
        public int avatarClipPath; // 艺人头像
        @SerializedName("opacity")
        public int opacity; // 背景色透明度
        @SerializedName("charge_icon")
        public String chargeIcon;
    }

    @SerializedName("style")
    public ChargeStyle style;
    @SerializedName("rankTag")
    public OttTag rankTag = null;
    /**
     * Prototype instance handed to the stream when reading tag 9, so it knows which struct type to
     * decode; it is built once in the static block below.
     */
    static OttTag cache_rankTag;
    static {
        cache_rankTag = new OttTag();
    }

    public ChargeViewInfo()
    {
    }

    @Override
    public void writeTo(JceOutputStream stream)
    {
        // A null string is skipped, so its tag is simply absent from the output.
        if (null != this.starUrl)
        {
            stream.write(this.starUrl, 0);
        }

        if (null != this.starName)
        {
            stream.write(this.starName, 1);
        }

        if (null != this.chargeContent)
        {
            stream.write(this.chargeContent, 2);
        }

        if (null != this.chargedText)
        {
            stream.write(this.chargedText, 3);
        }

        if (null != this.qrCodeUrl)
        {
            stream.write(this.qrCodeUrl, 4);
        }

        if (null != this.qrCodeImage)
        {
            stream.write(this.qrCodeImage, 5);
        }
        // The two booleans are primitives and cannot be null, so tags 6 and 7 are written every
        // time.
        stream.write(this.hasCharged, 6);

        stream.write(this.isMore, 7);

        if (null != this.style)
        {
            stream.write(this.style, 8);
        }

        if (null != this.rankTag)
        {
            stream.write(this.rankTag, 9);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.starUrl = _is.readString(0, false);
        this.starName = _is.readString(1, false);
        this.chargeContent = _is.readString(2, false);
        this.chargedText = _is.readString(3, false);
        this.qrCodeUrl = _is.readString(4, false);
        this.qrCodeImage = _is.readString(5, false);
        this.hasCharged = _is.read(this.hasCharged, 6, false);
        this.isMore = _is.read(this.isMore, 7, false);
        this.style = (ChargeStyle) _is.read(this.style, 8, false);
        // Decodes tag 9 using the shared cache_rankTag prototype rather than the current rankTag
        // value.
        this.rankTag = (OttTag) _is.read(cache_rankTag, 9, false);
    }
}
