/*
 * Hands out the shared ServerTimeFetcher singleton as the TimeRequester for server-time fetches.
 */
package app.evratro;

public class RenbeLixProvider {

    public static TimeRequester getRequester() {
        return ServerTimeFetcher.getInstance();
    }

}
