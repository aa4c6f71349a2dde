package model;

/**
 * Extra data of an immersive card: one text value, which starts as an empty string rather than
 * null, and the URL of the picture shown behind the card.
 */
public class CardExtraData {
    public String text = "";
    public String backgroundPicUrl;
}
