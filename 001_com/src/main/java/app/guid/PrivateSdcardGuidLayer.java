package app.guid;

/**
 * This app's guid record in a file named after the package, in the pt folder of the guid
 * directory on the sdcard.
 */
class PrivateSdcardGuidLayer extends ExtendedGuidCacheLayer {

    @Override
    protected String read() {
        return GuidSdcardStore.read(TvGuidUtils.getGuidFilePath(true));
    }

    @Override
    protected void write(String content) {
        GuidSdcardStore.write(TvGuidUtils.getGuidFilePath(true), content);
    }

    @Override
    String getName() {
        return "TvGuidCacheLayerPrivateSdcard";
    }
}
