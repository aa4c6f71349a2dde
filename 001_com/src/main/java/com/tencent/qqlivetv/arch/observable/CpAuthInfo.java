package com.tencent.qqlivetv.arch.observable;

/**
 * Header of a PGC page: the creator's avatar and name, and the certification logo shown beside
 * them (PgcDetailViewModel posts it through detailData, PgcDetailActivity.onAuthInfoChanged shows it).
 */
public class CpAuthInfo {

    private final String avatarUrl;

    private final String name;

    private final String authLogoUrl;

    public CpAuthInfo(String avatarUrl, String name, String authLogoUrl) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.authLogoUrl = authLogoUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getAuthLogoUrl() {
        return authLogoUrl;
    }
}
