/*
 * Holds a title and a subtitle that both start empty. The two-argument constructor stores its uuid
 * argument as the subtitle.
 */
package app.follow.event;

public class TitlePair {

    public String title = "";
    public String subtitle = "";

    public TitlePair() {

    }

    public TitlePair(String title, String uuid) {
        this.title = title;
        this.subtitle = uuid;
    }

    public TitlePair(String title) {
        this.title = title;
    }


}
