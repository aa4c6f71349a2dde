package app.follow.event;

/**
 * Asks a page to show an ad banner: which notice ("show_splash_banner_ad" ...), the ad's report
 * id (which is also its exposure key) and its data as JSON text.
 */
public class AdShowEvent {
    public final String notice;
    public final String reportAdId;
    public final String exposureUrl;
    public final String data;

    public AdShowEvent(String notice, String reportAdId, String data) {
        this.notice = notice;
        this.reportAdId = reportAdId;
        this.exposureUrl = reportAdId;
        this.data = data;
    }
}
