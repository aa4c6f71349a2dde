/*
 * Page hooks for loading state, visibility events, title, and video and topic ids.
 */
package account2;

public interface PageCallbacks {
    void setLoading(boolean loading);

    String getPageTitle();

    void onPageShown();

    String getVideoId();

    String getTopicId();

    void onPageHidden();
}
