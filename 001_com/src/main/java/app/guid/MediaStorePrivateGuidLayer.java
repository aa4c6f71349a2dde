package app.guid;

/**
 * This app's guid record as a media store file named after the package (Android Q and later).
 */
class MediaStorePrivateGuidLayer extends ExtendedGuidCacheLayer {

    @Override
    protected String read() {
        return GuidMediaStore.read(TvGuidUtils.getMediaFileName(true));
    }

    @Override
    protected void write(String content) {
        GuidMediaStore.write(TvGuidUtils.getMediaFileName(true), content);
    }

    @Override
    String getName() {
        return "TvGuidCacheLayerPrivateMediaStore";
    }
}
