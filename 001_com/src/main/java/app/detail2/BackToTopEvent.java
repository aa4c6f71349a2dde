package app.detail2;

/**
 * Asks the detail page to go back to its top, optionally to the button of the given type (both
 * names carry the same value).
 */
public class BackToTopEvent {
    public final String buttonType;
    public final String btnType;

    public BackToTopEvent() {
        this(null);
    }

    public BackToTopEvent(String buttonType) {
        this.buttonType = buttonType;
        this.btnType = buttonType;
    }
}
