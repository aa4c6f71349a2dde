/*
 * Listener for storage changes and loading state; every method is empty, so subclasses override
 * only what they need.
 */
package app.paging;

public abstract class PagedCallback {

    public void onChanged(int position, int count) {
    }

    public void endUpdates() {
    }

    public void onInserted(int position, int count) {
    }

    public void onRemoved(int position, int count) {
    }

    public void onLoadingStateChanged(boolean isLoading) {
    }

    public void beginUpdates() {
    }
}
