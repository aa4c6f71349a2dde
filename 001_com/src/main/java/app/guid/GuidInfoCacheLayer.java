package app.guid;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * A layer holding the guid state shared by the apps of the device (GuidState) as one text line in
 * TvGuidUtils' state|timestamp|guid|secret format. Subclasses only read and write the line.
 */
abstract class GuidInfoCacheLayer extends GuidCacheLayer<GuidState> {

    protected abstract String read();

    protected abstract void write(String content);

    @Override
    GuidState load() {
        return TvGuidUtils.convertToGuidState(read());
    }

    @Override
    void save(GuidState data) {
        if (data == null) {
            return;
        }
        String content = TvGuidUtils.formatGuidState(data);
        if (TextUtils.equals(content, read())) {
            return;
        }
        TVCommonLog.i("TvGuidManager", "save to " + getName() + ": " + data);
        write(content);
    }

    /**
     * mode is how GuidManager got the state: 0 fetched from the server just now, 1 taken from a
     * stored guid, 2 a fetch about to start (FETCHING). Only a fresh fetch may replace a valid
     * fetched state that another app already shared; the other modes leave it in place.
     */
    void saveWithMode(int mode, GuidState data) {
        if (mode != 0 && TvGuidUtils.isFetchedValid(load())) {
            return;
        }
        save(data);
    }
}
