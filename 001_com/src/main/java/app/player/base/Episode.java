/*
 * One episode of a series: id, display label, title, and the trial, locked and selected flags.
 */
package app.player.base;

public class Episode {
    public String id;
    public String label = "视频";
    public String title;
    public boolean trial;
    public boolean locked;
    public boolean selected = false;

    public String getTitle() {
        return title;
    }
}
