package com.tencent.qqlivetv.android.search;

/**
 * The authority of the global search suggestion provider (AndroidSearchProvider). It must equal
 * the android:authorities that the manifest declares for that provider, or no query matches.
 */
public final class SearchContract {

    public static final String AUTHORITY = "com.lanvenex.svideo";

    private SearchContract() {
    }
}
