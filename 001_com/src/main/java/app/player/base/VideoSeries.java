/*
 * A series of episodes: id, name, cover URL, item list and a current item that subclasses return
 * from getCurrentItem.
 */
package app.player.base;

import java.util.ArrayList;

public abstract class VideoSeries<V extends Episode> {
    public String id;
    public String name;
    public String coverUrl;
    public ArrayList<V> items;
    protected V currentItem;

    public abstract V getCurrentItem();
}
