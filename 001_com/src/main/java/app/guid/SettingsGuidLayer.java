package app.guid;

/**
 * The guid state shared by the apps of the device, in the system settings under the common key.
 */
class SettingsGuidLayer extends GuidInfoCacheLayer {

    @Override
    protected String read() {
        return GuidSettingsStore.read(TvGuidUtils.getGuidKeyName(false));
    }

    @Override
    protected void write(String content) {
        GuidSettingsStore.write(TvGuidUtils.getGuidKeyName(false), content);
    }

    @Override
    String getName() {
        return "TvGuidCacheLayerSettings";
    }
}
