package app.home.data;

import java.util.ArrayList;
import java.util.List;

/**
 * What changed on the home page: the channels added, removed or moved, and the sections of the
 * current channel. Names that callers use for the same list share it.
 */
public class HomePageDiff {
    public String pageId;
    public String channelId;
    public SectionDiff sectionDiff = new SectionDiff();
    public boolean changed;
    public boolean channelListUpdated;
    public boolean channelListChanged;

    public final List<String> addedChannels = new ArrayList<>();
    public final List<String> removedChannels = new ArrayList<>();
    public final List<String> resortChannels = new ArrayList<>();

    public final List<String> addedChannelIds = addedChannels;
    public final List<String> removedChannelIds = removedChannels;

    public boolean hasChanges() {
        return changed || channelListUpdated || channelListChanged || !addedChannels.isEmpty()
                || !removedChannels.isEmpty() || !resortChannels.isEmpty();
    }
}
