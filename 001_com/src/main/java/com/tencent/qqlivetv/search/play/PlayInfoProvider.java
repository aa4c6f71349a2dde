package com.tencent.qqlivetv.search.play;

/**
 * Supplies the cover facts of what is being played (title, image, type, status, description, tag);
 * implemented by CoverControlInfoViewModel, which reads them from the latest cover control info.
 */
public interface PlayInfoProvider {

    String getCoverTitle();

    String getCoverImageUrl();

    int getCoverType();

    int getCoverStatus();

    String getCoverDesc();

    String getCoverTag();
}
