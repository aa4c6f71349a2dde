package home.channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationData {
    public boolean enabled;
    public boolean loaded;
    public boolean focused;
    public boolean visible;

    public String title;
    public String subtitle;
    public Map<String, String> extras;
    public boolean live;
    public String sectionId;
    public List<String> items;
    public boolean selected;
    public boolean hidden;
    public String url;

    /**
     * Private so instances come only from the factories; every field starts false, empty or with
     * an empty collection, so a field no factory sets is never null.
     */
    private NavigationData() {
        enabled = false;
        loaded = false;
        visible = false;
        title = "";
        subtitle = "";
        extras = new HashMap<>();
        live = false;
        sectionId = "";
        items = new ArrayList<>();
        selected = false;
        hidden = false;
        url = "";

        loaded = false;
    }

    /**
     * Stores the given map, not a copy, and leaves items empty and loaded and visible false; a
     * null tags argument replaces the empty default with null.
     */
    public static NavigationData of(String title, Map<String, String> tags, String subtitle, boolean live, String id, String url) {
        final NavigationData pet = new NavigationData();
        pet.title = title;
        pet.extras = tags;
        pet.subtitle = subtitle;
        pet.live = live;
        pet.sectionId = id;
        pet.url = url;
        return pet;
    }

    /**
     * Like of, but also sets items, loaded and visible; the given list and map are kept by
     * reference.
     */
    public static NavigationData ofWithItems(String title, Map<String, String> tags, String subtitle, boolean live, String id, List<String> items, String url, boolean loaded, boolean visible) {
        final NavigationData pet = new NavigationData();
        pet.title = title;
        pet.extras = tags;
        pet.subtitle = subtitle;
        pet.live = live;
        pet.sectionId = id;
        pet.items = items;
        pet.url = url;

        pet.loaded = loaded;
        pet.visible = visible;
        return pet;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
