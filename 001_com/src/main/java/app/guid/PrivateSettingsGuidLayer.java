package app.guid;

/**
 * This app's guid record in the system settings, under the app's own key, so it outlives a
 * reinstall.
 */
class PrivateSettingsGuidLayer extends ExtendedGuidCacheLayer {

    @Override
    protected String read() {
        return GuidSettingsStore.read(TvGuidUtils.getGuidKeyName(true));
    }

    @Override
    protected void write(String content) {
        GuidSettingsStore.write(TvGuidUtils.getGuidKeyName(true), content);
    }

    @Override
    String getName() {
        return "TvGuidCacheLayerPrivateSettings";
    }
}
