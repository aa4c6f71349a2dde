/*
 * Mutable record for one recommendation button, filled field by field through setters. toString
 * prints every field for logging.
 */
package app.recommend;

public class ButtonData {
    private String targetType;
    private String targetUrl;
    private String title;
    private String iconUrl;
    private int buttonType;
    private String actionUrl;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Two labels differ from the field names: buttonType prints as button_type and actionUrl
        // prints as action_url. Search logs using the printed forms.
        return "Button{" +
                "targetType='" + targetType + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", button_type=" + buttonType +
                ", action_url='" + actionUrl + '\'' +
                '}';
    }
}
