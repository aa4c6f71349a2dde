/*
 * Holds four text fields that start as empty strings, so they are never null until a setter passes
 * null; only text has a getter.
 */
package app.textinfo;

public class AttentionQrcodeData {

    private String firstText = "";
    private String secondText = "";
    private String thirdText = "";
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }
}
