/*
 * Receives a changed keyword or a changed list of keyword strings.
 */
package app.search;

import java.util.List;

public interface KeywordCallback {
    void onKeywordChanged(String keyword);
    void onKeywordListChanged(List<String> items);
}
