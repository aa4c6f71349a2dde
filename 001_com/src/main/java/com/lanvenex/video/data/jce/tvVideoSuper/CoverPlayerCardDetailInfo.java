/*
 * Holds the texts, pictures, tags, star list and button that make up one cover player card, and
 * moves them to and from the Jce binary format. writeTo and readFrom map the thirteen fields to
 * tags 0 to 13, leave tag 6 unused, and both walk the tags in the same ascending order. readFrom
 * decodes the nested lists and structs against static prototype values, which the static block
 * creates once and every instance shares. display and displaySimple print the fields in that same
 * order, and equals compares all thirteen with JceUtil.equals.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class CoverPlayerCardDetailInfo extends JceStruct implements Cloneable {
    /**
     * These static templates are shared by all instances; readFrom only passes them to the stream
     * and never assigns the result back to them, so decoded data always lands in the instance
     * fields.
     */
    static ButtonForPlayerCard cache_buttonForPlayerCard;
    static Pic cache_mainTextPic;
    static ArrayList<String> cache_extTexts = new ArrayList<>();
    static ArrayList<StarInfo> cache_starInfos = new ArrayList<>();
    static ArrayList<SquareTag> cache_squareTags = new ArrayList<>();
    /**
     * String fields start as "" and list or struct fields start as null. writeTo skips null
     * values, so a default-constructed instance writes only its eight string tags: 0, 1, 2, 4, 7,
     * 9, 11 and 13.
     */
    public String mainText = "";
    public String secondText = "";
    public String pic = "";
    public ArrayList<SquareTag> squareTags = null;
    public String thirdaryText = "";
    public ArrayList<String> extTexts = null;
    public String bottomText = "";
    public ArrayList<StarInfo> starInfos = null;
    public String description = "";
    public ButtonForPlayerCard buttonForPlayerCard = null;
    public String typeName = "";
    public Pic mainTextPic = null;
    public String logo = "";

    // Prototype values telling the input stream which element types to decode.
    static {
        cache_squareTags.add(new SquareTag());
        cache_extTexts.add("");
        cache_starInfos.add(new StarInfo());
        cache_buttonForPlayerCard = new ButtonForPlayerCard();
        cache_mainTextPic = new Pic();
    }

    public CoverPlayerCardDetailInfo() {
    }

    /**
     * Stores each argument reference as given, with no copy or null check. Any argument passed as
     * null makes writeTo omit that tag.
     */
    public CoverPlayerCardDetailInfo(String mainText, String secondText, String pic, ArrayList<SquareTag> squareTags, String thirdaryText, ArrayList<String> extTexts, String bottomText, ArrayList<StarInfo> starInfos, String description, ButtonForPlayerCard buttonForPlayerCard, String typeName, Pic mainTextPic, String logo) {
        this.mainText = mainText;
        this.secondText = secondText;
        this.pic = pic;
        this.squareTags = squareTags;
        this.thirdaryText = thirdaryText;
        this.extTexts = extTexts;
        this.bottomText = bottomText;
        this.starInfos = starInfos;
        this.description = description;
        this.buttonForPlayerCard = buttonForPlayerCard;
        this.typeName = typeName;
        this.mainTextPic = mainTextPic;
        this.logo = logo;
    }

    public String fullClassName() {
        return "CoverPlayerCardDetailInfo";
    }

    public String className() {
        return "TvVideoSuper.CoverPlayerCardDetailInfo";
    }

    public String getMainText() {
        return this.mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public String getSecondText() {
        return this.secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getPic() {
        return this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns the field's own list object, so changes made through it show up in this struct and
     * in the next writeTo.
     */
    public ArrayList<SquareTag> getSquareTags() {
        return this.squareTags;
    }

    public void setSquareTags(ArrayList<SquareTag> squareTags) {
        this.squareTags = squareTags;
    }

    public String getThirdaryText() {
        return this.thirdaryText;
    }

    public void setThirdaryText(String thirdaryText) {
        this.thirdaryText = thirdaryText;
    }

    public ArrayList<String> getExtTexts() {
        return this.extTexts;
    }

    public void setExtTexts(ArrayList<String> extTexts) {
        this.extTexts = extTexts;
    }

    public String getBottomText() {
        return this.bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public ArrayList<StarInfo> getStarInfos() {
        return this.starInfos;
    }

    public void setStarInfos(ArrayList<StarInfo> starInfos) {
        this.starInfos = starInfos;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ButtonForPlayerCard getButtonForPlayerCard() {
        return this.buttonForPlayerCard;
    }

    public void setButtonForPlayerCard(ButtonForPlayerCard buttonForPlayerCard) {
        this.buttonForPlayerCard = buttonForPlayerCard;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Pic getMainTextPic() {
        return this.mainTextPic;
    }

    public void setMainTextPic(Pic mainTextPic) {
        this.mainTextPic = mainTextPic;
    }

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each field is written only when it is non-null. The tags written here must stay equal to
        // the ones readFrom reads, or a round trip moves values into the wrong fields.
        String mainText = this.mainText;
        if (mainText != null) {
            jceOutputStream.write(mainText, 0);
        }
        String secondText = this.secondText;
        if (secondText != null) {
            jceOutputStream.write(secondText, 1);
        }
        String pic = this.pic;
        if (pic != null) {
            jceOutputStream.write(pic, 2);
        }
        // A non-null but empty list is still written under tag 3. Only null leaves the tag out.
        ArrayList<SquareTag> squareTags = this.squareTags;
        if (squareTags != null) {
            jceOutputStream.write(squareTags, 3);
        }
        String thirdaryText = this.thirdaryText;
        if (thirdaryText != null) {
            jceOutputStream.write(thirdaryText, 4);
        }
        ArrayList<String> extTexts = this.extTexts;
        if (extTexts != null) {
            jceOutputStream.write(extTexts, 5);
        }
        // The tag number jumps from 5 to 7 here. No field of this struct uses tag 6, in either
        // writeTo or readFrom.
        String bottomText = this.bottomText;
        if (bottomText != null) {
            jceOutputStream.write(bottomText, 7);
        }
        ArrayList<StarInfo> starInfos = this.starInfos;
        if (starInfos != null) {
            jceOutputStream.write(starInfos, 8);
        }
        String description = this.description;
        if (description != null) {
            jceOutputStream.write(description, 9);
        }
        ButtonForPlayerCard buttonForPlayerCard = this.buttonForPlayerCard;
        if (buttonForPlayerCard != null) {
            jceOutputStream.write(buttonForPlayerCard, 10);
        }
        String typeName = this.typeName;
        if (typeName != null) {
            jceOutputStream.write(typeName, 11);
        }
        Pic mainTextPic = this.mainTextPic;
        if (mainTextPic != null) {
            jceOutputStream.write(mainTextPic, 12);
        }
        String logo = this.logo;
        if (logo != null) {
            jceOutputStream.write(logo, 13);
        }
    }

    @Override
    public void display(StringBuilder sb, int i) {
        // Labels each value with its field name, in the same order the fields are serialized, and
        // passes the indent level i on to the displayer.
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.mainText, "mainText");
        jceDisplayer.display(this.secondText, "secondText");
        jceDisplayer.display(this.pic, "pic");
        jceDisplayer.display(this.squareTags, "squareTags");
        jceDisplayer.display(this.thirdaryText, "thirdaryText");
        jceDisplayer.display(this.extTexts, "extTexts");
        jceDisplayer.display(this.bottomText, "bottomText");
        jceDisplayer.display(this.starInfos, "starInfos");
        jceDisplayer.display(this.description, "description");
        jceDisplayer.display(this.buttonForPlayerCard, "buttonForPlayerCard");
        jceDisplayer.display(this.typeName, "typeName");
        jceDisplayer.display(this.mainTextPic, "mainTextPic");
        jceDisplayer.display(this.logo, "logo");
    }

    /**
     * Compact form of display; the boolean argument is passed to the displayer for each field, and
     * only the last field gets false.
     */
    @Override
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.mainText, true);
        jceDisplayer.displaySimple(this.secondText, true);
        jceDisplayer.displaySimple(this.pic, true);
        jceDisplayer.displaySimple(this.squareTags, true);
        jceDisplayer.displaySimple(this.thirdaryText, true);
        jceDisplayer.displaySimple(this.extTexts, true);
        jceDisplayer.displaySimple(this.bottomText, true);
        jceDisplayer.displaySimple(this.starInfos, true);
        jceDisplayer.displaySimple(this.description, true);
        jceDisplayer.displaySimple(this.buttonForPlayerCard, true);
        jceDisplayer.displaySimple(this.typeName, true);
        jceDisplayer.displaySimple(this.mainTextPic, true);
        jceDisplayer.displaySimple(this.logo, false);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument returns false. Any other argument is cast and then compared field by
        // field with JceUtil.equals, and the chain stops at the first field that differs.
        if (obj == null) {
            return false;
        }
        CoverPlayerCardDetailInfo coverPlayerCardDetailInfo = (CoverPlayerCardDetailInfo) obj;
        return JceUtil.equals(this.mainText, coverPlayerCardDetailInfo.mainText) && JceUtil.equals(this.secondText, coverPlayerCardDetailInfo.secondText) && JceUtil.equals(this.pic, coverPlayerCardDetailInfo.pic) && JceUtil.equals(this.squareTags, coverPlayerCardDetailInfo.squareTags) && JceUtil.equals(this.thirdaryText, coverPlayerCardDetailInfo.thirdaryText) && JceUtil.equals(this.extTexts, coverPlayerCardDetailInfo.extTexts) && JceUtil.equals(this.bottomText, coverPlayerCardDetailInfo.bottomText) && JceUtil.equals(this.starInfos, coverPlayerCardDetailInfo.starInfos) && JceUtil.equals(this.description, coverPlayerCardDetailInfo.description) && JceUtil.equals(this.buttonForPlayerCard, coverPlayerCardDetailInfo.buttonForPlayerCard) && JceUtil.equals(this.typeName, coverPlayerCardDetailInfo.typeName) && JceUtil.equals(this.mainTextPic, coverPlayerCardDetailInfo.mainTextPic) && JceUtil.equals(this.logo, coverPlayerCardDetailInfo.logo);
    }

    @Override
    public int hashCode() {
        // Throws an exception and catches it at once, prints its stack trace and returns 0. Every
        // instance therefore gets the same hash code, whatever its field values are.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        try {
            // Returns the result of the superclass clone. If that throws
            // CloneNotSupportedException, the caller gets null instead of an exception.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every tag is read with the required flag set to false, so the stream accepts a message
        // that lacks any of these tags.
        this.mainText = jceInputStream.readString(0, false);
        this.secondText = jceInputStream.readString(1, false);
        this.pic = jceInputStream.readString(2, false);
        // The raw ArrayList result is cast to the field's generic type without a check. Its
        // element type comes from the SquareTag prototype in cache_squareTags.
        this.squareTags = (ArrayList) jceInputStream.read(cache_squareTags, 3, false);
        this.thirdaryText = jceInputStream.readString(4, false);
        this.extTexts = (ArrayList) jceInputStream.read(cache_extTexts, 5, false);
        this.bottomText = jceInputStream.readString(7, false);
        this.starInfos = (ArrayList) jceInputStream.read(cache_starInfos, 8, false);
        this.description = jceInputStream.readString(9, false);
        // The decoded struct replaces the field, and cache_buttonForPlayerCard serves only as the
        // template for its type.
        this.buttonForPlayerCard = (ButtonForPlayerCard) jceInputStream.read(cache_buttonForPlayerCard, 10, false);
        this.typeName = jceInputStream.readString(11, false);
        this.mainTextPic = (Pic) jceInputStream.read(cache_mainTextPic, 12, false);
        this.logo = jceInputStream.readString(13, false);
    }
}
