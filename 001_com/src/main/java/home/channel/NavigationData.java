package home.channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationData {
    public boolean enabled;
    public boolean loaded;
    public boolean focused;
    /**
     * The CDN host to request the page from; empty means the default domain.
     */
    public String cdn;
    public boolean visible;

    public String channelId;
    public String pageContext;
    public Map<String, String> postParams;
    public boolean isUpdate;
    public String licenseId;
    /**
     * Appended to the request url as they stand.
     */
    public List<String> extraParams;
    /**
     * The channel already holds content, which serves as fallback data.
     */
    public boolean hasCache;
    public boolean hidden;
    public String pageSession;
    public boolean needNetRequest;
    public boolean isPreload;
    public boolean notifyFlag;
    public boolean skipCdnFallback;
    public boolean hourSvip;
    public boolean hourSvipPush;
    public boolean signSuccess;

    /**
     * Private so instances come only from the factories; every field starts false, empty or with
     * an empty collection, so a field no factory sets is never null.
     */
    private NavigationData() {
        enabled = false;
        cdn = "";
        loaded = false;
        visible = false;
        channelId = "";
        pageContext = "";
        postParams = new HashMap<>();
        isUpdate = false;
        licenseId = "";
        extraParams = new ArrayList<>();
        hasCache = false;
        hidden = false;
        pageSession = "";

        loaded = false;
    }

    /**
     * Stores the given map, not a copy, and leaves extraParams empty and loaded and visible false;
     * a null postParams argument replaces the empty default with null.
     */
    public static NavigationData of(String channelId, Map<String, String> postParams, String pageContext, boolean isUpdate, String licenseId, String pageSession) {
        final NavigationData pet = new NavigationData();
        pet.channelId = channelId;
        pet.postParams = postParams;
        pet.pageContext = pageContext;
        pet.isUpdate = isUpdate;
        pet.licenseId = licenseId;
        pet.pageSession = pageSession;
        return pet;
    }

    /**
     * Like of, but also sets extraParams, loaded and visible; the given list and map are kept by
     * reference.
     */
    public static NavigationData ofUpdate(String channelId, Map<String, String> postParams, String pageContext, boolean isUpdate, String licenseId, List<String> extraParams, String pageSession, boolean loaded, boolean visible) {
        final NavigationData pet = new NavigationData();
        pet.channelId = channelId;
        pet.postParams = postParams;
        pet.pageContext = pageContext;
        pet.isUpdate = isUpdate;
        pet.licenseId = licenseId;
        pet.extraParams = extraParams;
        pet.pageSession = pageSession;

        pet.loaded = loaded;
        pet.visible = visible;
        return pet;
    }

    public void setSelected(boolean selected) {
        this.hasCache = selected;
    }
}
