/*
 * A predicate over list view info; accept returns whether the given info passes.
 */
package app.model.line;

import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;

public interface VideoListFilter {
    boolean accept(VideoDataListViewInfo data);
}
