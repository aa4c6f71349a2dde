/*
 * Serves as the fodder handler for offline ad requests: it turns a response into parsed ad data
 * and downloads material files for offline ad items. The AdRequest is looked up in the owning
 * updater's requestCache under the id that the request carries as its response data. That entry
 * must therefore still be present when the response is converted.
 */
package com.tencent.ads.common.offlineservice.impl;

import android.os.SystemClock;

import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.RequestCallback;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdException;
import com.tencent.ads.service.AdResponseParser;
import com.tencent.ads.utility.ImageLoader2;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.io.File;

class OfflineResponseConverter implements RequestCallback {

    /**
     * The updater whose requestCache maps request ids to AdRequest objects.
     */
    final OfflineUpdater owner;

    OfflineResponseConverter(OfflineUpdater owner) {
        this.owner = owner;
    }

    @Override
    public Object convertResponse(LiveRequest request, VideoInfo response) {
        // The response data holds the request id set in buildRequest; if no entry exists under it,
        // error 505 is returned and nothing is parsed.
        AdRequest adRequest = owner.requestCache.get(request.getRespData());
        if (adRequest == null) {
            return new ErrorCode(505, "Something happened wrong internally.");
        }

        AdResponseParser parser = new AdResponseParser(adRequest);
        try {
            // Parse failures come back as the exception's ErrorCode, so the caller receives either
            // a parsed result or an ErrorCode object and never an AdException.
            return parser.parse(request, response);
        } catch (AdException e) {
            return e.getErrorCode();
        }
    }

    @Override
    public ErrorCode fetchFodder(VideoInfo response) {
        AdItem[] adItems = response.getAdItems();
        if (adItems.length > 0) {
            for (AdItem tempAdItem : adItems) {
                // Only items of the offline type are handled, and of those only ones whose load
                // flag is not 1 have their materials fetched.
                if (!AdConstants.OFFLINE_TYPE.equals(tempAdItem.getType())) {
                    continue;
                }

                if (tempAdItem.getLoadFlag() != 1) {
                    CreativeItem[] creativeItems = tempAdItem.getCreativeItems();
                    if (creativeItems == null || creativeItems.length == 0) {
                        continue;
                    }

                    for (CreativeItem creativeItem : creativeItems) {
                        CreativeItem.MaterialItem material = creativeItem.getPrimaryMaterial();
                        if (material == null) {
                            continue;
                        }

                        // The -1 stays as a marker when loadFile returns null; on success the
                        // field is overwritten with the load time in milliseconds, e.g. a start of
                        // 5000 and an end of 5300 stores 300.
                        material.setDownloadedBytes(-1);
                        String url = material.getUrl();
                        String md5 = material.getMd5();
                        long startTime = SystemClock.elapsedRealtime();
                        File file = ImageLoader2.loadFile(url, md5);
                        if (file != null) {
                            material.setLocalFile(file);
                            material.setDownloadedBytes(SystemClock.elapsedRealtime() - startTime);
                        }
                    }
                }
            }
        }
        // Always returns null, so this step never reports an error code.
        return null;
    }
}
