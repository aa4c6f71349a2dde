package app.guid;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * A layer holding this app's own guid record (GuidInfo) as one text line in TvGuidUtils'
 * guid|secret|generateTime|pr|channelId format. Subclasses only read and write the line.
 */
abstract class ExtendedGuidCacheLayer extends GuidCacheLayer<GuidInfo> {

    protected abstract String read();

    protected abstract void write(String content);

    @Override
    GuidInfo load() {
        return TvGuidUtils.parseGuidInfo(read(), this);
    }

    /**
     * Invalid records are not written, and neither is a record the layer already holds.
     */
    @Override
    void save(GuidInfo data) {
        if (!TvGuidUtils.isGuidInfoValid(data)) {
            return;
        }
        String content = TvGuidUtils.formatGuidInfo(data, this);
        if (TextUtils.equals(content, read())) {
            return;
        }
        TVCommonLog.i("TvGuidManager", "save to " + getName() + ": " + data);
        write(content);
    }
}
