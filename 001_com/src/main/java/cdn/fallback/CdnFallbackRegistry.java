/*
 * Keeps one lazily built fallback config per screen in static fields and lets config pushes
 * replace them by key. Each getter reads its JSON from ConfigManager only while its field is null.
 * Because from() always returns a new object, even for empty JSON, that read happens once per
 * field. Later changes arrive only through updateConfig. Each key maps to exactly one field and
 * one load method.
 */
package cdn.fallback;

import com.lanvenex.video.logic.config.ConfigManager;

public final class CdnFallbackRegistry {

    private static SearchResultCdnFallbackConfig searchResultConfig;
    private static SearchSmartBoxCdnFallbackConfig searchSmartBoxConfig;
    private static SearchHomeCdnFallbackConfig searchHomeConfig;
    private static ListPageCdnFallbackConfig listPageConfig;
    private static ListIndexCdnFallbackConfig listIndexConfig;
    private static MatchDetailCdnFallbackConfig matchDetailConfig;

    /**
     * Must stay in step with the cases in updateConfig and with the keys the getters read; a key
     * listed here without a matching case is silently ignored on update.
     */
    public static final String[] configKeys = {
            "search_result_cdn_fallback_config",
            "search_smartbox_cdn_fallback_config",
            "search_home_cdn_fallback_config",
            "list_page_cdn_fallback_config",
            "list_index_cdn_fallback_config",
            "match_detail_cdn_fallback_config",
    };

    /**
     * With no pushed value yet, the first call parses whatever ConfigManager returns; empty JSON
     * yields the built-in default, so the result is never null.
     */
    public static ListIndexCdnFallbackConfig getListIndexConfig() {
        if (listIndexConfig == null) {
            String json = ConfigManager.getInstance().getConfig("list_index_cdn_fallback_config");
            loadListIndexConfig(json);
        }
        return listIndexConfig;
    }

    public static ListPageCdnFallbackConfig getListPageConfig() {
        if (listPageConfig == null) {
            String json = ConfigManager.getInstance().getConfig("list_page_cdn_fallback_config");
            loadListPageConfig(json);
        }
        return listPageConfig;
    }

    public static MatchDetailCdnFallbackConfig getMatchDetailConfig() {
        if (matchDetailConfig == null) {
            String json = ConfigManager.getInstance().getConfig("match_detail_cdn_fallback_config");
            loadMatchDetailConfig(json);
        }
        return matchDetailConfig;
    }

    public static SearchHomeCdnFallbackConfig getSearchHomeConfig() {
        if (searchHomeConfig == null) {
            String json = ConfigManager.getInstance().getConfig("search_home_cdn_fallback_config");
            loadSearchHomeConfig(json);
        }
        return searchHomeConfig;
    }

    public static SearchResultCdnFallbackConfig getSearchResultConfig() {
        if (searchResultConfig == null) {
            String json = ConfigManager.getInstance().getConfig("search_result_cdn_fallback_config");
            loadSearchResultConfig(json);
        }
        return searchResultConfig;
    }

    public static SearchSmartBoxCdnFallbackConfig getSearchSmartBoxConfig() {
        if (searchSmartBoxConfig == null) {
            String json = ConfigManager.getInstance().getConfig("search_smartbox_cdn_fallback_config");
            loadSearchSmartBoxConfig(json);
        }
        return searchSmartBoxConfig;
    }

    /**
     * Replaces the cached config even when the new JSON is empty, which falls back to the built-in
     * default; an unknown key changes nothing.
     */
    public static void updateConfig(String key, String json) {
        switch (key) {
            case "search_result_cdn_fallback_config":
                loadSearchResultConfig(json);
                break;
            case "search_smartbox_cdn_fallback_config":
                loadSearchSmartBoxConfig(json);
                break;
            case "search_home_cdn_fallback_config":
                loadSearchHomeConfig(json);
                break;
            case "list_page_cdn_fallback_config":
                loadListPageConfig(json);
                break;
            case "list_index_cdn_fallback_config":
                loadListIndexConfig(json);
                break;
            case "match_detail_cdn_fallback_config":
                loadMatchDetailConfig(json);
                break;
        }
    }

    /**
     * Each load method is the only writer of its field, shared by the lazy getter and
     * updateConfig.
     */
    private static void loadSearchResultConfig(String json) {
        searchResultConfig = SearchResultCdnFallbackConfig.from(json);
    }

    private static void loadSearchSmartBoxConfig(String json) {
        searchSmartBoxConfig = SearchSmartBoxCdnFallbackConfig.from(json);
    }

    private static void loadSearchHomeConfig(String json) {
        searchHomeConfig = SearchHomeCdnFallbackConfig.from(json);
    }

    private static void loadListPageConfig(String json) {
        listPageConfig = ListPageCdnFallbackConfig.from(json);
    }

    private static void loadListIndexConfig(String json) {
        listIndexConfig = ListIndexCdnFallbackConfig.from(json);
    }

    private static void loadMatchDetailConfig(String json) {
        matchDetailConfig = MatchDetailCdnFallbackConfig.from(json);
    }
}
