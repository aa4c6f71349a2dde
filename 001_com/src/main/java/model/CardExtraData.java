package model;

/**
 * Holds one text value, which starts as an empty string rather than null.
 */
public class CardExtraData {
    public String text = "";
}
