package app.search.snapshot;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;

/**
 * Turns snapshot JSON parts into the Jce structs the views take.
 */
final class SnapshotDataConverter {

    private SnapshotDataConverter() {
    }

    /**
     * The image's url and size go to the tag, placed at the given tag position.
     */
    static OttTag toOttTag(ImageInfo2 image, int tagPos) {
        OttTag ottTag = new OttTag();
        ottTag.picUrl = image.url;
        ottTag.tagPos = tagPos;
        ottTag.width = image.width;
        ottTag.height = image.height;
        return ottTag;
    }
}
