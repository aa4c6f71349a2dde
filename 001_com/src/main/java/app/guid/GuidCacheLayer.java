package app.guid;

/**
 * One place a guid record is kept (shared prefs, system settings, an sdcard file, a media store
 * file). GuidManager reads the layers in order and writes every layer on a change.
 */
abstract class GuidCacheLayer<T> {

    /**
     * The record held by this layer, or null when it holds none or cannot be read.
     */
    abstract T load();

    abstract void save(T data);

    /**
     * Name of the layer for logs; TvGuidUtils also keys the record format on it.
     */
    abstract String getName();
}
