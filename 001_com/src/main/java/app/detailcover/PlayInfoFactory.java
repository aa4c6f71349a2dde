/*
 * Creates PlayInfo instances and reports their key and whether the factory is available.
 */
package app.detailcover;

public interface PlayInfoFactory<T extends PlayInfo> {
    T createPlayInfo();

    boolean isAvailable();

    String getKey();

}
