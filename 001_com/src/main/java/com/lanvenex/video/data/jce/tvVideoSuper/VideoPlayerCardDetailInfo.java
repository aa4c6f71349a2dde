/*
 * Holds the detail shown on a player card: main text, secondary text, an icon string and a
 * ButtonForPlayerCard, under tags 0 to 3. The getters and setters give plain access to the same
 * public fields that readFrom fills and writeTo emits, and writeTo skips any null field. className
 * and fullClassName return fixed names that differ from each other.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoPlayerCardDetailInfo extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 0;
    /**
     * Prototype that tells the reader to decode tag 3 as a ButtonForPlayerCard.
     */
    static ButtonForPlayerCard cache_buttonForPlayerCard = new ButtonForPlayerCard();
    //主标题
    public String mainText = "";
    //副标题
    public String secondText = "";
    //图标
    public String pic = "";
    //按钮
    public ButtonForPlayerCard buttonForPlayerCard = null;

    public VideoPlayerCardDetailInfo() {
    }

    /**
     * Returns the name with the TvVideoSuper prefix, whereas fullClassName returns the bare class
     * name.
     */
    public String className() {
        return "TvVideoSuper.VideoPlayerCardDetailInfo";
    }

    public ButtonForPlayerCard getButtonForPlayerCard() {
        return this.buttonForPlayerCard;
    }

    public String getMainText() {
        return this.mainText;
    }

    public String getPic() {
        return this.pic;
    }

    public String getSecondText() {
        return this.secondText;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Missing string tags yield null here and replace the empty-string defaults, so the
        // getters can return null after decoding.
        this.mainText = jceInputStream.readString(0, false);
        this.secondText = jceInputStream.readString(1, false);
        this.pic = jceInputStream.readString(2, false);
        this.buttonForPlayerCard = (ButtonForPlayerCard) jceInputStream.read(cache_buttonForPlayerCard, 3, false);
    }

    /**
     * Setters store the value as given, null included; a field set to null here is left out on the
     * next writeTo.
     */
    public void setButtonForPlayerCard(ButtonForPlayerCard buttonForPlayerCard) {
        this.buttonForPlayerCard = buttonForPlayerCard;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String mainTextValue = this.mainText;
        if (mainTextValue != null) {
            jceOutputStream.write(mainTextValue, 0);
        }
        String secondTextValue = this.secondText;
        if (secondTextValue != null) {
            jceOutputStream.write(secondTextValue, 1);
        }
        String picUrl = this.pic;
        if (picUrl != null) {
            jceOutputStream.write(picUrl, 2);
        }
        ButtonForPlayerCard button = this.buttonForPlayerCard;
        if (button != null) {
            jceOutputStream.write(button, 3);
        }
    }

    public String fullClassName() {
        return "VideoPlayerCardDetailInfo";
    }

    public VideoPlayerCardDetailInfo(String mainText, String secondText, String pic, ButtonForPlayerCard buttonForPlayerCard) {
        this.mainText = mainText;
        this.secondText = secondText;
        this.pic = pic;
        this.buttonForPlayerCard = buttonForPlayerCard;
    }
}
