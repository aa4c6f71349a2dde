/*
 * Supplies the list of videos for a channel at a given position.
 */
package home.channel;

import com.lanvenex.video.data.jce.Video;

import java.util.ArrayList;

public interface VideoListSource {
    ArrayList<Video> getVideos(String channelId, int position);
}
