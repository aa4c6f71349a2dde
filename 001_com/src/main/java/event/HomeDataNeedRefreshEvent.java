package event;

import app.follow.event.LabelHolder;

/**
 * Asks the home page to reload its data; the reason is the label, so subscribers of LabelHolder
 * receive it too.
 */
public class HomeDataNeedRefreshEvent extends LabelHolder {
    public final String reason;

    public HomeDataNeedRefreshEvent(String reason) {
        super(reason);
        this.reason = reason;
    }
}
