/*
 * Playback owner that receives position changes and supplies its id and its BasePlaylist.
 */
package playback.control;

public interface PlaybackTarget {

    void setIndex(int index);

    void clear();

    void setPosition(int newIndex);

    void setVideoAt(int position, String vid);

    long getId();

    String getVid();

    BasePlaylist getPlaylist();
}
