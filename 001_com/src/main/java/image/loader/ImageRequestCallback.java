/*
 * Reports an image request's outcome: the image on success, or the cause and a message on failure.
 */
package image.loader;

public interface ImageRequestCallback<T> {
    void onRequestSuccess(T image);

    void onRequestFail(Throwable error, String message);
}
