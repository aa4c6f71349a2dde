package image.loader;

/**
 * Loads images by URL; T is the callback type used for asynchronous delivery.
 */
public interface ImageFetcher<T> {
    /**
     * @param url           地址
     * @param callback      回调
     * @param extraData     额外参数
     */
    void fetchImage(String url, T callback, Object extraData);

    /**
     * @param url           地址
     * @param extraData     额外参数
     */
    LoadedImage getImage(String url, Object extraData);
}
