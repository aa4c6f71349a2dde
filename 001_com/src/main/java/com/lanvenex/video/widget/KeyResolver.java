package com.lanvenex.video.widget;

/**
 * Matches a key string and maps it to another key.
 */
public interface KeyResolver {
    boolean matchesKey(String str);

    String resolveKey(String str);
}
