/*
 * Holds what a cover's side panel shows: title, square tags, subtitle, stars, description, several
 * ItemInfo entries, a button, brand info, two extra texts and a poster. writeTo and readFrom walk
 * tags 0 to 11 in the same order. Nested structs and the tag list are decoded against static
 * prototype instances that every instance shares. The constructor and the accessors cover only
 * tags 0 to 8. The fields for tags 9 to 11 are reached directly.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Side panel detail sent over Jce under tags 0 to 11, all optional; this struct has no equals,
 * hashCode or clone of its own.
 */
public final class CoverSidePanelDetailInfo extends JceStruct {
    /**
     * This fixed serial version ties the serialized form to this value, not to a version computed
     * from the class layout.
     */
    private static final long serialVersionUID = 0L;
    /**
     * These static prototypes are passed to the stream in readFrom only to give the decoded type.
     * cache_buttons, cache_descMore, cache_actButton, cache_poster and cache_brandInfo are built
     * at declaration, while cache_squareTags gets its element in the static block below.
     */
    static ButtonForPlayerCard cache_buttons = new ButtonForPlayerCard();
    static ArrayList<SquareTag> cache_squareTags = new ArrayList<>();
    static BrandInfo cache_brandInfo = new BrandInfo();
    static ItemInfo cache_descMore = new ItemInfo();
    static ItemInfo cache_actButton = new ItemInfo();
    static ItemInfo cache_poster = new ItemInfo();
    /**
     * Strings default to "" and struct or list fields to null. writeTo leaves out whichever of
     * these is null.
     */
    public String title = "";
    public ArrayList<SquareTag> squareTags = null;
    public String subTitle = "";
    public String stars = "";
    public String description = "";
    public ItemInfo descMore = null;
    public ItemInfo actButton = null;
    public ButtonForPlayerCard buttons = null;
    public BrandInfo brandInfo = null;
    /**
     * Tags 9 to 11, which the immersive cover detail's side panel reads: a text shown under the
     * title, a text shown after the square tags and the cover's poster item.
     */
    public String extraText = "";
    public String extendTags = "";
    public ItemInfo poster = null;

    // Prototype element telling the input stream which list element type to decode.
    static {
        cache_squareTags.add(new SquareTag());
    }

    public CoverSidePanelDetailInfo() {
    }

    /**
     * Sets tags 0 to 8 only. extraText and extendTags stay "" and poster stays null, so writeTo
     * still emits the two empty strings for tags 9 and 10 and omits tag 11.
     */
    public CoverSidePanelDetailInfo(String title, ArrayList<SquareTag> squareTags, String subTitle, String stars, String description, ItemInfo descMore, ItemInfo actButton, ButtonForPlayerCard buttons, BrandInfo brandInfo) {
        this.title = title;
        this.squareTags = squareTags;
        this.subTitle = subTitle;
        this.stars = stars;
        this.description = description;
        this.descMore = descMore;
        this.actButton = actButton;
        this.buttons = buttons;
        this.brandInfo = brandInfo;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list held by the field, not a copy.
     */
    public ArrayList<SquareTag> getSquareTags() {
        return this.squareTags;
    }

    public void setSquareTags(ArrayList<SquareTag> squareTags) {
        this.squareTags = squareTags;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getStars() {
        return this.stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ItemInfo getDescMore() {
        return this.descMore;
    }

    public void setDescMore(ItemInfo descMore) {
        this.descMore = descMore;
    }

    public ItemInfo getActButton() {
        return this.actButton;
    }

    public void setActButton(ItemInfo actButton) {
        this.actButton = actButton;
    }

    public ButtonForPlayerCard getButtons() {
        return this.buttons;
    }

    public void setButtons(ButtonForPlayerCard buttons) {
        this.buttons = buttons;
    }

    public BrandInfo getBrandInfo() {
        return this.brandInfo;
    }

    public void setBrandInfo(BrandInfo brandInfo) {
        this.brandInfo = brandInfo;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each reference is read into a local and written only when it is non-null, which leaves
        // absent values out of the stream instead of encoding them.
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 0);
        }
        ArrayList<SquareTag> squareTags = this.squareTags;
        if (squareTags != null) {
            jceOutputStream.write(squareTags, 1);
        }
        String subTitle = this.subTitle;
        if (subTitle != null) {
            jceOutputStream.write(subTitle, 2);
        }
        String stars = this.stars;
        if (stars != null) {
            jceOutputStream.write(stars, 3);
        }
        String description = this.description;
        if (description != null) {
            jceOutputStream.write(description, 4);
        }
        ItemInfo descMore = this.descMore;
        if (descMore != null) {
            jceOutputStream.write(descMore, 5);
        }
        ItemInfo actButton = this.actButton;
        if (actButton != null) {
            jceOutputStream.write(actButton, 6);
        }
        ButtonForPlayerCard buttons = this.buttons;
        if (buttons != null) {
            jceOutputStream.write(buttons, 7);
        }
        BrandInfo brandInfo = this.brandInfo;
        if (brandInfo != null) {
            jceOutputStream.write(brandInfo, 8);
        }
        // Tags 9 to 11 read the fields directly instead of copying them to locals, but the null
        // rule is the same as for the earlier tags.
        if (extraText != null) {
            jceOutputStream.write(extraText, 9);
        }
        if (extendTags != null) {
            jceOutputStream.write(extendTags, 10);
        }
        if (poster != null) {
            jceOutputStream.write(poster, 11);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every tag is optional. Each assignment replaces the field with the decoded value, so a
        // field keeps nothing from before the call.
        this.title = jceInputStream.readString(0, false);
        // The result is cast to ArrayList without a check, and its element type follows the
        // SquareTag prototype in cache_squareTags.
        this.squareTags = (ArrayList) jceInputStream.read(cache_squareTags, 1, false);
        this.subTitle = jceInputStream.readString(2, false);
        this.stars = jceInputStream.readString(3, false);
        this.description = jceInputStream.readString(4, false);
        this.descMore = (ItemInfo) jceInputStream.read(cache_descMore, 5, false);
        this.actButton = (ItemInfo) jceInputStream.read(cache_actButton, 6, false);
        this.buttons = (ButtonForPlayerCard) jceInputStream.read(cache_buttons, 7, false);
        this.brandInfo = (BrandInfo) jceInputStream.read(cache_brandInfo, 8, false);
        this.extraText = jceInputStream.readString(9, false);
        this.extendTags = jceInputStream.readString(10, false);
        // Tag 11 is decoded against cache_poster, a shared ItemInfo prototype, and the decoded
        // item is stored in poster.
        this.poster = (ItemInfo) jceInputStream.read(cache_poster, 11, false);
    }
}
