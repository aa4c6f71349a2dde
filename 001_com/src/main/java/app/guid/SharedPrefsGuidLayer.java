package app.guid;

import android.text.TextUtils;

/**
 * This app's guid record in its own preferences, one key per field.
 */
class SharedPrefsGuidLayer extends ExtendedGuidCacheLayer {

    @Override
    GuidInfo load() {
        GuidInfo guidInfo = new GuidInfo();
        guidInfo.guid = TvGuidUtils.getGuid();
        guidInfo.secret = TvGuidUtils.getGuidSecret();
        guidInfo.generateTime = TvGuidUtils.getGuidGenerateTime();
        guidInfo.pr = TvGuidUtils.getPr();
        guidInfo.channelId = TvGuidUtils.getChannelId();
        // The pt saved with the guid differs from the current pt: checkGuid asks the guid again
        // ("the guid change pt"); save stores the current pt, which clears it.
        String storedPt = TvGuidUtils.getStoredPt();
        guidInfo.updateFlag = String.valueOf(!TextUtils.isEmpty(storedPt) && !TextUtils.equals(storedPt, TvGuidUtils.getPt()));
        return guidInfo;
    }

    @Override
    void save(GuidInfo data) {
        if (!TvGuidUtils.isGuidInfoValid(data)) {
            return;
        }
        TvGuidUtils.saveGuid(data.guid);
        TvGuidUtils.saveGuidSecret(data.secret);
        TvGuidUtils.saveGuidGenerateTime(data.generateTime);
        TvGuidUtils.savePr(data.pr);
        TvGuidUtils.saveChannelId(data.channelId);
        TvGuidUtils.savePt(TvGuidUtils.getPt());
    }

    /**
     * The fields are kept apart, so the line form is only built for comparison and logs.
     */
    @Override
    protected String read() {
        return TvGuidUtils.formatGuidInfo(load(), this);
    }

    @Override
    protected void write(String content) {
        save(TvGuidUtils.parseGuidInfo(content, this));
    }

    @Override
    String getName() {
        return "TvGuidCacheLayerPrivateSP";
    }
}
