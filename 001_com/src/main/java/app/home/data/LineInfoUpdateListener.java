/*
 * Receives the page data for one section group, tagged with that group's key.
 */
package app.home.data;

public interface LineInfoUpdateListener {
    void onResponse(AsyncDataManager.GroupKey key, GroupPageInfo info);
}
