/*
 * Plain holder for a configuration page made of titled groups of key-value items. The only logic
 * finds the first item, in group order, whose key equals smart_speed ignoring case.
 */
package obleria;

import java.util.ArrayList;

public class ObleRiaConfig {
    public String title;

    public int status = -99;
    public int index = 0;

    public final ArrayList<ConfigGroup> groups = new ArrayList<>();

    public final ArrayList<Object> extras = new ArrayList<>();

    /**
     * Null groups and null items are skipped, and a null key never matches; returns null when
     * nothing matches.
     */
    public ConfigGroup.ConfigItem findObleRiaItem() {
        for (ConfigGroup group : groups) {
            if (group == null) continue;
            for (ConfigGroup.ConfigItem item : group.items) {
                if (item == null) continue;
                if ("smart_speed".equalsIgnoreCase(item.key)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * True exactly when findObleRiaItem finds an item, so the same lookup rules apply.
     */
    public boolean hasObleRia() {
        return findObleRiaItem() != null;
    }

    public static class ConfigGroup {
        public String title;
        public String subtitle;
        public String imageUrl;

        public final ArrayList<ConfigItem> items = new ArrayList<>();

        public static class ConfigItem {
            public String key;
            public String value;
            public final ArrayList<String> tags = new ArrayList<>();
            public int weight = 0;
        }
    }
}
