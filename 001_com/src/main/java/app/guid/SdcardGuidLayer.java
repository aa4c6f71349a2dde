package app.guid;

/**
 * The guid state shared by the apps of the device, in the "common" file of the pt folder of the
 * guid directory on the sdcard.
 */
class SdcardGuidLayer extends GuidInfoCacheLayer {

    @Override
    protected String read() {
        return GuidSdcardStore.read(TvGuidUtils.getGuidFilePath(false));
    }

    @Override
    protected void write(String content) {
        GuidSdcardStore.write(TvGuidUtils.getGuidFilePath(false), content);
    }

    @Override
    String getName() {
        return "TvGuidCacheLayerSdcard";
    }
}
