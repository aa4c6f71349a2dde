/*
 * Holds the display data for one button: title, label, subtitle, count, index, view type, enabled
 * flag and the Action to run. Each setter returns the same instance, so calls can be chained into
 * one expression. Nothing is validated or defaulted beyond Java's own defaults, so strings and the
 * action stay null, numbers stay 0 and enabled stays false until a setter runs.
 */
package app.player.presenter;

import com.lanvenex.video.data.jce.tvVideoComm.Action;

public class ButtonInfo2 {
    private String title;
    private String label;
    private Action action;
    private int index;
    private int viewType;
    private String subtitle;
    private int count;
    private boolean enabled;

    public Action getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getViewType() {
        return viewType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns this rather than a copy, so a chained build and any later setter call change the
     * same object that every holder of the reference sees.
     */
    public ButtonInfo2 setAction(Action action) {
        this.action = action;
        return this;
    }

    public ButtonInfo2 setIndex(int index) {
        this.index = index;
        return this;
    }

    public ButtonInfo2 setLabel(String label) {
        this.label = label;
        return this;
    }

    public ButtonInfo2 setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ButtonInfo2 setCount(int count) {
        this.count = count;
        return this;
    }

    public ButtonInfo2 setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ButtonInfo2 setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public ButtonInfo2 setTitle(String title) {
        this.title = title;
        return this;
    }
}
