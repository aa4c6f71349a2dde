package app.follow.event;

import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;

/**
 * A multi-tab line switched tab: the view model that switched, the tab state, the section now
 * shown and its index (both names of the state and of the index carry the same value).
 */
public class MultiTabSwitchEvent {
    public final Object source;
    public final ToggleState state;
    public final ToggleState toggleState;
    public final SectionInfo section;
    public final int selectedIndex;
    public final int index;

    public MultiTabSwitchEvent(Object source, ToggleState state, SectionInfo section, int selectedIndex) {
        this.source = source;
        this.state = state;
        this.toggleState = state;
        this.section = section;
        this.selectedIndex = selectedIndex;
        this.index = selectedIndex;
    }
}
