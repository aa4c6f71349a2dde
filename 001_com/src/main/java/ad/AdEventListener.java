/*
 * Listener base with empty progress and event hooks; subclasses override either.
 */
package ad;

public abstract class AdEventListener {

    public void onProgress(int time, int totalTimes) {
    }

    public void onEventReported(String tips, int action, String pageType, String pageDescription) {

    }
}
