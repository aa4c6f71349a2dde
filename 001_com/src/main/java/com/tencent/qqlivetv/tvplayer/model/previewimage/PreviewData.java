package com.tencent.qqlivetv.tvplayer.model.previewimage;

/**
 * The preview pictures of a video for the seek bar: sheets of row x column pictures of
 * width x height each, one picture every cd seconds, found at url + the video's link + fileName.
 */
public class PreviewData {
    public String url;
    public String fileName;
    public int cd;
    public int row;
    public int column;
    public int width;
    public int height;

    /**
     * The number of pictures on one sheet.
     */
    public int getImageTotal() {
        return row * column;
    }

    public boolean isValid() {
        return url != null && !url.isEmpty() && fileName != null && !fileName.isEmpty()
                && cd > 0 && row > 0 && column > 0 && width > 0 && height > 0;
    }
}
