package app.guid;

/**
 * The guid state shared by the apps of the device, as the "common" media store file (Android Q
 * and later).
 */
class MediaStoreSharedGuidLayer extends GuidInfoCacheLayer {

    @Override
    protected String read() {
        return GuidMediaStore.read(TvGuidUtils.getMediaFileName(false));
    }

    @Override
    protected void write(String content) {
        GuidMediaStore.write(TvGuidUtils.getMediaFileName(false), content);
    }

    @Override
    String getName() {
        return "TvGuidCacheLayerMediaStore";
    }
}
