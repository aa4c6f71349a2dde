/*
 * Cover item with fixed priority 3. Subtitle text is stored in title, which getTitle returns, and
 * description text is stored in label.
 */
package app.cover;

public class CoverData extends PayInfo {
    public CoverData() {
        this.priority = 3;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setSubtitleText(String subtitleText) {
        this.title = subtitleText;
    }

    public void setDescriptionText(String descriptionText) {
        this.label = descriptionText;
    }
}
