package app.home.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of a channel page that were added, removed or updated since the last version.
 * The page comparer and the line adapters name the same lists differently; each pair of names
 * below is one list.
 */
public class SectionDiff {
    public String pageId;
    public String channelId;
    public List<String> newSectionIds = new ArrayList<>();

    public final List<String> addedSections = new ArrayList<>();
    public final List<String> removedSections = new ArrayList<>();
    public final List<String> updatedSections = new ArrayList<>();

    public final List<String> addedIds = addedSections;
    public final List<String> removedIds = removedSections;
    public final List<String> changedIds = updatedSections;

    public final List<String> added = addedSections;
    public final List<String> removed = removedSections;
    public final List<String> changed = updatedSections;
}
