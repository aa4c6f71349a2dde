package com.tencent.qqlivetv.model.detail;

import com.lanvenex.video.data.jce.Video;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per variety key, the video played last in the primary and in the secondary group of a
 * variety show (the two lists a variety page plays from).
 */
public class VarietyCoverManager {

    /**
     * One group of a variety show: remembers its video played last.
     */
    public static class Group {
        private Video currentVideo;

        public synchronized void recordCurrentVideo(Video video) {
            currentVideo = video;
        }
    }

    private static final VarietyCoverManager INSTANCE = new VarietyCoverManager();

    private final Map<String, Group> primaryGroups = new HashMap<>();
    private final Map<String, Group> secondaryGroups = new HashMap<>();

    public static VarietyCoverManager getInstance() {
        return INSTANCE;
    }

    public synchronized Group getPrimaryGroup(String key) {
        return getGroup(primaryGroups, key);
    }

    public synchronized Group getSecondaryGroup(String key) {
        return getGroup(secondaryGroups, key);
    }

    private static Group getGroup(Map<String, Group> groups, String key) {
        Group group = groups.get(key);
        if (group == null) {
            group = new Group();
            groups.put(key, group);
        }
        return group;
    }
}
