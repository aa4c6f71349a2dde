/*
 * Carries one URL string, which is final once the constructor sets it.
 */
package app.follow.event;

public class UrlHolder {
    public final String url;

    public UrlHolder(String url) {
        this.url = url;
    }
}
